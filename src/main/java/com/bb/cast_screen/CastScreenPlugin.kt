/*
 * Bridges the Flutter method channel "cast_screen" to an EntryService that starts and stops a UPnP
 * service; the channel and service are created on engine attach, the handler is cleared on detach,
 * and "startService" passes the call's "name" argument, which is null when absent.
 */
package com.bb.cast_screen

import android.util.Log
import com.bb.cast_screen.entry.EntryService
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class CastScreenPlugin : FlutterPlugin, MethodChannel.MethodCallHandler {

    private val tag = "CastScreenPlugin"

    private lateinit var channel: MethodChannel
    private lateinit var entryService: EntryService

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        Log.d(tag, "onAttachedToEngine")

        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "cast_screen")
        channel.setMethodCallHandler(this)

        // The service is given the same channel the plugin listens on, plus the application
        // context.
        entryService = EntryService(
            flutterPluginBinding.applicationContext,
            channel,
        )
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        Log.d(tag, "onDetachedFromEngine")
        channel.setMethodCallHandler(null)
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        if (call.method == "startService") {
            entryService.startUpnpService(call.argument("name"))
            // Replies true as soon as startUpnpService returns, regardless of what the service
            // did.
            result.success(true)
            return
        }

        if (call.method == "stopService") {
            entryService.stopUpnpService()
            result.success(true)
            return
        }

        // Any method name other than the two above is reported as not implemented.
        result.notImplemented()
    }

}
