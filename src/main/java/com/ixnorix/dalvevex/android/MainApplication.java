/*
 * Sets up multidex and, on older Android releases, stops the finalizer watchdog daemon through
 * reflection during attachBaseContext. In onCreate it installs the local crash-log handler and
 * starts the crash-report SDK with an app id read from manifest metadata.
 */
package com.ixnorix.dalvevex.android;

import android.content.Context;
import android.os.Build;

import androidx.multidex.MultiDex;

import com.ixnorix.dalvevex.android.util.AppInfo;
import com.tencent.bugly.crashreport.CrashReport;

import io.flutter.app.FlutterApplication;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class MainApplication extends FlutterApplication {

    private void disableFinalizerWatchdog() {
        try {
            // Runs only below API 23; on newer releases the method does nothing.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                Class watchdogClass = Class.forName("java.lang.Daemons$FinalizerWatchdogDaemon");

                Method method = watchdogClass.getSuperclass().getDeclaredMethod("stop");
                method.setAccessible(true);

                Field field = watchdogClass.getDeclaredField("INSTANCE");
                field.setAccessible(true);

                // stop is looked up on the superclass and invoked on the static INSTANCE object;
                // any reflection failure is caught and printed.
                method.invoke(field.get(null));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
        disableFinalizerWatchdog();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Created before the SDK is set up, so it captures whatever default handler exists at this
        // point.
        new CrashLogHandler(this);
        String appId = AppInfo.getMetaData(this, "BUGLY_APPID");
        CrashReport.initCrashReport(getApplicationContext(), appId, false);
    }
}
