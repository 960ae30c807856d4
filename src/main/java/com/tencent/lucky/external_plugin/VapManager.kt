/*
 * Drives one MediaPlayer per Flutter texture: initVap creates the channel, Surface and player, and
 * the player's listeners report back over that channel. dispose tears these down and frees the
 * texture. Call initVap before dispose, and note that fail can report only once the channel
 * exists.
 */
package com.tencent.lucky.external_plugin

import android.content.Context
import android.media.MediaPlayer
import android.util.Log
import android.view.Surface
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodChannel
import io.flutter.view.TextureRegistry
import java.io.File

/**
 * Plays one VAP file with MediaPlayer onto the Surface of a Flutter texture, repeatCount extra
 * times, and reports onVideoStart, onVideoComplete and onFailed on the player's own channel.
 */
class VapManager(
    private val entry: TextureRegistry.SurfaceTextureEntry,
    private val textureId: Long,
    private val context: Context,
    private val filePath: String,
    private val repeatCount: Int,
    private val binding: FlutterPlugin.FlutterPluginBinding
) {
    companion object {
        const val TAG = "VapManager"
    }

    private var channel: MethodChannel? = null
    private var surface: Surface? = null
    private var player: MediaPlayer? = null
    /**
     * With repeatCount 2 the file plays three times, and with 0 or a negative value it plays once,
     * because only a positive count triggers a replay.
     */
    private var playsLeft = repeatCount

    /** Opens the player's channel and starts playing the file on the texture. */
    fun initVap(textureId: Int, channelId: Int) {
        val channel = MethodChannel(binding.binaryMessenger, "flutter_vap_view_method_channel_$channelId")
        // Stored before any check, so fail, which reports through this field, reaches Dart even
        // when the file cannot be read.
        this.channel = channel
        val file = File(filePath)
        // An unreadable file stops here with onFailed, before any Surface or player exists, so
        // dispose then only frees the texture.
        if (!file.canRead()) {
            fail("file not readable: $filePath")
            return
        }
        val surface = Surface(entry.surfaceTexture())
        this.surface = surface
        val player = MediaPlayer()
        this.player = player
        player.setSurface(surface)
        player.setOnPreparedListener {
            it.start()
            // Sent once, on preparation; replays started from the completion listener send
            // nothing.
            channel.invokeMethod("onVideoStart", null)
        }
        player.setOnCompletionListener {
            if (playsLeft > 0) {
                playsLeft--
                it.seekTo(0)
                it.start()
            } else {
                channel.invokeMethod("onVideoComplete", null)
            }
        }
        player.setOnErrorListener { _, what, extra ->
            fail("play error $what/$extra")
            // Returning true marks the error as handled, so MediaPlayer does not go on to call the
            // completion listener.
            true
        }
        try {
            player.setDataSource(file.absolutePath)
            player.prepareAsync()
        } catch (e: Exception) {
            // A failing setDataSource or prepareAsync is reported like a playback error; the
            // player stays allocated until dispose.
            fail("cannot open $filePath: ${e.message}")
        }
        Log.d(TAG, "initVap texture $textureId channel $channelId: $filePath")
    }

    private fun fail(errorMsg: String) {
        Log.w(TAG, errorMsg)
        channel?.invokeMethod("onFailed", mapOf("errorMsg" to errorMsg))
    }

    /** Stops and releases the player and the Surface, then the texture. */
    fun dispose() {
        player?.run {
            // stop runs only while playing; release follows either way.
            if (isPlaying) stop()
            release()
        }
        player = null
        surface?.release()
        surface = null
        // The texture entry is released last, after the Surface that drew onto it.
        entry.release()
        Log.d(TAG, "dispose texture $textureId")
    }
}
