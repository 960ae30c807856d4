package com.ixnorix.dalvevex.android;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.EventChannel;

import org.json.JSONObject;

public class MainActivity extends FlutterActivity {
    /** The receiver of the current url_scheme subscription; null while nobody listens. */
    UrlSchemeReceiver urlSchemeReceiver;

    /**
     * Builds a receiver bound to this activity and the given Flutter event sink.
     */
    UrlSchemeReceiver createUrlSchemeReceiver(EventChannel.EventSink sink) {
        return new UrlSchemeReceiver(this, sink);
    }

    @Override
    public void configureFlutterEngine(@NonNull FlutterEngine flutterEngine) {
        super.configureFlutterEngine(flutterEngine);
        // The channel name "url_scheme" must match the one used on the Dart side.
        new EventChannel(flutterEngine.getDartExecutor(), "url_scheme").setStreamHandler(new UrlSchemeStreamHandler(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = this.getIntent();
        Log.i("MainActivity", " onCreate");
        // Runs before super.onCreate, so the rewritten intent is in place before FlutterActivity's
        // own setup.
        handleIntent(intent);
        super.onCreate(savedInstanceState);
        getFlutterView().getViewTreeObserver().addOnGlobalLayoutListener(new FullscreenLayoutListener(this));
        getWindow().getDecorView().setBackground(null);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    private void handleIntent(Intent intent) {
        Log.i("MainActivity", " handleIntent, data: " + intent.getData());
        // Only URIs with scheme "rong" take this branch. Any other intent that has extras falls to
        // the push branch, even if it carries data.
        if (intent.getData() != null && intent.getData().getScheme().equals("rong")) {
            // 提取 options 字符串
            String optionsParam = intent.getStringExtra("options");
            Log.i("MainActivity", " handleIntent, options: " + optionsParam);

            if (optionsParam != null && !optionsParam.isEmpty()) {
                // 解析 JSON 字符串
                try {
                    JSONObject optionsJson = new JSONObject(optionsParam);

                    // 提取 appData 字段
                    if (optionsJson.has("appData")) {
                        String appData = optionsJson.getString("appData");
                        Log.i("MainActivity", " handleIntent, appData: " + appData);
                        // 重新设定 intent uri, 附加 appData 参数
                        intent.setData(Uri.parse(intent.getData().toString()+ "&" + appData));
                        // 更新当前 intent 为新的 Intent
                        setIntent(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (intent.getExtras() != null) {
            // 从 push 消息进入应用, 从 intent extras 获取 appData
            String appData = intent.getExtras().getString("appData", "");
            // An intent with extras but no appData is left unchanged.
            if (appData == null || appData.isEmpty()) {
                return;
            }

            Log.i("MainActivity", " handleIntent, appData: " + appData);
            try {
                String packageName = getPackageName();
                String uri = "rong://" + packageName + "/conversationlist?isFromPush=true&" + appData;
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(uri));
                // 更新当前 intent 为新的 Intent
                setIntent(intent);
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void onNewIntent(@NonNull Intent intent) {
        // The intent is rewritten first, so both super.onNewIntent and the broadcast see the new
        // data.
        handleIntent(intent);
        super.onNewIntent(intent);
        Log.i("MainActivity", " onNewIntent");
        Intent broadcast = new Intent("action_url_scheme");
        // Only the path is sent, e.g. "/conversationlist", so the query and appData are dropped.
        // When the intent has no data, the extra is null.
        broadcast.putExtra("extra_path", intent.getData() == null ? null : intent.getData().getPath());
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(broadcast);
    }
}
