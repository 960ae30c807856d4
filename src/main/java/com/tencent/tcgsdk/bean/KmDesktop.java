/*
 * Screen width and height plus a left and top offset, all integers parsed from JSON.
 */
package com.tencent.tcgsdk.bean;

import com.google.gson.annotations.SerializedName;

public class KmDesktop {
    @SerializedName("screen_width")
    public int width;
    @SerializedName("screen_height")
    public int height;
    @SerializedName("left")
    public int left;
    @SerializedName("top")
    public int top;
}
