/*
 * Response that carries an integer result code next to the inherited type field.
 */
package com.tencent.tcgsdk.bean;

import com.google.gson.annotations.SerializedName;

public class ApplyResp extends AckResp {
    @SerializedName("code")
    public int code;
}
