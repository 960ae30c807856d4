/*
 * Integer x, y point; RemoteEvent extends it for mouse positions.
 */
package com.tencent.tcgsdk.bean;

import com.google.gson.annotations.SerializedName;

public class Location {
    @SerializedName("x")
    public int x;
    @SerializedName("y")
    public int y;
}
