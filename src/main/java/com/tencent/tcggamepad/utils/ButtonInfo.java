package com.tencent.tcggamepad.utils;

import com.tencent.tcggamepad.button.NormalButton;
import com.tencent.tcggamepad.button.model.NormalButtonModel;

/**
 * Registry entry of EditFactory: the instructions sent on press and release, the model and button
 * classes built for the name, and whether it is a gamepad (Xbox) button.
 */
public class ButtonInfo {
    public final String downInstruction;
    public final String upInstruction;
    public final Class<?> modelClass;
    public final Class<?> buttonClass;
    public final boolean isXboxButton;

    public ButtonInfo(String downInstruction, String upInstruction) {
        this(downInstruction, upInstruction, false);
    }

    public ButtonInfo(String downInstruction, String upInstruction, boolean isXboxButton) {
        this(downInstruction, upInstruction, NormalButtonModel.class, NormalButton.class, isXboxButton);
    }

    public ButtonInfo(String downInstruction, String upInstruction, Class<?> modelClass, Class<?> buttonClass, boolean isXboxButton) {
        this.downInstruction = downInstruction;
        this.upInstruction = upInstruction;
        this.modelClass = modelClass;
        this.buttonClass = buttonClass;
        this.isXboxButton = isXboxButton;
    }

    @Override
    public String toString() {
        return "ButtonInfo{model=" + modelClass.getSimpleName() + ", button=" + buttonClass.getSimpleName()
                + ", isXboxButton=" + isXboxButton + "}";
    }
}
