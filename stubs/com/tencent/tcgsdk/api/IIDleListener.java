// Stand-in for the Tencent cloud-game SDK's IIDleListener: no user input for the idle time.
package com.tencent.tcgsdk.api;

public interface IIDleListener {
    void onIdle();
}
