package cyvavia.me.rongcloud;

import android.media.MediaRecorder;

/**
 * Logs recorder information events, such as a reached size or duration limit.
 */
class RecorderInfoListener implements MediaRecorder.OnInfoListener {
  final RongCloudPlugin plugin;

  RecorderInfoListener(RongCloudPlugin plugin) {
    this.plugin = plugin;
  }

  @Override
  public void onInfo(MediaRecorder mr, int what, int extra) {
    RongCloudPlugin.logDebug("MediaRecorder onInfo what=" + what + " extra=" + extra);
  }
}
