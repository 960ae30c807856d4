/*
 * Remote screen width, height and orientation string, nested both in ServerSession and in
 * ScreenConfigChange.
 */
package com.tencent.tcgsdk.bean;

import com.google.gson.annotations.SerializedName;

public class ScreenConfig {
    @SerializedName("width")
    public int width;
    @SerializedName("height")
    public int height;
    @SerializedName("orientation")
    public String orientation;
}
