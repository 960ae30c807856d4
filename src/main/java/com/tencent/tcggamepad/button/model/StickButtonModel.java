/*
 * Default stick model: centred like any button, but sized 15% instead of 8%.
 */
package com.tencent.tcggamepad.button.model;

/** An analog stick ("stick_left" or "stick_right"). */
public class StickButtonModel extends BaseButtonModel {

    public StickButtonModel() {
    }

    @Override
    public void initWithKey(String key) {
        super.initWithKey(key);
        width = "15%";
        height = "15%";
    }
}
