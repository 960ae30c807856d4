/*
 * Writes one debug log line for each Android activity lifecycle callback, tagged with
 * RongCloudPlugin.className. Each line names only the callback, not the activity, so entries from
 * different activities look the same in the log.
 */
package cyvavia.me.rongcloud;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

/**
 * These methods run only after an instance is registered with
 * Application.registerActivityLifecycleCallbacks; constructing the object alone logs nothing.
 */
class ActivityLifecycleLogger implements Application.ActivityLifecycleCallbacks {
  final RongCloudPlugin plugin;

  ActivityLifecycleLogger(RongCloudPlugin plugin) {
    this.plugin = plugin;
  }
  @Override
  public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    Log.d(RongCloudPlugin.className, "onActivityCreated");
  }

  @Override
  public void onActivityStarted(Activity activity) {
    Log.d(RongCloudPlugin.className, "onActivityStarted");
  }

  @Override
  public void onActivityResumed(Activity activity) {
    Log.d(RongCloudPlugin.className, "onActivityResumed");
  }

  @Override
  public void onActivityPaused(Activity activity) {
    Log.d(RongCloudPlugin.className, "onActivityPaused");
  }

  @Override
  public void onActivityStopped(Activity activity) {
    Log.d(RongCloudPlugin.className, "onActivityStopped");
  }

  @Override
  public void onActivitySaveInstanceState(Activity activity, Bundle savedInstanceState) {
    // The Bundle is neither read nor changed, so saved state is left as the system provides it.
    Log.d(RongCloudPlugin.className, "onActivitySaveInstanceState");
  }

  @Override
  public void onActivityDestroyed(Activity activity) {
    Log.d(RongCloudPlugin.className, "onActivityDestroyed");
  }

}
