package com.melberix.orimagi_robot.audio

import android.media.MediaPlayer
import com.melberix.orimagi_robot.AppLogger
import com.melberix.orimagi_robot.OriBleHelper

/**
 * Plays the panel's raw sounds one at a time. With foregroundOnly, sounds are skipped while the
 * panel is in the background.
 */
class SoundPlayer(private val foregroundOnly: Boolean) {
    private var player: MediaPlayer? = null
    private var foreground = true

    /** Whether a sound asked for now would play. */
    val isEnabled: Boolean get() = !foregroundOnly || foreground

    fun onForegroundChanged(isForeground: Boolean) {
        foreground = isForeground
    }

    fun isPlaying(): Boolean = try {
        player?.isPlaying == true
    } catch (e: IllegalStateException) {
        false
    }

    fun play(resId: Int) {
        if (foregroundOnly && !foreground) return
        val context = OriBleHelper.application ?: return
        release()
        player = MediaPlayer.create(context, resId)?.apply {
            setOnCompletionListener { this@SoundPlayer.release() }
            setOnErrorListener { _, what, _ ->
                AppLogger.logInfo("sound error $what")
                true
            }
            start()
        }
    }

    fun pause() {
        try {
            player?.takeIf { it.isPlaying }?.pause()
        } catch (e: IllegalStateException) {
            AppLogger.logInfo("pause ${e.message}")
        }
    }

    fun release() {
        player?.release()
        player = null
    }
}
