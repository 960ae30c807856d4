package com.dalvevex.cg

import android.content.Context
import android.util.Log
import com.dalvevex.cloudgame.haima.HaimaPlatformView

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory

/**
 * Cloud-game plugin: channel `dalvevex/cg` sets the app id, view type `dalvevex/cg_view` makes the
 * game views.
 */
class CgPlugin : FlutterPlugin, MethodChannel.MethodCallHandler {
  private var channel: MethodChannel? = null

  override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    channel = MethodChannel(binding.binaryMessenger, "dalvevex/cg")
    channel!!.setMethodCallHandler(this)
    binding.platformViewRegistry.registerViewFactory("dalvevex/cg_view", ViewFactory(binding.binaryMessenger))
  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    channel?.setMethodCallHandler(null)
    channel = null
  }

  override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
    Log.d(TAG, "onMethodCall: " + call.method)
    when (call.method) {
      "setAppId" -> {
        appId = call.arguments as String
        result.success(null)
      }
      else -> result.notImplemented()
    }
  }

  /**
   * Makes a HaimaPlatformView for params with `bid`, a CloudGameView for the others.
   */
  private class ViewFactory(private val messenger: BinaryMessenger) : PlatformViewFactory() {
    @Suppress("UNCHECKED_CAST")
    override fun create(context: Context, viewId: Int, args: Any?): PlatformView {
      if (args is Map<*, *> && args.containsKey("bid")) return HaimaPlatformView(context, viewId, args as Map<String, Any>, messenger)
      return CloudGameView(context, viewId, args as Map<String?, Any?>?, messenger)
    }
  }

  companion object {
    private const val TAG = "CgPlugin"

    /**
     * The Tencent cloud-game app id that new views start the SDK with; empty until Dart sets it.
     */
    var appId: String = ""
  }
}
