// Stand-in for the Tencent cloud-game SDK's ITcgListener: SDK and connection state.
package com.tencent.tcgsdk.api;

public interface ITcgListener {
    void onInitSuccess(String clientSession);

    void onInitFailure(int errorCode);

    void onConnectionSuccess();

    void onConnectionFailure(int state, String errorMsg);

    void onConnectionTimeout();

    void onDrawFirstFrame();
}
