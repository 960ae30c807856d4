/*
 * Hosts a cloud-game stream inside a Flutter platform view, with a FrameLayout that stacks the
 * SDK's GameView under a ControlView overlay. Dart sends commands over a per-view method channel,
 * and handleMethodCall routes each one to the SDK, to the multiplayer seat API or to the overlay.
 * SDK and seat callbacks go back to Dart as method-channel invocations, while round-trip times go
 * out on a separate event channel. Starting is a handshake: onInitSuccess hands the client session
 * to Dart, and the string Dart returns is passed to start. The players list is refreshed by
 * seat-change callbacks and read by changeRole to check seats.
 */
package com.dalvevex.cg

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.FrameLayout.LayoutParams

import com.tencent.tcgsdk.api.CursorStyle
import com.tencent.tcgsdk.api.CursorType
import com.tencent.tcgsdk.api.CursorType.TouchClickKey.MOUSE_LEFT
import com.tencent.tcgsdk.api.GameView
import com.tencent.tcgsdk.api.IGameArchive.IArchiveListener
import com.tencent.tcgsdk.api.IIDleListener
import com.tencent.tcgsdk.api.IJitterListener
import com.tencent.tcgsdk.api.IPcTcgSdk
import com.tencent.tcgsdk.api.IRTCResult
import com.tencent.tcgsdk.api.ITcgListener
import com.tencent.tcgsdk.api.LogLevel
import com.tencent.tcgsdk.api.ScaleType
import com.tencent.tcgsdk.api.TcgSdk2
import com.tencent.tcgsdk.api.multiplayer.IMultiPlayer
import com.tencent.tcgsdk.api.multiplayer.ISeatListener
import com.tencent.tcgsdk.api.multiplayer.Role

import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.EventChannel.EventSink
import io.flutter.plugin.common.EventChannel.StreamHandler
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.platform.PlatformView

internal class CloudGameView(context: Context, viewId: Int, params: Map<String?, Any?>?, binaryMessenger: BinaryMessenger) : PlatformView {
  private val context: Context
  private val methodChannel: MethodChannel
  private val eventChannel: EventChannel
  /**
   * Set when Dart starts listening on the event channel and cleared on cancel; while it is null,
   * RTT samples are dropped.
   */
  private var eventSink: EventSink? = null
  private val frameLayout: FrameLayout
  private val gameView: GameView
  /**
   * These three are assigned only during construction, by initSdk and initControlView; reading
   * them before that throws UninitializedPropertyAccessException.
   */
  private lateinit var controlView: ControlView
  private lateinit var sdk: IPcTcgSdk
  private lateinit var multiPlayer: IMultiPlayer

  /**
   * User ids by seat index; an empty string marks an empty seat.
   */
  private var players: List<String> = emptyList()

  /**
   * Only creates the channels and views; no handlers are attached until setUpChannels runs in the
   * second init block.
   */
  init {
    this.context = context
    methodChannel = MethodChannel(
      binaryMessenger, "dalvevex/cg_view_$viewId")
    eventChannel = EventChannel(binaryMessenger, "dalvevex/cg_view_event_$viewId")
    frameLayout = FrameLayout(
      this.context
    )
    gameView = GameView(this.context)
  }

  private fun setUpChannels() {
    methodChannel.setMethodCallHandler { call: MethodCall, result: MethodChannel.Result -> handleMethodCall(call, result) }
    eventChannel.setStreamHandler(object : StreamHandler {
      override fun onListen(arguments: Any?, events: EventSink?) {
        eventSink = events
      }

      override fun onCancel(arguments: Any?) {
        eventSink = null
      }
    })
  }

