// Stand-in for the Tencent cloud-game SDK's SimpleGameView: the base of the game views.
package com.tencent.tcgsdk.api;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class SimpleGameView<T extends IViewRenderer> extends FrameLayout {
    public SimpleGameView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
