package com.melberix.interact_video.media

import android.content.Context
import android.media.MediaPlayer

/**
 * Plays one sound at a time (a file or a raw resource) and reports its end or failure.
 */
class AudioPlayer private constructor() {

    interface PlayerCallback {
        fun onError(s: String)

        fun onFinish()
    }

    private var player: MediaPlayer? = null

    fun play(context: Context, path: String?, callback: PlayerCallback?) {
        stop()
        if (path.isNullOrEmpty()) {
            callback?.onError("empty path")
            return
        }
        val mp = MediaPlayer()
        try {
            mp.setDataSource(path)
            start(mp, callback)
            mp.prepareAsync()
        } catch (e: Exception) {
            mp.release()
            callback?.onError(e.message ?: e.toString())
        }
    }

    fun playRaw(context: Context, rawId: Int, callback: PlayerCallback?) {
        stop()
        val mp = MediaPlayer.create(context, rawId)
        if (mp == null) {
            callback?.onError("cannot open raw $rawId")
            return
        }
        start(mp, callback)
        mp.start()
    }

    private fun start(mp: MediaPlayer, callback: PlayerCallback?) {
        player = mp
        mp.setOnPreparedListener { it.start() }
        mp.setOnCompletionListener {
            release(it)
            callback?.onFinish()
        }
        mp.setOnErrorListener { p, what, extra ->
            release(p)
            callback?.onError("error $what/$extra")
            true
        }
    }

    private fun release(mp: MediaPlayer) {
        if (player === mp) player = null
        mp.release()
    }

    fun stop() {
        player?.let {
            try {
                it.stop()
            } catch (ignored: IllegalStateException) {
            }
            it.release()
        }
        player = null
    }

    companion object {
        private val INSTANCE by lazy { AudioPlayer() }

        @JvmStatic
        fun instance(): AudioPlayer = INSTANCE
    }
}
