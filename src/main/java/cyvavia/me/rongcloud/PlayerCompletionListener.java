package cyvavia.me.rongcloud;

import android.media.MediaPlayer;

/**
 * Hands the finished player to the plugin, which answers the pending startPlayVoice call.
 */
class PlayerCompletionListener implements MediaPlayer.OnCompletionListener {
  final RongCloudPlugin plugin;

  PlayerCompletionListener(RongCloudPlugin plugin) {
    this.plugin = plugin;
  }

  @Override
  public void onCompletion(MediaPlayer mp) {
    plugin.onPlayCompleted(mp);
  }
}