  private fun handleMethodCall(call: MethodCall, result: MethodChannel.Result) {
    Log.d(TAG, "handleMethodCall: " + call.method)
    when (call.method) {
      "getMoveSensitivity" -> result.success(gameView.moveSensitivity)
      "setMoveSensitivity" -> {
        // The argument must arrive as a Dart double; an integer argument fails this cast.
        val sensitivity = call.arguments as Double
        gameView.moveSensitivity = sensitivity.toFloat()
        result.success(null)
      }
      "setCursorType" -> {
        val type = call.arguments as Int
        // Maps the integer codes 0 to 4 onto cursor types; any other value, for example 7, falls
        // back to RELATIVE_TOUCH.
        val cursorType = when (type) {
          0 -> CursorType.NO_CURSOR
          1 -> CursorType.NO_CURSOR_TOUCH
          2 -> CursorType.TOUCH
          3 -> CursorType.RELATIVE_TOUCH
          4 -> CursorType.RELATIVE_MOVE
          else -> CursorType.RELATIVE_TOUCH
        }
        gameView.cursorType = cursorType
        result.success(null)
      }
      "setCursorStyle" -> {
        val style = call.arguments as Int
        // Only 1 selects NORMAL; every other value, 0 included, selects HUGE.
        sdk.setCursorStyle(
          if (style == 1) CursorStyle.NORMAL else CursorStyle.HUGE, null)
        result.success(null)
      }
      "getCurrentCursorType" -> {
        // Inverse of the setCursorType mapping; -1 is returned if the current type matches none of
        // the five.
        var cursorTypeInt = -1
        when (gameView.currentCursorType) {
          CursorType.NO_CURSOR -> cursorTypeInt = 0
          CursorType.NO_CURSOR_TOUCH -> cursorTypeInt = 1
          CursorType.TOUCH -> cursorTypeInt = 2
          CursorType.RELATIVE_TOUCH -> cursorTypeInt = 3
          CursorType.RELATIVE_MOVE -> cursorTypeInt = 4
        }
        result.success(cursorTypeInt)
      }
      "enableLocalAudio" -> {
        sdk.enableLocalAudio(call.arguments as Boolean)
        result.success(null)
      }
      "stop" -> {
        stopSdk()
        result.success(null)
      }
      "syncSeatInfo" -> {
        multiPlayer.syncSeatInfo()
        result.success(null)
      }
      "resetIdleTimer" -> {
        // A left-button press followed by a release counts as user input, which restarts the idle
        // countdown configured in initSdk.
        sdk.sendMouseLeft(true)
        sdk.sendMouseLeft(false)
        result.success(null)
      }
      "changeRole" -> {
        // Expects a map with uid, role and seatIndex; role is compared by its string form, so
        // anything other than PLAYER's name means VIEWER, and a missing or non-Int seatIndex
        // becomes 0.
        val args = call.arguments as Map<*, *>
        val uid = args["uid"].toString()
        val role = if (args["role"].toString()
            .equals(Role.PLAYER.toString())
        ) Role.PLAYER else Role.VIEWER
        val seatIndex = args["seatIndex"] as? Int ?: 0

        // With players ["a", ""], seatIndex 2 is rejected because 2 > 1. Failures are replied
        // through success with a message string, so Dart gets null on success and a string
        // otherwise.
        if (role == Role.PLAYER) {
          if (seatIndex > players.size - 1) {
            Log.e(TAG, "changeRole: invalid seatIndex:$seatIndex")
            result.success("invalid seatIndex")
            return
          }
          if (players.contains(uid)) {
            Log.e(TAG, "changeRole: $uid is already a player.")
            result.success("$uid is already a player")
            return
          }
          // An empty seat takes one change call. An occupied seat first demotes its occupant to
          // viewer, and only that callback promotes uid, so the reply comes after two SDK round
          // trips.
          if (players[seatIndex] == "") { // empty seat
            multiPlayer.change(uid, Role.PLAYER, seatIndex) { code -> replyPlayerChanged(result, code) }
          } else { // there is a player in the seat
            multiPlayer.change(players[seatIndex], Role.VIEWER, seatIndex) { code ->
              promoteToPlayer(
                uid, seatIndex, result, code
              )
            }
          }
          return
        }

        // The viewer path skips the range and duplicate checks above.
        multiPlayer.change(uid, Role.VIEWER, seatIndex) { code -> replyViewerChanged(result, code) }
      }
      "pause" -> sdk.pause(object : IRTCResult {
        override fun onSuccess() {
          result.success(true)
        }

        override fun onFailed(errMsg: String?) {
          result.success(false)
        }

        override fun onTimeout() {
          result.success(false)
        }
      })
      "resume" -> sdk.resume(object : IRTCResult {
        override fun onSuccess() {
          result.success(true)
        }

        override fun onFailed(errMsg: String?) {
          result.success(false)
        }

        override fun onTimeout() {
          result.success(false)
        }
      })
      "toggleKeyboard" -> {
        controlView.toggleKeyboard()
        result.success(null)
      }
      "hideKeyboard" -> {
        // The guard means a hide request while the keyboard is already hidden does nothing.
        if (controlView.isKeyboardShown) {
          controlView.setKeyboardShown(false)
        }
        result.success(null)
      }
      "showJoyStick" -> {
        val args = call.arguments as Map<String, *>
        // config is optional; a missing key passes null to setJoyStickShown.
        val config = args["config"]?.toString()
        if (!controlView.isJoyStickShown) {
          controlView.setJoyStickShown(true, config)
        }
        result.success(null)
      }
      "hideJoyStick" -> {
        if (controlView.isJoyStickShown) {
          controlView.setJoyStickShown(false, null)
        }
        result.success(null)
      }
      "toggleJoyStick" -> {
        controlView.toggleJoyStick()
        result.success(null)
      }
    }
  }

