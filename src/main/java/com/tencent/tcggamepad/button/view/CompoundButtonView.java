package com.tencent.tcggamepad.button.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * Base of the stick and dpad faces: an outer ring around (mCenterX, mCenterY) and a knob that
 * follows the touch. Coordinates are those of the owning button, which lays this view at its
 * origin.
 */
public class CompoundButtonView extends View {
    public int mCenterX;
    public int mCenterY;
    public float mOuterRadius;
    /** Knob radius; the dpad also treats it as its dead zone. */
    public float mInnerRadius;
    private int mInnerX;
    private int mInnerY;
    private boolean mPressed = false;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CompoundButtonView(Context context) {
        super(context);
    }

    /** Lays the view over the given box with the ring filling it. */
    public void layoutView(int left, int top, int width, int height) {
        layout(left, top, left + width, top + height);
        setRing(width / 2, height / 2, Math.min(width, height) / 2.0f);
    }

    /** Places the ring and puts the knob back in its centre. */
    protected void setRing(int centerX, int centerY, float outerRadius) {
        mCenterX = centerX;
        mCenterY = centerY;
        mOuterRadius = outerRadius;
        mInnerRadius = outerRadius * 0.4f;
        setInnerCenter(centerX, centerY);
    }

    public void setInnerCenter(int x, int y) {
        mInnerX = x;
        mInnerY = y;
        invalidate();
    }

    /** Pressed draws brighter; releasing re-centres the knob. */
    public void setPressedStatus(boolean pressed) {
        mPressed = pressed;
        if (!pressed) {
            setInnerCenter(mCenterX, mCenterY);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mPaint.setColor(Color.argb(mPressed ? 110 : 60, 255, 255, 255));
        canvas.drawCircle(mCenterX, mCenterY, mOuterRadius, mPaint);
        mPaint.setColor(Color.argb(mPressed ? 220 : 150, 255, 255, 255));
        canvas.drawCircle(mInnerX, mInnerY, mInnerRadius, mPaint);
    }
}
