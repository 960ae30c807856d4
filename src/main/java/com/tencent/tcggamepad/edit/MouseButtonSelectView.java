/*
 * Narrows the inherited picker to a fixed list: keys() returns one static array, the same on every
 * call, holding five mouse actions and two keyboard dpad names.
 */
package com.tencent.tcggamepad.edit;

import android.content.Context;

/** Picker of the mouse buttons and the keyboard dpads. */
public class MouseButtonSelectView extends KeyboardSelectView {
    private static final String[] KEYS = {
            "mouse_left", "mouse_right", "mouse_middle", "mouse_scroll_up", "mouse_scroll_down",
            "dpad_wdsa", "dpad_↑→↓←"
    };

    public MouseButtonSelectView(Context context) {
        super(context);
    }

    @Override
    protected String[] keys() {
        return KEYS;
    }
}
