/*
 * Texture-based counterpart of the surface game view. Its constructors pass straight to the parent
 * view, and the factory hook supplies the renderer. Unlike the surface variant, it adds no
 * renderer getter.
 */
package com.tencent.tcgsdk.api;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

public class PcTextureGameView extends PCGameView<TextureViewRendererEx> {
    public PcTextureGameView(Context context) {
        super(context);
    }

    public PcTextureGameView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PcTextureGameView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @NonNull
    @Override
    protected TextureViewRendererEx onCreateViewRenderer(Context context) {
        return ViewRendererFactory.createTextureViewRenderer(context);
    }
}
