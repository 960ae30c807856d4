package com.tencent.tcggamepad.button.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A four-way pad. buttonList holds the up, right, down and left buttons in that order; touchMode is
 * "fixed", or "left"/"right" to float in that half of the parent.
 */
public class DpadButtonModel extends BaseButtonModel {
    public List<NormalButtonModel> buttonList;
    public String touchMode = "fixed";

    public DpadButtonModel() {
    }

    /**
     * The key names its buttons: "dpad_wdsa" gives keyboard w, d, s, a; "dpad_↑→↓←" the keyboard
     * arrows; "dpad_xbox" the gamepad arrows.
     */
    @Override
    public void initWithKey(String key) {
        super.initWithKey(key);
        width = "15%";
        height = "15%";
        boolean xbox = key.equals("dpad_xbox");
        String directions = xbox ? "↑→↓←" : key.substring(key.indexOf('_') + 1);
        buttonList = new ArrayList<>();
        for (int i = 0; i < directions.length(); i++) {
            NormalButtonModel button = new NormalButtonModel();
            button.initWithKey((xbox ? "gamepad_" : "keyboard_") + directions.charAt(i));
            buttonList.add(button);
        }
    }
}
