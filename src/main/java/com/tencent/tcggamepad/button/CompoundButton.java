/*
 * Base for controls that follow a finger around a circular view. touchMove takes a touch event and
 * measures the point's offset, distance and clockwise angle from mButtonView's center, then passes
 * them to the subclass's onTouchMove. A subclass must create mButtonView before any touch reaches
 * touchMove. It sends its instruction JSON through mListener, which setOnInstructionListener sets.
 */
package com.tencent.tcggamepad.button;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.tencent.tcggamepad.button.view.CompoundButtonView;

/**********************************************************************
 *
 * 文件说明： 控件类的基类
 *
 **********************************************************************/

public abstract class CompoundButton extends ViewGroup implements IBaseButton {
    protected CompoundButtonView mButtonView;
    protected OnInstructionListener mListener;

    public CompoundButton(Context context) {
        super(context);
    }

    @Override
    abstract public void layoutView(
            int parentLeft,
            int parentTop,
            int parentWidth,
            int parentHeight);

    @Override
    abstract protected void onLayout(boolean isChanged, int left, int top, int right, int bottom);

    @Override
    public void setOnInstructionListener(OnInstructionListener listener) {
        this.mListener = listener;
    }

    protected void touchMove(MotionEvent event) {
        float curX = event.getX();
        float curY = event.getY();
        float centerX = mButtonView.mCenterX;
        float centerY = mButtonView.mCenterY;
        // 当前点与中心点xy距离
        float dx = curX - centerX;
        float dy = curY - centerY;
        float distance = (float) Math.sqrt(Math.pow(dx, 2) + Math.pow(dy, 2));
        float angle;
        // A near-zero dx would make dy/dx blow up, so a point straight above the center gets 0 and
        // any other point on that vertical line gets π.
        if (Math.abs(dx) <= 1e-5) {
            angle = (float) (curY < centerY ? 0 : Math.PI);
        } else {
            // atan gives -π/2..π/2, and adding π/2 on the right half or 3π/2 on the left turns it
            // into a clockwise angle from the top, with screen y pointing down. For dx=10, dy=0
            // this gives π/2; for dx=10, dy=10 (below right) it gives π/4+π/2=3π/4; for dx=-10,
            // dy=0 it gives 3π/2.
            angle = (float) Math.atan(dy / dx) + (float) (curX >= centerX ? Math.PI / 2 : Math.PI / 2 + Math.PI);
        }
        onTouchMove(curX, curY, centerX, centerY, dx, dy, angle, distance);
    }

    /**
     * @param x 点击点x
     * @param y 点击点y
     * @param centerX 摇杆大圈中心x
     * @param centerY 摇杆大圈中心y
     * @param dx 点击点与摇杆大圈中心点水平距离
     * @param dy 点击点与摇杆大圈中心点垂直距离
     * @param angle 当前角度[0, 2pi]。从顶部顺时针划动的角度
     * @param distance 点击点与摇杆大圈中心点的距离
     */
    abstract protected void onTouchMove(
            float x,
            float y,
            float centerX,
            float centerY,
            float dx,
            float dy,
            float angle,
            float distance
    );
}
