/*
 * Turns selected player status callbacks into HaimaMsgHandler message codes and posts them to the
 * given handler, so the Flutter-facing work runs on that handler's looper instead of inside the
 * callback. Status data arrives as JSON text, and its STATUS field picks the message. Unknown
 * statuses are ignored, and unparsable text only prints a stack trace. The other callbacks either
 * log their arguments or do nothing.
 */
package com.dalvevex.cloudgame.haima

import android.os.Handler
import android.util.Log
import com.haima.hmcp.HmcpManager
import com.haima.hmcp.beans.Message
import com.haima.hmcp.enums.ErrorType
import com.haima.hmcp.enums.NetWorkState
import com.haima.hmcp.listeners.HmcpPlayerListener
import com.haima.hmcp.utils.StatusCallbackUtil
import org.json.JSONException
import org.json.JSONObject

/**
 * The handler may be null, in which case the init and first-frame branches post nothing.
 */
class HaimaPlayerListener(private val handler: Handler?): HmcpPlayerListener {

    override fun HmcpPlayerStatusCallback(data: String?) {
        val cloudId = HmcpManager.getInstance().cloudId
        Log.d("HaimaView", "HaimaPlayerListener.HmcpPlayerStatusCallback data: $data, cloudId: $cloudId")
        try {
            val jsonObject = JSONObject(data)
            when (jsonObject.getInt(StatusCallbackUtil.STATUS)) {
                1 -> { // Init success
                    // Removing any pending copy before sending means repeated callbacks leave at
                    // most one queued MSG_INIT_SUCCESS, so Flutter is not asked twice for a
                    // backlog.
                    handler?.removeMessages(HaimaMsgHandler.MSG_INIT_SUCCESS)
                    handler?.sendEmptyMessage(HaimaMsgHandler.MSG_INIT_SUCCESS)
                }
                102 -> {
                    // The same de-duplication applies here: at most one first-frame message stays
                    // queued, which means at most one pin code request for a backlog.
                    handler?.removeMessages(HaimaMsgHandler.MSG_FIRST_FRAME)
                    handler?.sendEmptyMessage(HaimaMsgHandler.MSG_FIRST_FRAME)
                }
                36 -> {
                    // Notify user idle remaining time.
                    handler?.removeMessages(HaimaMsgHandler.MSG_IDLE_REMIND)
                    val message = handler?.obtainMessage(HaimaMsgHandler.MSG_IDLE_REMIND)
                    // The remaining time is fixed at 60 and is not read from the callback's JSON.
                    // It reaches Flutter through arg1 as the onIdleRemind argument.
                    message?.arg1 = 60
                    handler?.sendMessage(message!!)
                }
            }
        } catch (e: JSONException) {
            // Malformed JSON or a missing STATUS field ends up here, and no message is posted.
            e.printStackTrace()
        }
    }

    override fun onCloudDeviceStatus(status: String?) {
    }

    override fun onError(errorType: ErrorType?, msg: String?) {
        Log.d("HaimaView", "HaimaPlayerListener.onError, errorType: $errorType, msg: $msg")
    }

    override fun onExitQueue() {
        Log.d("HaimaView", "HaimaPlayerListener.onExitQueue")
    }

    override fun onInputDevice(device: Int, operation: Int) {
    }

    override fun onInputMessage(message: String?) {
    }

    override fun onInterceptIntent(intentData: String?) {
    }

    override fun onMessage(message: Message?) {
        Log.d("HaimaView", "HaimaPlayerListener.onMessage, msg: $message")
    }

    override fun onNetworkChanged(state: NetWorkState?) {
        Log.d("HaimaView", "HaimaPlayerListener.onNetworkChanged, state: $state")
    }

    override fun onPermissionNotGranted(permission: String?) {
    }

    override fun onPlayStatus(status: Int, value: Long, data: String?) {
        Log.d("HaimaView", "HaimaPlayerListener.onPlayStatus, status: $status, value: $value, data: $data")
    }

    override fun onPlayerError(errorCode: String?, errorMsg: String?) {
         Log.d("HaimaView", "HaimaPlayerListener.onPlayerError, errorCode: $errorCode, errorMsg: $errorMsg")
    }

    override fun onSceneChanged(scene: String?) {
        Log.d("HaimaView", "HaimaPlayerListener.onSceneChanged, scene: $scene")
    }

    override fun onSuccess() {
        Log.d("HaimaView", "HaimaPlayerListener.onSuccess")
    }
}
