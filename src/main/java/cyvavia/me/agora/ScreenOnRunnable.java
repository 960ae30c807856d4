package cyvavia.me.agora;

import android.view.WindowManager;

/**
 * Adds or clears FLAG_KEEP_SCREEN_ON on the plugin's activity window. Runs on the UI thread.
 */
public class ScreenOnRunnable implements Runnable {
    private final AgoraRtcPlugin plugin;
    private final boolean enable;

    public ScreenOnRunnable(AgoraRtcPlugin plugin, boolean enable) {
        this.plugin = plugin;
        this.enable = enable;
    }

    @Override
    public void run() {
        if (enable) {
            plugin.activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            plugin.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
}
