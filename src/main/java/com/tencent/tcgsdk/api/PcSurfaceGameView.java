/*
 * Game view that shows the stream through a surface-based renderer. Its three constructors only
 * pass through to the parent view, and the parent obtains the renderer from the create hook below.
 */
package com.tencent.tcgsdk.api;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

public class PcSurfaceGameView extends PCGameView<SurfaceViewRendererEx> {
    public PcSurfaceGameView(Context context) {
        super(context);
    }

    public PcSurfaceGameView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PcSurfaceGameView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @NonNull
    @Override
    protected SurfaceViewRendererEx onCreateViewRenderer(Context context) {
        return ViewRendererFactory.createSurfaceViewRenderer(context);
    }
    /**
     * Exposes the inherited renderer field typed only as the base renderer interface.
     */
    public IViewRenderer getSurfaceRenderer() {
        return mViewRenderer;
    }
}
