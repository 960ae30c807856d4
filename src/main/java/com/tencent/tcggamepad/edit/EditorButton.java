/*
 * Previews where an edited button will sit and how large it will be: layoutView turns the model's
 * percentage strings into pixels of the parent box, and onDraw labels the disc. The public model
 * is read on every layout and draw, so changes to it show at the next one.
 */
package com.tencent.tcggamepad.edit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.tencent.tcggamepad.button.model.BaseButtonModel;
import com.tencent.tcggamepad.button.model.NormalButtonModel;
import com.tencent.tcggamepad.utils.EditUtil;

/** Preview of the button being edited: a disc the size of its model with its label. */
public class EditorButton extends View {
    public BaseButtonModel model;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public EditorButton(Context context, BaseButtonModel model) {
        super(context);
        this.model = model;
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    /** Lays the preview where the model puts the button in the given parent. */
    public void layoutView(int parentLeft, int parentTop, int parentWidth, int parentHeight) {
        int left = parentLeft + (int) EditUtil.percentToPixels(model.left, parentWidth);
        int top = parentTop + (int) EditUtil.percentToPixels(model.top, parentHeight);
        // Height is taken as a share of the parent width, like width, so 8%/8% on a 1000×500
        // parent gives an 80×80 square.
        layout(left, top, left + (int) EditUtil.percentToPixels(model.width, parentWidth),
                top + (int) EditUtil.percentToPixels(model.height, parentWidth));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth(), getHeight()) / 2.0f;
        mPaint.setColor(Color.argb(120, 38, 132, 255));
        canvas.drawCircle(getWidth() / 2.0f, getHeight() / 2.0f, radius, mPaint);
        // Falls back to the registry key for models that are not NormalButtonModel, such as sticks
        // and dpads, or that have no normal view model.
        String label = model.key;
        if (model instanceof NormalButtonModel && ((NormalButtonModel) model).normalViewModel != null) {
            label = ((NormalButtonModel) model).normalViewModel.textContent;
        }
        if (label != null) {
            mPaint.setColor(Color.WHITE);
            mPaint.setTextSize(radius * 0.5f);
            canvas.drawText(label, getWidth() / 2.0f, getHeight() / 2.0f - (mPaint.ascent() + mPaint.descent()) / 2, mPaint);
        }
    }
}
