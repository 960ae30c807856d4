// Stand-in for the Haima cloud-game SDK's OnInitCallBackListener: the result of HmcpManager.init.
package com.haima.hmcp.listeners;

public interface OnInitCallBackListener {
    void success();

    void fail(String msg);
}
