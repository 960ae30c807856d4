/*
 * Outgoing message whose type defaults to "user_update" and which carries an SDP string, set
 * through the one-argument constructor.
 */
package com.tencent.tcgsdk.bean;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public class CdnAckResp {
    @SerializedName("type")
    @NonNull
    public String type = "user_update";
    @SerializedName("sdp")
    public String sdp;

    public CdnAckResp() {
    }

    public CdnAckResp(String sdp) {
        this.sdp = sdp;
    }
}
