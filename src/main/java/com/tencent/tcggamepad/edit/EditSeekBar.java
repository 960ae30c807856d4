/*
 * Reports the slider position as a fraction through a single listener, keeping it in mProgress and
 * drawing it as a filled track with a thumb. The bar sizes and places itself with RelativeLayout
 * rules, so those apply only when its parent is a RelativeLayout.
 */
package com.tencent.tcggamepad.edit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.tencent.tcggamepad.utils.EditUtil;

/**
 * Horizontal slider at the bottom of an editor. Progress runs from 0 at the left end to 1 at the
 * right, starts at 0.5, and each touch or drag reports the new value.
 */
public class EditSeekBar extends View {
    private float mProgress = 0.5f;
    private IProgressListener mListener;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public interface IProgressListener {
        void onProgressChange(float progress);
    }

    public EditSeekBar(Context context) {
        super(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(EditUtil.pointsToPixels(900), EditUtil.pointsToPixels(80));
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.bottomMargin = EditUtil.pointsToPixels(60);
        setLayoutParams(params);
    }

    public void setProgressListener(IProgressListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            // Clamped to 0..1, so dragging past either end pins the value; x 450 on a 900 px bar
            // gives 0.5.
            mProgress = Math.max(0f, Math.min(1f, event.getX() / getWidth()));
            invalidate();
            if (mListener != null) {
                mListener.onProgressChange(mProgress);
            }
        }
        // Consumes every touch, including UP and CANCEL, which change nothing.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float thumb = getHeight() / 2.0f;
        // The thumb travels between insets of half the height, so it stays inside the view: with
        // height 80 and width 900, progress 0.5 gives x = 40 + 0.5 × 820 = 450.
        float x = thumb + mProgress * (getWidth() - 2 * thumb);
        mPaint.setStrokeWidth(EditUtil.pointsToPixels(6));
        mPaint.setColor(Color.argb(120, 255, 255, 255));
        canvas.drawLine(thumb, thumb, getWidth() - thumb, thumb, mPaint);
        mPaint.setColor(Color.parseColor("#FF2684FF"));
        canvas.drawLine(thumb, thumb, x, thumb, mPaint);
        canvas.drawCircle(x, thumb, thumb * 0.6f, mPaint);
    }
}
