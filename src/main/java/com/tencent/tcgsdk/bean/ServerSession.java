/*
 * Session message parsed by Gson that holds the SDP, server and user addresses, ids, result codes,
 * the role and input seat, and nested game, screen and SDK configs. getServerIp picks the address
 * to use, while getOcIp returns server_ip unchanged. toString dumps every field, including the
 * nested configs through their own toString methods. Primitive fields fall back to 0 when their
 * keys are absent.
 */
package com.tencent.tcgsdk.bean;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public class ServerSession {
    @SerializedName("type")
    public String type;
    @SerializedName("sdp")
    public String sdp;
    @SerializedName("server_ip")
    public String serverIp;
    @SerializedName("user_ip")
    public String userIp;
    @SerializedName("user_distance_km")
    public String userDistance;
    @SerializedName("source_server_ip")
    public String sourceIp;
    @SerializedName("host_user_id")
    public String hostUserID;
    @SerializedName("app_id")
    public long appId;
    @SerializedName("server_version")
    public String serverVersion;
    @SerializedName("game_id")
    public String gameID;
    @SerializedName("region")
    public String region;
    @SerializedName("code")
    public int code;
    /**
     * Filled from the separate "retcode" key, so it stays 0 when a message carries only "code".
     */
    @SerializedName("retcode")
    public int codeOnlyForReconnection;
    @SerializedName("message")
    public String message;
    @SerializedName("request_id")
    public String requestID;
    @SerializedName("user_id")
    public String userID;
    /**
     * Defaults to 0 when the key is absent, which cannot be told apart from a real seat 0.
     */
    @SerializedName("input_seat")
    public int inputSeat;
    @SerializedName("game_config")
    public GameConfig gameConfig;
    @SerializedName("role")
    public String role;               // "player" | "viewer"
    @SerializedName("instance_type")
    public String instanceType;
    @SerializedName("metric_key")
    public String metricKey;
    @SerializedName("screen_config")
    public ScreenConfig screenConfig;
    @SerializedName("sdk_config")
    public SdkConfig sdkConfig;

    /**
     * Returns server_ip as it is, even when getServerIp would prefer source_server_ip.
     */
    public String getOcIp() {
        return serverIp;
    }

    public String getServerIp() {
        // sourceIp 非空且与 serverIp 不同时优先返回 sourceIp
        if (!TextUtils.isEmpty(sourceIp) && !TextUtils.equals(sourceIp, serverIp)) {
            return sourceIp;
        }
        return serverIp;
    }

    @NonNull
    @Override
    public String toString() {
        // Prints the full SDP, so the output can be long; each nested config appears through its
        // own toString, or as "null".
        return "ServerSession{" +
                "+ type='" + type + '\'' +
                ", + sdp='" + sdp + '\'' +
                ", + serverIp='" + serverIp + '\'' +
                ", + userIp='" + userIp + '\'' +
                ", + userDistance='" + userDistance + '\'' +
                ", + sourceIp='" + sourceIp + '\'' +
                ", + hostUserID='" + hostUserID + '\'' +
                ", + appId=" + appId +
                ", + serverVersion='" + serverVersion + '\'' +
                ", + gameID='" + gameID + '\'' +
                ", + region='" + region + '\'' +
                ", + code=" + code +
                ", + codeOnlyForReconnection=" + codeOnlyForReconnection +
                ", + message='" + message + '\'' +
                ", + requestID='" + requestID + '\'' +
                ", + userID='" + userID + '\'' +
                ", + inputSeat=" + inputSeat +
                ", + gameConfig=" + gameConfig +
                ", + role='" + role + '\'' +
                ", + instanceType='" + instanceType + '\'' +
                ", + metricKey='" + metricKey + '\'' +
                ", + screenConfig=" + screenConfig +
                ", + sdkConfig=" + sdkConfig +
                '}';
    }
}
