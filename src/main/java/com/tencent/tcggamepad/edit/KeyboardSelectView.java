/*
 * Builds one MenuButtonView per key string, labelled with the text after the first underscore, and
 * lays the tiles out left to right in a grid whose column count follows the view's width. Tapping
 * a tile asks EditFactory for a default model of that key and passes it to the listener inherited
 * from ButtonSelectView. The view fills its parent below a 150-point top margin.
 */
package com.tencent.tcggamepad.edit;

import android.content.Context;
import android.view.View;

import com.tencent.tcggamepad.utils.EditFactory;
import com.tencent.tcggamepad.utils.EditUtil;

/**
 * Picker of keyboard keys: one tile per registered key, laid out in rows below the title bar. A tap
 * reports a default model of that key.
 */
public class KeyboardSelectView extends ButtonSelectView {
    /**
     * The array order is the tile order; each label is what follows the first '_', e.g. "Esc", and
     * an entry without '_' would show whole.
     */
    private static final String[] KEYS = {
            "keyboard_Esc", "keyboard_F1", "keyboard_F2", "keyboard_F3", "keyboard_F4",
            "keyboard_F5", "keyboard_F6", "keyboard_F7", "keyboard_F8", "keyboard_F9",
            "keyboard_F10", "keyboard_F11", "keyboard_F12", "keyboard_`", "keyboard_0",
            "keyboard_1", "keyboard_2", "keyboard_3", "keyboard_4", "keyboard_5", "keyboard_6",
            "keyboard_7", "keyboard_8", "keyboard_9", "keyboard_-", "keyboard_=",
            "keyboard_Delete", "keyboard_Tab", "keyboard_q", "keyboard_w", "keyboard_e",
            "keyboard_r", "keyboard_t", "keyboard_y", "keyboard_u", "keyboard_i", "keyboard_o",
            "keyboard_p", "keyboard_[", "keyboard_]", "keyboard_\\", "keyboard_Enter",
            "keyboard_CapsLock", "keyboard_a", "keyboard_s", "keyboard_d", "keyboard_f",
            "keyboard_g", "keyboard_h", "keyboard_j", "keyboard_k", "keyboard_l", "keyboard_;",
            "keyboard_\'", "keyboard_Shift", "keyboard_z", "keyboard_x", "keyboard_c",
            "keyboard_v", "keyboard_b", "keyboard_n", "keyboard_m", "keyboard_,", "keyboard_.",
            "keyboard_/", "keyboard_Ctrl", "keyboard_Alt", "keyboard_Space", "keyboard_↑",
            "keyboard_←", "keyboard_↓", "keyboard_→"
    };
    private static final int TILE_WIDTH = 150;
    private static final int TILE_HEIGHT = 90;
    private static final int GAP = 20;

    public KeyboardSelectView(Context context) {
        super(context);
    }

    /** The registry names shown; runs during construction, so subclasses return constants. */
    protected String[] keys() {
        return KEYS;
    }

    @Override
    protected void initAllSubButtonView(Context context) {
        for (final String key : keys()) {
            MenuButtonView tile = new MenuButtonView(context, key.substring(key.indexOf('_') + 1));
            tile.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // mListener is read at tap time, so a listener set after construction still
                    // receives the taps.
                    if (mListener != null) {
                        mListener.onButtonClicked(EditFactory.createDefaultButtonModel(key));
                    }
                }
            });
            addView(tile);
        }
    }

    @Override
    protected LayoutParams layoutParams() {
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.topMargin = EditUtil.pointsToPixels(150);
        return params;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = EditUtil.pointsToPixels(TILE_WIDTH);
        int height = EditUtil.pointsToPixels(TILE_HEIGHT);
        int gap = EditUtil.pointsToPixels(GAP);
        // Columns are the gap-plus-tile widths that fit after a leading gap, at least one: if
        // points map 1:1 to pixels and the width is 1000, (1000 - 20) / 170 gives 5.
        int columns = Math.max(1, (r - l - gap) / (width + gap));
        for (int i = 0; i < getChildCount(); i++) {
            View tile = getChildAt(i);
            int left = gap + (i % columns) * (width + gap);
            // Rows have no leading gap: with 5 columns, tile 7 sits in row 1, column 2, at left 20
            // + 2 × 170 = 360 and top 110.
            int top = (i / columns) * (height + gap);
            // Each child is measured at its exact tile size here, since this layout places it
            // directly.
            tile.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            tile.layout(left, top, left + width, top + height);
        }
    }
}
