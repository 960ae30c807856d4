/*
 * Turns local broadcasts that carry a URL-scheme path into events on a Flutter event channel. A
 * missing or empty path becomes an error event; otherwise a map with type schemeUrlOpen and the
 * path as content is sent. Broadcasts with any other action are ignored.
 */
package com.ixnorix.dalvevex.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import io.flutter.plugin.common.EventChannel;

import java.util.HashMap;
import java.util.Map;

class UrlSchemeReceiver extends BroadcastReceiver {

    final MainActivity activity;
    final EventChannel.EventSink sink;

    UrlSchemeReceiver(MainActivity activity, EventChannel.EventSink sink) {
        this.activity = activity;
        this.sink = sink;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("action_url_scheme".equals(intent.getAction())) {
            String path = intent.getStringExtra("extra_path");
            // isEmpty covers both a missing extra and an empty one.
            if (TextUtils.isEmpty(path)) {
                sink.error("INVALID URL PATH", "path is invalid", null);
            } else {
                Map<String, String> map = new HashMap<>();
                map.put("type", "schemeUrlOpen");
                map.put("content", path);
                sink.success(map);
            }
        }
    }
}
