/*
 * Bridges renderer events to Dart: the UPNPService built with this object as its listener calls
 * the IServiceListener methods, and each of them posts one channel call to the main looper.
 */
package com.bb.cast_screen.entry

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.bb.cast_screen.dlna.UPNPService
import io.flutter.plugin.common.MethodChannel

/**
 * Runs at most one UPnP renderer and forwards its events to Dart on the channel, on the main
 * thread.
 */
class EntryService(private val context: Context, private val channel: MethodChannel) : IServiceListener {

    private val tag = "EntryService"

    /**
     * MethodChannel calls belong on the main thread, so send posts through this handler whichever
     * thread the callback arrives on.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    private var upnpService: UPNPService? = null

    /** A running renderer is stopped first. */
    fun startUpnpService(name: String?) {
        stopUpnpService()
        Log.i(tag, "startUpnpService: $name")
        upnpService = UPNPService(context, name, this)
    }

    fun stopUpnpService() {
        upnpService?.stop()
        // Cleared even when no service was running, so a second stop does nothing.
        upnpService = null
    }

    override fun onSetUri(uri: String?, metadata: String?) = send("onSetUri", mapOf("uri" to uri, "metadata" to metadata))

    override fun onPlay() = send("onPlay", null)

    override fun onPause() = send("onPause", null)

    override fun onStop() = send("onStop", null)

    override fun onSeek(target: String?) = send("onSeek", mapOf("target" to target))

    private fun send(method: String, arguments: Any?) {
        // Posts are queued in order, so calls reach Dart in the order they were posted, e.g.
        // onSetUri before a following onPlay.
        mainHandler.post { channel.invokeMethod(method, arguments) }
    }
}
