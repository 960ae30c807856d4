package com.ixnorix.plugin.default_plugin.util;

import android.content.Context;

import io.rong.imlib.RongIMClient;

/**
 * Starts the in-app plugins' SDKs once the user has agreed to the licence.
 */
public class DefaultPluginInitializer {
    public void initialize(Context context) {
        RongIMClient.init(context);
    }
}
