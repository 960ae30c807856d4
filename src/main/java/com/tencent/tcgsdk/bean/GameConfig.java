/*
 * Wraps the "sdk_conf" object of a game config, which Gson maps to a LoginHelperConfig;
 * ServerSession holds this class as game_config.
 */
package com.tencent.tcgsdk.bean;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public class GameConfig {
    @SerializedName("sdk_conf")
    public LoginHelperConfig loginHelperConfig;

    @NonNull
    @Override
    public String toString() {
        return "GameConfig{" +
                "+ loginHelperConfig=" + loginHelperConfig +
                '}';
    }
}
