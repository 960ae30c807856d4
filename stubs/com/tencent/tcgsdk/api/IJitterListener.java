// Stand-in for the Tencent cloud-game SDK's IJitterListener: network round-trip samples.
package com.tencent.tcgsdk.api;

public interface IJitterListener {
    void onRtt(long rttMs);
}
