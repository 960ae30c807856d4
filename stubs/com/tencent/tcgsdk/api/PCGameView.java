// Stand-in for the Tencent cloud-game SDK's PCGameView: a game view that holds its renderer view.
package com.tencent.tcgsdk.api;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public abstract class PCGameView<T extends IViewRenderer> extends SimpleGameView<T> {
    protected T mViewRenderer;

    public PCGameView(Context context) {
        this(context, null);
    }

    public PCGameView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PCGameView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mViewRenderer = onCreateViewRenderer(context);
        addView((View) mViewRenderer);
    }

    /** Makes the view the game picture is drawn on. */
    protected abstract T onCreateViewRenderer(Context context);
}
