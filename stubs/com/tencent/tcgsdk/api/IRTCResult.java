// Stand-in for the Tencent cloud-game SDK's IRTCResult: the answer to one request sent to the game server.
package com.tencent.tcgsdk.api;

public interface IRTCResult {
    void onSuccess();

    void onFailed(String errMsg);

    void onTimeout();
}
