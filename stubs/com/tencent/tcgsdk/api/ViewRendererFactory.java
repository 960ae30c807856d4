// Stand-in for the Tencent cloud-game SDK's ViewRendererFactory: makes the game views' renderers.
package com.tencent.tcgsdk.api;

import android.content.Context;

public final class ViewRendererFactory {
    private ViewRendererFactory() {
    }

    public static SurfaceViewRendererEx createSurfaceViewRenderer(Context context) {
        return new SurfaceViewRendererEx(context);
    }

    public static TextureViewRendererEx createTextureViewRenderer(Context context) {
        return new TextureViewRendererEx(context);
    }
}
