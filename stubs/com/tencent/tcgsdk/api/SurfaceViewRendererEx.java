// Stand-in for the Tencent cloud-game SDK's SurfaceViewRendererEx: the game picture on a SurfaceView.
package com.tencent.tcgsdk.api;

import android.content.Context;
import android.view.SurfaceView;

public class SurfaceViewRendererEx extends SurfaceView implements IViewRenderer {
    public SurfaceViewRendererEx(Context context) {
        super(context);
    }
}
