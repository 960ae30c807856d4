/*
 * Login helper settings that group a window title, the event scripts run before launch and after
 * login, and the screen points of the account and password boxes. Each script is a list of
 * RemoteEvent keyboard or mouse steps, and both positions reuse Location.
 */
package com.tencent.tcgsdk.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LoginHelperConf {
    // 窗口标题
    @SerializedName("title")
    public String title;

    // 游戏登录成功之后的操作指令
    @SerializedName("after_script")
    public List<RemoteEvent> afterScript;
    // 游戏启动之前的操作指令
    @SerializedName("before_script")
    public List<RemoteEvent> beforeScript;
    // 账号输入框位置
    @SerializedName("acc_pos")
    public Location accPos;
    // 密码输入框位置
    @SerializedName("pwd_pos")
    public Location pwdPos;
}
