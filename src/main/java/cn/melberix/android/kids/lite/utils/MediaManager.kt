package cn.melberix.android.kids.lite.utils

import android.media.MediaPlayer

/**
 * One shared player for step prompts: a new play stops the previous sound.
 */
class MediaManager private constructor() {

    interface MediaCallback {
        fun onFinish()
        fun onError(msg: String)
    }

    private var player: MediaPlayer? = null

    fun play(path: String?, callback: MediaCallback?) {
        stop()
        if (path.isNullOrEmpty()) {
            callback?.onError("empty path")
            return
        }
        val mp = MediaPlayer()
        player = mp
        try {
            mp.setDataSource(path)
            mp.setOnPreparedListener { it.start() }
            mp.setOnCompletionListener {
                stop()
                callback?.onFinish()
            }
            mp.setOnErrorListener { _, what, extra ->
                stop()
                callback?.onError("what=$what extra=$extra")
                true
            }
            mp.prepareAsync()
        } catch (e: Exception) {
            stop()
            callback?.onError(e.message ?: e.toString())
        }
    }

    fun isPlaying(): Boolean = try {
        player?.isPlaying == true
    } catch (e: IllegalStateException) {
        false
    }

    fun pause() {
        if (isPlaying()) player?.pause()
    }

    fun resume() {
        try {
            if (player != null && !isPlaying()) player?.start()
        } catch (e: IllegalStateException) {
        }
    }

    fun stop() {
        player?.let {
            player = null
            try {
                it.stop()
            } catch (e: IllegalStateException) {
            }
            it.release()
        }
    }

    companion object {
        private val sharedInstance by lazy { MediaManager() }

        @JvmStatic
        fun getInstance(): MediaManager = sharedInstance
    }
}
