/*
 * Connects a Flutter method channel to native VAP players. "create" takes a surface texture from
 * the engine, builds a VapManager on it and returns the texture id to Dart. "dispose" shuts down
 * the manager stored under that id. onAttachedToEngine must run before any call, because it sets
 * the lateinit channel, registry, context and binding that onMethodCall reads.
 */
package com.tencent.lucky.external_plugin

import android.content.Context
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.view.TextureRegistry

class VapViewPlugin : FlutterPlugin, MethodChannel.MethodCallHandler {
    companion object {
        const val TAG = "VapViewPlugin"
    }
    
    private lateinit var methodChannel: MethodChannel
    private lateinit var textureRegistry: TextureRegistry
    private lateinit var context: Context

    private lateinit var mFlutterPluginBinding: FlutterPlugin.FlutterPluginBinding

    /**
     * Keyed by the Long texture id that "create" returns, so Dart must send that same id back to
     * "dispose".
     */
    private val vapMap = mutableMapOf<Long, VapManager>()

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        mFlutterPluginBinding = flutterPluginBinding
        methodChannel = MethodChannel(flutterPluginBinding.binaryMessenger, "flutter_vap_view_method_channel")
        methodChannel.setMethodCallHandler(this)
        textureRegistry = flutterPluginBinding.textureRegistry
        context = flutterPluginBinding.applicationContext
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        val arguments = call.arguments<Map<*, *>>()
        when (call.method) {
            "create" -> {
                val channelId = (arguments!!["channelId"] as Number).toInt()
                val filePath = arguments["filePath"].toString()
                // A missing or null repeatCount becomes 0 when passed to VapManager.
                val repeatCount = arguments["repeatCount"] as Int?
                val entry = textureRegistry.createSurfaceTexture()
                val textureId = entry.id()
                val vapManager = VapManager(entry, textureId, context, filePath, repeatCount ?: 0, mFlutterPluginBinding)
                vapManager.initVap(textureId.toInt(), channelId)
                vapMap[textureId] = vapManager
                result.success(entry.id())
            }
            "dispose" -> {
                // Going through Number accepts either Int or Long from Dart. An unknown id skips
                // dispose and still replies null.
                val textureId = (arguments!!["textureId"] as Number).toInt().toLong()
                vapMap[textureId]?.dispose()
                vapMap.remove(textureId)
                result.success(null)
            }
            else -> result.notImplemented()
        }
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        
    }

}
