/*
 * Gson command base that holds only the JSON "type" string; subclasses set it through the
 * one-argument constructor.
 */
package com.tencent.tcgsdk.bean;

import com.google.gson.annotations.SerializedName;

public class AckCmd {
    @SerializedName("type")
    public String type;

    public AckCmd() {}

    public AckCmd(String ackType) {
        this.type = ackType;
    }
}
