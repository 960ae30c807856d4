package com.tencent.tcggamepad.button.model;

/**
 * An analog trigger: while pressed its value ramps up by damperStep per millisecond to maxValue,
 * and back to 0 when released.
 */
public class TriggerButtonModel extends NormalButtonModel {
    public String maxValue = "255";
    public String damperStep = "2.55";

    public TriggerButtonModel() {
    }
}
