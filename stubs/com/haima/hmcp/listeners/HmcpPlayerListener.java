// Stand-in for the Haima cloud-game SDK's HmcpPlayerListener: what the player reports.
package com.haima.hmcp.listeners;

import com.haima.hmcp.beans.Message;
import com.haima.hmcp.enums.ErrorType;
import com.haima.hmcp.enums.NetWorkState;

public interface HmcpPlayerListener {
    /** data is JSON whose "status" is the status code. */
    void HmcpPlayerStatusCallback(String data);

    void onCloudDeviceStatus(String status);

    void onError(ErrorType errorType, String msg);

    void onExitQueue();

    void onInputDevice(int device, int operation);

    void onInputMessage(String message);

    void onInterceptIntent(String intentData);

    void onMessage(Message message);

    void onNetworkChanged(NetWorkState state);

    void onPermissionNotGranted(String permission);

    void onPlayStatus(int status, long value, String data);

    void onPlayerError(String errorCode, String errorMsg);

    void onSceneChanged(String scene);

    void onSuccess();
}
