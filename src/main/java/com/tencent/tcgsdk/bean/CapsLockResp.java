/*
 * Caps lock state response; isCapsLock is true only for state "upper", so a null or any other
 * value reads as off.
 */
package com.tencent.tcgsdk.bean;

import com.google.gson.annotations.SerializedName;

public class CapsLockResp extends AckResp {
    @SerializedName("state")
    public String state;

    public boolean isCapsLock() {
        return "upper".equals(state);
    }
}
