package com.tencent.tcggamepad.button.model;

/**
 * Config of one on-screen button. Geometry strings are percentages ("12.5%"): left and width of
 * the parent width, top of the parent height, height of the parent width (buttons stay square).
 */
public class BaseButtonModel implements Cloneable {
    /** Registry name in EditFactory, e.g. "keyboard_a". */
    public String key;
    public String left;
    public String top;
    public String width;
    public String height;

    public BaseButtonModel() {
    }

    /** A shallow copy of the same class, or null when it cannot be copied. */
    @Override
    public BaseButtonModel clone() {
        try {
            return (BaseButtonModel) super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    /** Sets the key and places a default-sized button in the middle of the parent. */
    public void initWithKey(String key) {
        this.key = key;
        left = "45%";
        top = "40%";
        width = "8%";
        height = "8%";
    }
}
