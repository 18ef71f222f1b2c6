package cn.melberix.mediaplayer

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.VideoView

/**
 * Standard video player view: plays a VideoDataSource through a CMMediaExo engine on the platform
 * VideoView, with the control options the callers set.
 */
open class CMStdVideoView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {
    protected val surface = VideoView(context)
    var player: CMMediaExo? = null
        private set
    var dataSource: VideoDataSource? = null
        private set
    private var hideControls = false
    private var hideProgress = false
    private var ignoreDoubleClick = false
    private var loadViewInvisible = false
    private var completionListener: (() -> Unit)? = null
    private var mediaPlayer: MediaPlayer? = null
    private var volume = 1f

    fun setVolume(left: Float, right: Float) {
        volume = left
        try {
            mediaPlayer?.setVolume(left, right)
        } catch (ignored: IllegalStateException) {
        }
    }

    init {
        addView(surface, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER))
    }

    fun setUp(source: VideoDataSource, screen: Int, engine: Class<*>) {
        dataSource = source
        player = CMMediaExo(surface)
        surface.setOnPreparedListener { mp: MediaPlayer ->
            mediaPlayer = mp
            mp.isLooping = source.looping
            mp.setVolume(volume, volume)
        }
        surface.setOnCompletionListener { completionListener?.invoke() }
        source.url?.takeIf { it.isNotEmpty() }?.let { surface.setVideoURI(Uri.parse(it)) }
    }

    fun setOnCompletion(listener: (() -> Unit)?) {
        completionListener = listener
    }

    fun play() = surface.start()

    fun pause() = surface.pause()

    fun seekTo(position: Long) = surface.seekTo(position.toInt())

    fun getCurrentPositionWhenPlaying(): Long = surface.currentPosition.toLong()

    fun getDuration(): Long = surface.duration.toLong()

    fun isPlaying(): Boolean = surface.isPlaying

    fun release() = surface.stopPlayback()

    fun setVideoLoadViewInVisible(invisible: Boolean) {
        loadViewInvisible = invisible
    }

    fun setHideControls(hide: Boolean) {
        hideControls = hide
    }

    fun setHideProgress(hide: Boolean) {
        hideProgress = hide
    }

    fun setIgnoreDoubleClick(ignore: Boolean) {
        ignoreDoubleClick = ignore
    }
}
