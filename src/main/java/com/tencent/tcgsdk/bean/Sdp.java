/*
 * Holds only an SDP string parsed from a JSON "sdp" field.
 */
package com.tencent.tcgsdk.bean;

import com.google.gson.annotations.SerializedName;

public class Sdp {
    @SerializedName("sdp")
    public String sdp;
}
