/*
 * Connection result that holds a numeric code and a label next to the inherited type; toString
 * prints the code and label but leaves out the type.
 */
package com.tencent.tcgsdk.bean;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public class ConnectResp extends AckCmd {
    @SerializedName("code")
    public int code;
    @SerializedName("label")
    public String label;

    @NonNull
    @Override
    public String toString() {
        return "ConnectResp{" +
                "code=" + code +
                ", label=" + label +
                '}';
    }
}
