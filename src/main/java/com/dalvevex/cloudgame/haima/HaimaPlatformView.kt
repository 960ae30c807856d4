/*
 * Embeds a cloud-game video view in Flutter as a platform view, with per-view method and event
 * channels carrying commands in and SDK events out. Construction wires the channels, reads the
 * creation params and starts SDK initialisation; only a successful init creates the HmcpVideoView,
 * which then attaches a lifecycle observer, gets a HaimaMsgHandler for its events and starts play.
 * The event sink is shared between this class and the handler, whichever is set up first. stopGame
 * is the single teardown path, reached from Dart, from a lost control session or from dispose.
 */
package com.dalvevex.cloudgame.haima

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.os.Looper
import android.util.Base64
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.annotation.NonNull
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner

import com.haima.hmcp.Constants
import com.haima.hmcp.HmcpManager
import com.haima.hmcp.beans.UserInfo
import com.haima.hmcp.enums.ScreenOrientation
import com.haima.hmcp.listeners.OnContronListener
import com.haima.hmcp.listeners.OnInitCallBackListener
import com.haima.hmcp.widgets.HmcpVideoView

import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.platform.PlatformView

class HaimaPlatformView(
    private val context: Context,
    viewId: Int,
    private val params: Map<String, Any>?,
    binaryMessenger: BinaryMessenger
) : PlatformView {

    /**
     * Stays null until SDK init succeeds, so every use goes through a null-safe call.
     */
    private var gameView: HmcpVideoView? = null
    /**
     * Exists from construction and is what Flutter shows; the game view is added to it later.
     */
    private val container: FrameLayout = FrameLayout(context)

    /**
     * The viewId suffix gives each platform view instance its own channel pair, so several views
     * do not receive each other's calls.
     */
    private val methodChannel: MethodChannel =
        MethodChannel(binaryMessenger, "dalvevex/cg_view_$viewId")
    private val eventChannel: EventChannel =
        EventChannel(binaryMessenger, "dalvevex/cg_view_event_$viewId")
    /**
     * Set by onListen and cleared by onCancel; it may arrive before or after the handler exists,
     * which is why both places forward it.
     */
    private var eventSink: EventChannel.EventSink? = null
    private var eventHandler: HaimaMsgHandler? = null
    private var lifecycleObserver: LifecycleObserver? = null

    /**
     * These stay empty strings only when params is null or empty; a present map turns each missing
     * key into null.
     */
    private var bid: String? = ""
    private var cToken: String? = ""
    private var channelId: String? = ""
    private var uid: String? = ""
    private var gamePackage: String? = ""
    private var gameChannel: String? = ""
    private var pinCode: String? = ""
    private var cid: String? = ""
    private var rid: String? = ""
    private var playTimeSeconds: Int = 0
    private var streamType: Int = 0
    private var debugEnabled: Boolean = false

    /**
     * Order matters: initSdk reads bid, channelId and debugEnabled, so initParams must run first.
     */
    init {
        setupChannels()
        initParams()
        initSdk()
    }

    private fun setupChannels() {
        methodChannel.setMethodCallHandler { call, result ->
            handleMethodCall(call, result)
        }
        eventChannel.setStreamHandler(object : EventChannel.StreamHandler {
            override fun onListen(arguments: Any?, sink: EventChannel.EventSink?) {
                eventSink = sink
                eventHandler?.setEventSink(eventSink)
            }

            override fun onCancel(arguments: Any?) {
                eventSink = null
                eventHandler?.setEventSink(null)
            }
        })
    }

    /**
     * Every branch, including unknown method names, replies success(null); before the game view
     * exists the view calls are skipped but the reply is still sent.
     */
    private fun handleMethodCall(call: MethodCall, result: MethodChannel.Result) {
        Log.d("HaimaView", "handleMethodCall: " + call.method)
        when (call.method) {
            "backToGame" -> {
                gameView?.backToGame()
                result.success(null)
            }
            "resume" -> {
                gameView?.restartGame(0)
                result.success(null)
            }
            "stop" -> {
                stopGame()
                result.success(null)
            }
            "pause" -> {
                gameView?.pauseGame()
                result.success(null)
            }
            "fullscreen" -> {
                // Only schedules a redraw of the container 200 ms later; the game view is not
                // resized here.
                container.postInvalidateDelayed(200)
                result.success(null)
            }
            "resetIdleTimer" -> {
                gameView?.resetInputTimer(true)
                result.success(null)
            }
            else -> result.success(null)
        }
    }

    /**
     * Runs only from the SDK init success callback, and startPlay comes last so the listener,
     * handler and user info are all in place before play begins.
     */
    private fun createGameView() {
        gameView = HmcpVideoView(context)
        val layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        container.addView(gameView, layoutParams)
        attachLifecycle()
        // The handler runs on the main looper, so queued messages such as MSG_NET are handled on the
        // UI thread.
        eventHandler = HaimaMsgHandler(Looper.getMainLooper(), gameView!!, methodChannel, controlListener)
        eventHandler?.setEventSink(eventSink)
        gameView?.setHmcpPlayerListener(HaimaPlayerListener(eventHandler!!))
        // The same uid is used as both token and user id.
        val userInfo = UserInfo().apply {
            userToken = uid
            userId = uid
        }
        gameView?.setUserInfo(userInfo)
        gameView?.setConfigInfo("")
        startPlay()
    }

    private fun initParams() {
        Log.d("HaimaView", "HaimaView.initParams: $params")
        // For example stream_type "2" gives 2, while a non-numeric string makes toInt throw
        // NumberFormatException; debug becomes true only for "true" in any letter case, so "yes"
        // gives false.
        params?.takeIf { it.isNotEmpty() }?.let { map ->
            bid = map["bid"]?.toString()
            cToken = map["c_token"]?.toString()
            channelId = map["channel_id"]?.toString()
            uid = map["uid"]?.toString()
            map["token"]?.toString()
            gamePackage = map["game_pkg"]?.toString()
            gameChannel = map["game_channel"]?.toString()
            rid = map["rid"]?.toString()
            pinCode = map["pin_code"]?.toString()
            streamType = map["stream_type"]?.toString()?.toInt() ?: 0
            map["access_key"]?.toString()
            cid = map["cid"]?.toString()
            debugEnabled = map["debug"]?.toString()?.toBoolean() ?: false
        }
    }

    private fun startPlay() {
        Log.d("HaimaView", "startPlay, gameView created: ${gameView != null}, cid: $cid, pinCode: $pinCode, streamType: $streamType, bid: $bid, gamePackage: $gamePackage")
        // Without a view there is nothing to play, and no MSG_NET message is sent.
        gameView ?: return
        // Without a pin code a new session is started from the bundle; with one, contronPlay joins
        // an existing session identified by cid and pin code.
        if (pinCode.isNullOrEmpty()) {
            val bundle = Bundle().apply {
                putSerializable("orientation", ScreenOrientation.LANDSCAPE)
                // Multiplied by 1000, so 30 would become 30000.
                putInt("playTime", playTimeSeconds * 1000)
                putInt("priority", 0)
                putString("appName", gamePackage)
                putString("appChannel", gameChannel)
                putString("cToken", cToken)
                putInt("streamType", streamType)
                // DEFAULT encoding ends with a line break, so for example rid "ab" becomes
                // "YWI=\n". A null rid is passed through as null.
                putString("protoData", rid?.let { Base64.encodeToString(it.toByteArray(Charsets.UTF_8), Base64.DEFAULT) })
            }
            gameView?.play(bundle)
        } else {
            gameView?.contronPlay(
                cid, pinCode, streamType, bid,
                true, "", "", "", controlListener
            )
        }
        // Runs after both branches, so polling starts whichever way play began.
        startNetDelayPolling()
    }

    private fun initSdk() {
        // These are global SDK flags, so the last view initialised decides logging for all of
        // them.
        Constants.IS_ERROR = debugEnabled
        Constants.IS_INFO = debugEnabled
        Constants.IS_DEBUG = debugEnabled
        HmcpManager.getInstance().init(
            Bundle().apply {
                putString(HmcpManager.ACCESS_KEY_ID, bid)
                putString(HmcpManager.CHANNEL_ID, channelId)
            },
            context,
            object : OnInitCallBackListener {
                // On failure no game view is ever created; Dart is told through onInitFailure with
                // argument 0.
                override fun fail(msg: String) {
                    Log.e("HaimaView", "init fail--------$msg")
                    methodChannel.invokeMethod("onInitFailure", 0)
                }

                override fun success() {
                    Log.e("HaimaView", "init success--------")
                    createGameView()
                }
            }
        )
    }

    private fun attachLifecycle() {
        val videoView = gameView ?: return
        // The observer is created even when the context is not a LifecycleOwner; in that case it
        // is kept but never registered.
        lifecycleObserver = HaimaLifecycleObserver(videoView)
        val owner = context as? LifecycleOwner ?: return
        owner.lifecycle.addObserver(lifecycleObserver!!)
    }

    private fun startNetDelayPolling() {
        eventHandler?.sendEmptyMessage(HaimaMsgHandler.MSG_NET)
    }

    private fun stopGame() {
        Log.d("HaimaView", "stop")
        // The pending MSG_NET message is dropped first, so it cannot fire after the view is
        // destroyed. The channels are unregistered last, so Dart calls after this point are not
        // handled.
        stopNetDelayPolling()
        detachLifecycle()
        gameView?.onPause()
        gameView?.onDestroy()
        methodChannel.setMethodCallHandler(null)
        eventChannel.setStreamHandler(null)
    }

    private fun stopNetDelayPolling() {
        eventHandler?.removeMessages(HaimaMsgHandler.MSG_NET)
    }

    /**
     * Removes the observer only if attachLifecycle created one; a context that is not a
     * LifecycleOwner skips this entirely.
     */
    private fun detachLifecycle() {
        val owner = context as? LifecycleOwner ?: return
        if (lifecycleObserver != null) {
            owner.lifecycle.removeObserver(lifecycleObserver!!)
        }
    }

    /**
     * Every callback talks to Dart through eventHandler messages, so nothing is sent before
     * createGameView has made the handler.
     */
    private val controlListener = object : OnContronListener {
        override fun contronLost() {
            Log.d("HaimaView", "OnContronListener.contronLost")
            val message = eventHandler?.obtainMessage(HaimaMsgHandler.MSG_SEAT_CHANGED)
            message?.obj = emptyList<String>()
            eventHandler?.sendMessage(message!!)
            // The MSG_SEAT_CHANGED message with an empty list is queued before teardown, so it is still
            // delivered through the handler.
            stopGame()
        }

        // Only success sends a seat change, carrying a list with this view's uid; a failure is
        // only logged.
        override fun contronResult(success: Boolean, msg: String?) {
            Log.d("HaimaView", "OnContronListener.contronResult success: $success, msg: $msg")
            if (success) {
                val message = eventHandler?.obtainMessage(HaimaMsgHandler.MSG_SEAT_CHANGED)
                message?.obj = listOf(uid)
                eventHandler?.sendMessage(message!!)
            }
        }

        // A message is obtained in every case but sent only when both cid and pin code are
        // non-empty, so partial results never reach Dart.
        override fun pinCodeResult(success: Boolean, cidValue: String?, pinCodeValue: String?, msg: String?) {
            Log.d("HaimaView", "OnContronListener.pinCodeResult call onInitSuccess with cid: $cidValue, pinCode: $pinCodeValue")
            val message = eventHandler?.obtainMessage(HaimaMsgHandler.MSG_PIN_CODE)
            if (!pinCodeValue.isNullOrEmpty() && !cidValue.isNullOrEmpty()) {
                message?.obj = mapOf(
                    "pin_code" to pinCodeValue,
                    "cid" to cidValue
                )
                eventHandler?.sendMessage(message!!)
            }
        }
    }

    /**
     * Returns the container even before the game view exists, so Flutter always has a view to lay
     * out.
     */
    override fun getView(): View {
        return container
    }

    /**
     * dispose returns at once; the 5000 ms task is posted to the container, and the stopGame it
     * runs also unregisters both channels.
     */
    override fun dispose() {
        Log.d("HaimaView", "dispose: ")
        // Tear the game view down a few seconds after disposal
        container.postDelayed({ stopGame() }, 5000)
    }

    /**
     * These four overrides only delegate to the PlatformView defaults, with the NewApi lint check
     * suppressed on each.
     */
    @SuppressLint("NewApi")
    override fun onFlutterViewAttached(@NonNull flutterView: View) {
        super.onFlutterViewAttached(flutterView)
    }

    @SuppressLint("NewApi")
    override fun onFlutterViewDetached() {
        super.onFlutterViewDetached()
    }

    @SuppressLint("NewApi")
    override fun onInputConnectionLocked() {
        super.onInputConnectionLocked()
    }

    @SuppressLint("NewApi")
    override fun onInputConnectionUnlocked() {
        super.onInputConnectionUnlocked()
    }
}
