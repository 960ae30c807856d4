/*
 * Compares floats within a fixed 0.0001 tolerance. For example, isEqual(0.30001f, 0.3f) is true,
 * while a gap of 0.001 counts as not equal.
 */
package com.tencent.tcgsdk.net.util;

public final class FloatUtils {
    /**
     * 判断一个float是否等于0
     */
    public static boolean isZero(float value) {
        return Math.abs(value) < 0.0001;
    }
    public static boolean isEqual(float value1,float value2) {
        return Math.abs(value1 - value2) < 0.0001;
    }
    public static boolean isNotEqual(float value1,float value2) {
        return !isEqual(value1 ,value2);
    }
}
