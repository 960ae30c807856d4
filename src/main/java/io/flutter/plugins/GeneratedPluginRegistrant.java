package io.flutter.plugins;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import cyvavia.me.rongcloud.RongCloudPlugin;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.shim.ShimPluginRegistry;

/**
 * Registers the app's in-app plugins with the engine that FlutterActivity creates.
 */
@Keep
public final class GeneratedPluginRegistrant {
    public static void registerWith(@NonNull FlutterEngine flutterEngine) {
        RongCloudPlugin.registerWith(new ShimPluginRegistry(flutterEngine).registrarFor("cyvavia.me.rongcloud.RongCloudPlugin"));
    }
}
