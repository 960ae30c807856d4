package com.tencent.tcggamepad.edit;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.tencent.tcggamepad.utils.EditUtil;

/** A word on a rounded, outlined background, used for the editors' menu buttons and key tiles. */
public class MenuButtonView extends TextView {
    private static final int STROKE_COLOR = Color.parseColor("#99FFFFFF");
    private final GradientDrawable mBackground = new GradientDrawable();

    public MenuButtonView(Context context, String word) {
        super(context);
        setText(word);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, EditUtil.pointsToPixels(32));
        setGravity(Gravity.CENTER);
        setSingleLine(true);
        mBackground.setCornerRadius(EditUtil.pointsToPixels(12));
        mBackground.setColor(Color.TRANSPARENT);
        mBackground.setStroke(EditUtil.pointsToPixels(2), STROKE_COLOR);
        setBackground(mBackground);
    }

    /** Width in pixels of the outline; 0 removes it. */
    public void setStrokeWidth(float width) {
        mBackground.setStroke((int) width, STROKE_COLOR);
    }

    /** Fills the rounded background with the colour. */
    @Override
    public void setBackgroundColor(int color) {
        mBackground.setColor(color);
    }
}
