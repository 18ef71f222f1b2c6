package cn.melberix.mediaplayer

import android.widget.VideoView

/**
 * The media engine of a CMStdVideoView: it drives the platform VideoView (MediaPlayer).
 */
class CMMediaExo(private val videoView: VideoView) {
    fun seekTo(position: Long) = videoView.seekTo(position.toInt())

    fun start() = videoView.start()

    fun pause() = videoView.pause()

    val currentPosition: Long get() = videoView.currentPosition.toLong()

    val isPlaying: Boolean get() = videoView.isPlaying
}
