// Stand-in for the Tencent cloud-game SDK's TextureViewRendererEx: the game picture on a TextureView.
package com.tencent.tcgsdk.api;

import android.content.Context;
import android.view.TextureView;

public class TextureViewRendererEx extends TextureView implements IViewRenderer {
    public TextureViewRendererEx(Context context) {
        super(context);
    }
}
