/*
 * Forwards the owner's lifecycle events to the HmcpVideoView and logs each one, so the streaming
 * view starts, pauses, stops and is destroyed along with its owner. Nothing happens until the
 * observer is added to a Lifecycle.
 */
package com.dalvevex.cloudgame.haima

import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.haima.hmcp.widgets.HmcpVideoView

class HaimaLifecycleObserver(private val hmView: HmcpVideoView) : LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun destroy() {
        hmView.onDestroy()
        Log.d("HaimaView", "HaimaLifecycleObserver.destroy")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun pause() {
        hmView.onPause()
        Log.d("HaimaView", "HaimaLifecycleObserver.pause")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun resume() {
        // On resume the view gets onRestart(-1) before onResume, every time, including the first
        // resume after start.
        hmView.onRestart(-1)
        hmView.onResume()
        Log.d("HaimaView", "HaimaLifecycleObserver.resume")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun start() {
        hmView.onStart()
        Log.d("HaimaView", "HaimaLifecycleObserver.start")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun stop() {
        hmView.onStop()
        Log.d("HaimaView", "HaimaLifecycleObserver.stop")
    }
}
