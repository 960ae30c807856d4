/*
 * Seat change response with an integer result code next to the inherited type.
 */
package com.tencent.tcgsdk.bean;

import com.google.gson.annotations.SerializedName;

public class SeatChangeResp extends AckResp {
    @SerializedName("code")
    public int code;
}
