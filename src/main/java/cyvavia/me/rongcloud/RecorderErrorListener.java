package cyvavia.me.rongcloud;

import android.media.MediaRecorder;

/**
 * Logs recorder errors. The pending start call is still answered by finishRecordVoice.
 */
class RecorderErrorListener implements MediaRecorder.OnErrorListener {
  final RongCloudPlugin plugin;

  RecorderErrorListener(RongCloudPlugin plugin) {
    this.plugin = plugin;
  }

  @Override
  public void onError(MediaRecorder mr, int what, int extra) {
    RongCloudPlugin.logDebug("MediaRecorder onError what=" + what + " extra=" + extra);
  }
}
