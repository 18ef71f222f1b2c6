package cn.melberix.android.kids.lite.audio

import android.media.MediaPlayer
import android.util.Log
import androidx.annotation.RawRes
import cn.melberix.android.kids.lite.common.display.AppContextProvider

/**
 * The looping background music of the app's screens. setResId picks the track; play starts it (or
 * switches to it when another track was playing), pause keeps the position, stop releases it.
 */
object BackgroundMusicPlayer {
    private const val TAG = "BackgroundMusicPlayer"

    private var currentResId = 0
    private var playerResId = 0
    private var player: MediaPlayer? = null

    val resId: Int
        get() = currentResId

    fun setResId(@RawRes resId: Int): BackgroundMusicPlayer {
        currentResId = resId
        return this
    }

    fun play() {
        if (currentResId == 0) return
        if (player == null || playerResId != currentResId) {
            release()
            player = try {
                MediaPlayer.create(AppContextProvider.getContext(), currentResId)
            } catch (e: Exception) {
                Log.w(TAG, "cannot open music $currentResId", e)
                null
            }?.apply { isLooping = true }
            playerResId = if (player != null) currentResId else 0
        }
        player?.let { if (!it.isPlaying) it.start() }
    }

    fun pause() {
        player?.let { if (it.isPlaying) it.pause() }
    }

    fun stop() {
        player?.let { if (it.isPlaying) it.stop() }
        release()
    }

    fun setPlaying(isOn: Boolean) {
        if (isOn) play() else pause()
    }

    private fun release() {
        player?.release()
        player = null
        playerResId = 0
    }
}
