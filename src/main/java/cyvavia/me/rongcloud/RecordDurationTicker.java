package cyvavia.me.rongcloud;

/**
 * Counts the seconds of a recording: each run adds one to the plugin's tickCount and posts itself
 * again on the plugin's handler, until stopTicker removes it.
 */
class RecordDurationTicker implements Runnable {
  final RongCloudPlugin plugin;

  RecordDurationTicker(RongCloudPlugin plugin) {
    this.plugin = plugin;
  }

  @Override
  public void run() {
    plugin.tickCount++;
    plugin.handler.postDelayed(this, plugin.tickIntervalMs);
  }
}
