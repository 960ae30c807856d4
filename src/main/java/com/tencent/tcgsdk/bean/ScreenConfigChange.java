/*
 * Response whose "data" object carries a new ScreenConfig.
 */
package com.tencent.tcgsdk.bean;

import com.google.gson.annotations.SerializedName;

public class ScreenConfigChange extends AckResp{
    @SerializedName("data")
    public ScreenConfig config;

}
