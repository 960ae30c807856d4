/*
 * Adds five plugins to one engine in a fixed order. The three built with new are engine-style
 * plugins added through getPlugins(). AgoraRtcPlugin and RongCloudPlugin keep the older static
 * registerWith entry and are reached through a ShimPluginRegistry, each with a registrar keyed by
 * its own full class name.
 */
package io.flutter.plugins;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.bb.cast_screen.CastScreenPlugin;
import com.dalvevex.cg.CgPlugin;
import com.tencent.lucky.external_plugin.VapViewPlugin;
import cyvavia.me.agora.AgoraRtcPlugin;
import cyvavia.me.rongcloud.RongCloudPlugin;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.shim.ShimPluginRegistry;

/**
 * Registers the app's in-app plugins with the engine that FlutterActivity creates.
 */
@Keep
public final class GeneratedPluginRegistrant {
    public static void registerWith(@NonNull FlutterEngine flutterEngine) {
        flutterEngine.getPlugins().add(new VapViewPlugin());
        AgoraRtcPlugin.registerWith(new ShimPluginRegistry(flutterEngine).registrarFor("cyvavia.me.agora.AgoraRtcPlugin"));
        flutterEngine.getPlugins().add(new CastScreenPlugin());
        RongCloudPlugin.registerWith(new ShimPluginRegistry(flutterEngine).registrarFor("cyvavia.me.rongcloud.RongCloudPlugin"));
        flutterEngine.getPlugins().add(new CgPlugin());
    }
}
