package com.bb.cast_screen.entry

/**
 * What a control point does to the renderer, reported by the UPnP services.
 */
interface IServiceListener {
    fun onSetUri(uri: String?, metadata: String?)

    fun onPlay()

    fun onPause()

    fun onStop()

    fun onSeek(target: String?)
}
