/*
 * SDK settings from the session, holding the login helper and software decoding configs; either
 * may be null when absent, and string concatenation in toString prints such nulls as "null".
 */
package com.tencent.tcgsdk.bean;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public class SdkConfig {
    @SerializedName("login_helper")
    public LoginHelperConf loginHelper;
    @SerializedName("software_decoding")
    public SoftwareDecoding softwareDecoding;

    @NonNull
    @Override
    public String toString() {
        return "SdkConfig{" +
                "+ softwareDecoding=" + softwareDecoding +
                ", + loginHelper=" + loginHelper +
                '}';
    }
}
