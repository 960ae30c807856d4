/*
 * Draws a button as a circle whose diameter is the smaller side, coloured by the View's pressed
 * state, with the current state model's text centred in it. An owner changes the look by calling
 * updateWithModel and then invalidating; layoutView places the view in parent coordinates.
 */
package com.tencent.tcggamepad.button.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.tencent.tcggamepad.button.model.NormalButtonModel;

/** Face of a plain button: a round disc (blue while pressed) with its text. The model may be null (no text). */
public class NormalButtonView extends View {
    private NormalButtonModel.ViewModel mModel;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public NormalButtonView(Context context, NormalButtonModel.ViewModel model) {
        super(context);
        mModel = model;
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    /** Shows another state's look; the caller invalidates. */
    public void updateWithModel(NormalButtonModel.ViewModel model) {
        // Does not redraw on its own: without an invalidate the old text stays on screen.
        mModel = model;
    }

    public void layoutView(int left, int top, int width, int height) {
        layout(left, top, left + width, top + height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth(), getHeight()) / 2.0f;
        mPaint.setColor(isPressed() ? Color.argb(150, 30, 144, 255) : Color.argb(90, 255, 255, 255));
        canvas.drawCircle(getWidth() / 2.0f, getHeight() / 2.0f, radius, mPaint);
        if (mModel != null && mModel.textContent != null) {
            mPaint.setColor(Color.WHITE);
            mPaint.setTextSize(radius * 0.6f);
            // Subtracting half of ascent plus descent centres the glyphs vertically: with ascent
            // -30 and descent 8, the baseline sits 11 px below the middle.
            canvas.drawText(mModel.textContent, getWidth() / 2.0f, getHeight() / 2.0f - (mPaint.ascent() + mPaint.descent()) / 2, mPaint);
        }
    }
}
