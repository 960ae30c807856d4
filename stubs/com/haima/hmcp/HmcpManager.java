// Stand-in for the Haima cloud-game SDK's HmcpManager: init checks the access key as the game
// server would and gives this client a new cloud id; no network, callbacks on the main looper.
package com.haima.hmcp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.haima.hmcp.listeners.OnInitCallBackListener;

import java.util.UUID;

public class HmcpManager {
    private static final String TAG = "HmcpManager";
    public static final String ACCESS_KEY_ID = "accessKeyId";
    public static final String CHANNEL_ID = "channelId";
    private static final HmcpManager INSTANCE = new HmcpManager();
    private String cloudId;

    public static HmcpManager getInstance() {
        return INSTANCE;
    }

    /** Reports success with a new cloud id for a non-empty access key, else failure. */
    public void init(Bundle bundle, Context context, OnInitCallBackListener listener) {
        final String accessKey = bundle.getString(ACCESS_KEY_ID);
        final String channel = bundle.getString(CHANNEL_ID);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(accessKey)) {
                if (Constants.IS_ERROR) Log.e(TAG, "init: no access key");
                listener.fail("access key is empty");
                return;
            }
            cloudId = UUID.randomUUID().toString();
            if (Constants.IS_INFO) Log.i(TAG, "init: cloud id " + cloudId + ", channel " + channel);
            listener.success();
        });
    }

    /** The cloud id of the latest successful init (null before one). */
    public String getCloudId() {
        return cloudId;
    }
}
