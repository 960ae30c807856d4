// Stand-in for the Tencent cloud-game SDK's ILogger: named by the api files, no members called.
package com.tencent.tcgsdk.api;

public interface ILogger {
}
