/*
 * Base for parsed responses; Gson fills only its JSON "type" field.
 */
package com.tencent.tcgsdk.bean;

import com.google.gson.annotations.SerializedName;

public class AckResp {
    @SerializedName("type")
    public String type;
}
