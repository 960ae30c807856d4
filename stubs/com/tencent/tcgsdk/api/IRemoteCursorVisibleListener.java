// Stand-in for the Tencent cloud-game SDK's IRemoteCursorVisibleListener: named by the api files, no members called.
package com.tencent.tcgsdk.api;

public interface IRemoteCursorVisibleListener {
}
