/*
 * Ties the Flutter event stream's lifetime to a local broadcast receiver. Listening creates a
 * receiver for the given sink and registers it for action_url_scheme, and cancelling unregisters
 * it. Both methods share the receiver through the activity's urlSchemeReceiver field.
 */
package com.ixnorix.dalvevex.android;

import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import io.flutter.plugin.common.EventChannel;

class UrlSchemeStreamHandler implements EventChannel.StreamHandler {

    final MainActivity activity;


    UrlSchemeStreamHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onListen(Object args, EventChannel.EventSink eventSink) {
        activity.urlSchemeReceiver = activity.createUrlSchemeReceiver(eventSink);
        LocalBroadcastManager.getInstance(activity.getApplicationContext()).registerReceiver(activity.urlSchemeReceiver, new IntentFilter("action_url_scheme"));
    }

    @Override
    public void onCancel(Object arguments) {
        LocalBroadcastManager.getInstance(activity.getApplicationContext()).unregisterReceiver(activity.urlSchemeReceiver);
        activity.urlSchemeReceiver = null;
    }
}
