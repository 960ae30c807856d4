/*
 * Integer found, left, top and capslock values, parsed next to the inherited type field.
 */
package com.tencent.tcgsdk.bean;

import com.google.gson.annotations.SerializedName;

public class WinPos extends AckCmd {
    @SerializedName("found")
    public int found;
    @SerializedName("left")
    public int left;
    @SerializedName("top")
    public int top;
    @SerializedName("capslock")
    public int capslock;
}
