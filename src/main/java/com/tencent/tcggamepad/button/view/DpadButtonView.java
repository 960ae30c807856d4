package com.tencent.tcggamepad.button.view;

import android.content.Context;

import com.tencent.tcggamepad.button.model.DpadButtonModel;
import com.tencent.tcggamepad.utils.EditUtil;

/**
 * Face of a dpad. The view covers the whole gamepad area, so a floating dpad can move its ring to
 * any touch point; the ring's size is the model width of that area.
 */
public class DpadButtonView extends CompoundButtonView {
    private final DpadButtonModel mModel;

    public DpadButtonView(Context context, DpadButtonModel model) {
        super(context);
        mModel = model;
    }

    /** Lays the view over the parent and the ring in the square at (left, top). */
    @Override
    public void layoutView(int left, int top, int parentWidth, int parentHeight) {
        layout(0, 0, parentWidth, parentHeight);
        int size = (int) EditUtil.percentToPixels(mModel.width, parentWidth);
        setRing(left + size / 2, top + size / 2, size / 2.0f);
    }

    /** Moves the ring (a floating dpad follows the touch-down point). */
    public void setOuterCenter(int x, int y) {
        mCenterX = x;
        mCenterY = y;
        setInnerCenter(x, y);
    }
}