  /**
   * The reply helpers share one convention: code 0 replies null, and any other code replies
   * "error: <code>".
   */
  private fun replyPlayerChanged(result: MethodChannel.Result, code: Int) {
    if (code == 0) {
      result.success(null)
    } else {
      result.success("error: $code")
    }
  }

  /**
   * Second step of a seat takeover; if demoting the occupant failed, uid is not promoted and the
   * demotion's code is reported.
   */
  private fun promoteToPlayer(uid: String, seatIndex: Int, result: MethodChannel.Result, code: Int) {
    if (code == 0) {
      multiPlayer.change(uid, Role.PLAYER, seatIndex) { playerCode -> replyPromoteResult(result, playerCode) }
    } else {
      result.success("error: $code")
    }
  }

  private fun replyPromoteResult(result: MethodChannel.Result, code: Int) {
    if (code == 0) {
      result.success(null)
    } else {
      result.success("error: $code")
    }
  }

  private fun replyViewerChanged(result: MethodChannel.Result, code: Int) {
    if (code == 0) {
      result.success(null)
    } else {
      result.success("error: $code")
    }
  }

  /**
   * Forwards SDK connection and init events to Dart under the same method names.
   */
  private val tcgListener: ITcgListener = object : ITcgListener {
    override fun onConnectionSuccess() {
      Log.d(TAG, "onConnectionSuccess: ")
      methodChannel.invokeMethod("onConnectionSuccess", null)
      // Applies fixed display defaults on connect, replacing any cursor type or style Dart set
      // earlier: huge cursor, relative touch, taps as left clicks and aspect-fill scaling.
      sdk.setCursorStyle(CursorStyle.HUGE, null)
      gameView.cursorType = CursorType.RELATIVE_TOUCH
      gameView.touchClickKey = MOUSE_LEFT
      gameView.scaleType = ScaleType.ASPECT_FILL
    }

    override fun onConnectionTimeout() {
      Log.e(TAG, "onConnectionTimeout: ")
      methodChannel.invokeMethod("onConnectionTimeout", null)
    }

    override fun onConnectionFailure(state: Int, errorMsg: String) {
      Log.e(TAG, "onConnectionFailure: $state, $errorMsg")
      // Dart receives the state under the key errorCode.
      val args = mapOf("errorCode" to state, "errorMsg" to errorMsg)
      methodChannel.invokeMethod("onConnectionFailure", args)
    }

    override fun onInitSuccess(clientSession: String) {
      // Logs only the session's length, never its content.
      Log.d(TAG, "onInitSuccess: length=" + clientSession.length)
      // Posted to the main looper 100 ms later. Dart's reply is passed to startSdk; a null reply
      // means start is never called, and an error is only logged.
      Handler(Looper.getMainLooper()).postDelayed({
        methodChannel.invokeMethod("onInitSuccess", clientSession, object : MethodChannel.Result {
          override fun success(result: Any?) {
            if (null != result) {
              startSdk(result as String?)
            }
          }

          override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
            Log.e(TAG, "requestServerSession#error: $errorCode, $errorMessage")
          }

          override fun notImplemented() {}
        })
      }, 100)
    }

    override fun onInitFailure(errorCode: Int) {
      Log.e(TAG, "onInitFailure: $errorCode")
      methodChannel.invokeMethod("onInitFailure", errorCode)
    }

