// Stand-in for the Tencent cloud-game SDK's LogLevel: the SDK's log level.
package com.tencent.tcgsdk.api;

public enum LogLevel {
    INFO
}
