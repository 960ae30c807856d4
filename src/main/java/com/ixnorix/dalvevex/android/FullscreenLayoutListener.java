/*
 * On the first global layout of the Flutter view, it unregisters itself and clears the window's
 * fullscreen flag, so the flag lasts only until that first layout pass.
 */
package com.ixnorix.dalvevex.android;

import android.view.ViewTreeObserver;
import android.view.WindowManager;

class FullscreenLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final MainActivity activity;

    FullscreenLayoutListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        activity.getFlutterView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