    override fun onDrawFirstFrame() {
      Log.d(TAG, "onDrawFirstFrame: ")
      methodChannel.invokeMethod("onDrawFirstFrame", null)
    }
  }
  private val archiveListener: IArchiveListener = GameArchiveListener()
  /**
   * Each RTT sample from the SDK is pushed to the event channel.
   */
  private val jitterListener = IJitterListener { rttMs -> sendRtt(rttMs) }
  private val idleListener = IIDleListener { sendIdleRemind() }

  private val seatListener: ISeatListener = object : ISeatListener {
    override fun onRoleApplied(userId: String, role: Role, seatIndex: Int) {
      Log.d(TAG, "onRoleApplied: " + userId + ", " + role.name + ", " + seatIndex)
      // role is sent as its string form, which matches the comparison changeRole makes.
      val args = mapOf("userID" to userId, "role" to role.toString(), "seatIndex" to seatIndex)
      methodChannel.invokeMethod("onRoleApplied", args)
    }

    override fun onSeatChanged(userId: String, previousSeat: List<String>?, seatList: List<String>?) {
      Log.d(TAG, "onSeatChanged: players=$seatList")
      // A null seat list becomes empty, so changeRole rejects every PLAYER request until the next
      // seat update.
      players = seatList ?: emptyList()
      methodChannel.invokeMethod("onSeatChanged", seatList)
    }
  }

  // Runs after the listeners above are initialized, since the SDK setup registers them.
  init {
    setUpChannels()
    initGameView()
    initSdk()
    initControlView()
  }

  private fun sendIdleRemind() {
    // Sends the fixed argument 60 with every reminder.
    methodChannel.invokeMethod("onIdleRemind", 60)
  }

  private fun initControlView() {
    // Added after the GameView, so the overlay is drawn on top and receives touches first.
    controlView = ControlView(context)
    controlView.setSDK(sdk)
    frameLayout.addView(controlView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
  }

  private fun initGameView() {
    gameView.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
    frameLayout.addView(gameView)
  }

  private fun initSdk() {
    // Builds the session with a 10000 ms timeout, local audio off until enableLocalAudio, and an
    // idle time of 4 * 60 * 1000 = 240000 ms, which is four minutes.
    sdk = TcgSdk2.Builder(context, CgPlugin.appId, tcgListener, gameView)
      .timeout(10000)
      .logLevel(LogLevel.INFO)
      .localAudio(false)
      .idleTimeMs(4 * 60 * 1000).build()
    sdk.registerGameArchiveListener(archiveListener)
    sdk.registerJitterListener(jitterListener)
    sdk.registerIDleListener(idleListener)
    // The multiplayer handle comes from the built SDK, and registering the seat listener keeps
    // players current.
    multiPlayer = sdk.supportMultiPlayer()
    multiPlayer.registerSeatChangeListener(seatListener)
  }

  private fun sendRtt(rttMs: Long) {
    // Reads eventSink once into a local, so the null check and the send use the same value.
    val sink = eventSink
    if (sink != null) {
      sink.success(mapOf("name" to "rtt", "data" to rttMs))
    }
  }

  private fun startSdk(userSig: String?) {
    sdk.start(userSig)
  }

  /**
   * Unregisters every listener before stopping, so no further callbacks reach the channels. Runs
   * from both the "stop" call and dispose.
   */
  private fun stopSdk() {
    Log.d(TAG, "stop")
    multiPlayer.unRegisterSeatChangeListener(seatListener)
    sdk.unRegisterTcgListener(tcgListener)
    sdk.unRegisterGameArchiveListener(archiveListener)
    sdk.unRegisterJitterListener(jitterListener)
    sdk.unRegisterIDleListener(idleListener)
    sdk.stop()
  }

  /**
   * Only logs archive load and save progress and keeps no state.
   */
  class GameArchiveListener : IArchiveListener {
    override fun onLoadGameArchive(
      status: Int, userID: String?, gameID: String?, name: String?,
      url: String?, saveType: String?, categoryID: String?,
      archiveSize: Long, loadedSize: Long
    ) {
      Log.d(
        TAG, "onLoadGameArchive: status=" + status + ", userID=" + userID + ", gameID=" + gameID
            + ", name=" + name + ", url=" + url + ", saveType=" + saveType + ", categoryID=" +
            categoryID + ", archiveSize=" + archiveSize + ", loadedSize=" + loadedSize
      )
    }

    override fun onSaveGameArchive(
      status: Int, userID: String?, gameID: String?, name: String?,
      md5: String?, saveType: String?, categoryID: String?,
      archiveSize: Long, savedSize: Long
    ) {
      Log.d(
        TAG, "onSaveGameArchive: status=" + status + ", userID=" + userID + ", gameID=" + gameID
            + ", name=" + name + ", md5=" + md5 + ", saveType=" + saveType + ", categoryID=" +
            categoryID + ", archiveSize=" + archiveSize + ", savedSize=" + savedSize
      )
    }
  }

  /**
   * Stops the SDK first, then detaches both channel handlers so Dart calls no longer reach this
   * view.
   */
  override fun dispose() {
    Log.d(TAG, "dispose: ")
    stopSdk()
    methodChannel.setMethodCallHandler(null)
    eventChannel.setStreamHandler(null)
  }

  /**
   * Returns the FrameLayout rather than the GameView, so Flutter shows the overlay together with
   * the stream.
   */
  override fun getView(): View {
    return frameLayout
  }

  companion object {
    private const val TAG = "CgView"
  }
}
