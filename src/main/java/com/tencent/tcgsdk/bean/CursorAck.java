/*
 * Cursor data acknowledgement in which data_type is fixed to "mouse", key names the acknowledged
 * data, and type stays "ack" unless the two-argument constructor replaces it.
 */
package com.tencent.tcgsdk.bean;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public class CursorAck {
    @SerializedName("data_key")
    public String key;
    @SerializedName("data_type")
    @NonNull
    public String dataType = "mouse";
    @SerializedName("type")
    public String type = "ack";

    public CursorAck(String key) {
        this.key = key;
    }

    public CursorAck(String key, String type) {
        this.key = key;
        this.type = type;
    }
}
