/*
 * Software decoding switch and thread count from the SDK config; they default to false and 0 when
 * the JSON omits them, and toString prints both.
 */
package com.tencent.tcgsdk.bean;

import com.google.gson.annotations.SerializedName;

public class SoftwareDecoding {
    // 是否启用软解
    @SerializedName("enabled")
    public boolean enabled;
    // 软解线程个数
    @SerializedName("decoding_threads_num")
    public int decodingThreadsNum;

    @Override
    public String toString() {
        return "SoftwareDecoding{" +
                "enabled=" + enabled +
                ", decodingThreadsNum=" + decodingThreadsNum +
                '}';
    }
}
