// Stand-in for the Tencent cloud-game SDK's CursorStyle: the remote cursor's size.
package com.tencent.tcgsdk.api;

public enum CursorStyle {
    NORMAL, HUGE
}
