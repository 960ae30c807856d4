/*
 * Runs player events on the given Looper and relays them to Flutter. HaimaPlayerListener posts
 * message codes, and handleMessage sends each code to a method that calls the MethodChannel or
 * pushes to the EventChannel sink. On init success the handler asks Flutter through onInitSuccess,
 * and playback starts only when Flutter replies with a non-null result. The first frame triggers a
 * pin code request that reports to the supplied control listener. Once MSG_NET is posted, it
 * reschedules itself every 3000 ms and sends the current network delay to whatever sink is set.
 */
package com.dalvevex.cloudgame.haima

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import com.haima.hmcp.HmcpManager
import com.haima.hmcp.listeners.OnContronListener
import com.haima.hmcp.widgets.HmcpVideoView
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodChannel

class HaimaMsgHandler(
    looper: Looper,
    private val hmView: HmcpVideoView,
    private val methodChannel: MethodChannel,
    private val controlListener: OnContronListener
) : Handler(looper) {

    /**
     * HaimaPlayerListener posts these codes, and handleMessage ignores any code not listed here.
     */
    companion object {
        const val MSG_NET = 1001
        const val MSG_INIT_SUCCESS = 1000
        const val MSG_PIN_CODE = 1002
        const val MSG_FIRST_FRAME = 1003
        const val MSG_IDLE_REMIND = 1004
        const val MSG_SEAT_CHANGED = 1005
    }

    /**
     * Stays null until setEventSink is called. While it is null, updateNetDelay still reschedules
     * itself but sends nothing.
     */
    private var eventSink: EventChannel.EventSink? = null

    private fun notifyIdleRemind(remainingSeconds: Int) {
        methodChannel.invokeMethod("onIdleRemind", remainingSeconds)
    }

    private fun notifyPinCode(pinInfo: Any?) {
        // Any obj that is not a Map, including null, is dropped without notifying Flutter.
        if (pinInfo !is Map<*, *>) return
        methodChannel.invokeMethod("onPinCode", pinInfo)
    }

    private fun notifyFirstFrame() {
        Log.d("HaimaView", "HaimaMsgHandler.onFirstFrame: " + hmView.streamUrl)
        Log.d("HaimaView", "HaimaMsgHandler.onFirstFrame: " + HmcpManager.getInstance().cloudId)
        // Auto get pin code after first frame is received.
        hmView.getPinCode(controlListener)
    }

    private fun notifyInitSuccess() {
        val cloudId = HmcpManager.getInstance().cloudId
        Log.d("HaimaView", "HaimaMsgHandler.play call onInitSuccess with cid: $cloudId")
        methodChannel.invokeMethod("onInitSuccess", cloudId, object: MethodChannel.Result {
            override fun success(result: Any?) {
                // A null reply from Flutter leaves the view unplayed and sends no
                // onConnectionSuccess.
                if (result != null) {
                    hmView.play()
                    methodChannel.invokeMethod("onConnectionSuccess", null)
                }
            }

            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
                Log.e("HaimaView", "requestServerSession#error: $errorCode, $errorMessage")
            }

            override fun notImplemented() {}
        })
    }

    private fun notifySeatChanged(seatList: Any?) {
        if (seatList !is List<*>) return
        methodChannel.invokeMethod("onSeatChanged", seatList)
    }

    private fun updateNetDelay() {
        // Removing any pending MSG_NET first keeps a single 3000 ms poll loop, even if MSG_NET is
        // posted again while one is queued.
        removeMessages(MSG_NET)
        sendEmptyMessageDelayed(MSG_NET, 3000)

        val info = hmView.clockDiffVideoLatencyInfo
        // Missing latency info gives 0, so Flutter receives {name: rtt, data: 0}.
        val netDelay = info?.netDelay ?: 0
        eventSink?.success(mapOf("name" to "rtt", "data" to netDelay))
        Log.d("HaimaView", "HaimaMsgHandler.updateNetDelay with value: $netDelay")
    }

    fun setEventSink(sink: EventChannel.EventSink?) {
        eventSink = sink
    }

    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
        Log.d("HaimaView", "HaimaMsgHandler.handleMessage, msg: ${msg.what}, obj: ${msg.obj}, arg1: ${msg.arg1}")

        when (msg.what) {
            MSG_NET -> {
                updateNetDelay()
            }
            MSG_INIT_SUCCESS -> { // Init success
                notifyInitSuccess()
            }
            MSG_FIRST_FRAME -> {
                notifyFirstFrame()
            }
            MSG_PIN_CODE -> {
                notifyPinCode(msg.obj)
            }
            MSG_IDLE_REMIND -> {
                notifyIdleRemind(msg.arg1)
            }
            MSG_SEAT_CHANGED -> {
                notifySeatChanged(msg.obj)
            }
        }
    }
}
