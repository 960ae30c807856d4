/*
 * Gives the inherited picker a fixed gamepad list: keys() returns one static array of 23 names,
 * the same on every call.
 */
package com.tencent.tcggamepad.edit;

import android.content.Context;

/** Picker of the gamepad buttons, dpad, sticks and triggers. */
public class XBoxButtonSelectView extends KeyboardSelectView {
    /**
     * The gamepad_ps4_ face buttons are separate entries beside gamepad_a to gamepad_y. The dpad,
     * the sticks and the triggers come after them.
     */
    private static final String[] KEYS = {
            "gamepad_↑", "gamepad_↓", "gamepad_←", "gamepad_→", "gamepad_a", "gamepad_b",
            "gamepad_x", "gamepad_y", "gamepad_lb", "gamepad_rb", "gamepad_l3", "gamepad_r3",
            "gamepad_start", "gamepad_select", "gamepad_ps4_a", "gamepad_ps4_b", "gamepad_ps4_x",
            "gamepad_ps4_y", "dpad_xbox", "stick_left", "stick_right", "trigger_lt_max",
            "trigger_rt_max"
    };

    public XBoxButtonSelectView(Context context) {
        super(context);
    }

    @Override
    protected String[] keys() {
        return KEYS;
    }
}
