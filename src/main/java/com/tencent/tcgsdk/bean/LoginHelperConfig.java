/*
 * Holder for the "login_helper" object; GameConfig reaches LoginHelperConf through it, while
 * SdkConfig embeds LoginHelperConf directly.
 */
package com.tencent.tcgsdk.bean;

import com.google.gson.annotations.SerializedName;

public class LoginHelperConfig {
    @SerializedName("login_helper")
    public LoginHelperConf loginHelper;

    @Override
    public String toString() {
        return "LoginHelperConfig{" +
                "+ loginHelper=" + loginHelper +
                '}';
    }
}
