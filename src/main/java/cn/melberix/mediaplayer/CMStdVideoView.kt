/*
 * Stretches a VideoView over the whole frame with a seek bar along the bottom, and drives playback
 * directly on that VideoView. setUp binds a data source, installs the prepared, completion, info
 * and error listeners and sets the video uri. The play, pause and stop methods then move the state
 * field between the STATE_ constants. While the view is attached, the seek bar follows the playing
 * position once a second, and letting go of its thumb seeks. pauseVideo, resumeVideo and exitPlay
 * also fill the shared videoMatchInfo and hand it to the statistics listener.
 */
package cn.melberix.mediaplayer

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.SeekBar
import android.widget.VideoView
import androidx.constraintlayout.widget.ConstraintLayout
import cn.melberix.mediaplayer.listener.OnStaticsListener
import cn.melberix.mediaplayer.listener.OnVideoPlayListener

/**
 * Standard video player view: plays a VideoDataSource through a CMMediaExo engine on the platform
 * VideoView, with the control options the callers set.
 */
open class CMStdVideoView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {
    /**
     * The VideoView that does all the playback; player wraps this same instance.
     */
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
    private var playListener: OnVideoPlayListener? = null
    private var staticsListener: OnStaticsListener? = null
    private var seekEnabled = true
    private var controlStatus = VISIBLE
    /**
     * Holds one of the STATE_ constants. Only this class's methods and listeners change it; the
     * VideoView does not update it.
     */
    private var state = STATE_IDLE
    /**
     * One object reused for every report, so a listener that keeps a reference sees it change with
     * the next action.
     */
    val videoMatchInfo = VideoMatchInfo()

    /**
     * Playback progress in whole percent along the bottom of the player, in a ConstraintLayout bar
     * that leaves room above it for markers placed along it (SeekBarQuestionMarkers). While seeking
     * is on, letting go of the thumb plays from there.
     */
    val seekBar = SeekBar(context).apply { max = 100; isEnabled = seekEnabled; id = generateViewId() }
    /**
     * True while the thumb is held, so the ticker does not move the bar under the finger.
     */
    private var seekTracking = false

    /** While attached, moves the bar to the playing position once a second, unless it is held. */
    private val progressTick = object : Runnable {
        override fun run() {
            // VideoView reports a duration of -1 before the video is prepared, and the check below
            // skips the division until then.
            val duration = surface.duration
            // Long arithmetic keeps position × 100 from overflowing an Int; for example, 90000 ms
            // of 360000 ms sets the bar to 25.
            if (!seekTracking && duration > 0) seekBar.progress = (surface.currentPosition.toLong() * 100 / duration).toInt()
            // Reposts itself, so the loop runs until onDetachedFromWindow removes it.
            postDelayed(this, 1000)
        }
    }

    fun getState(): Int = state

    fun setOnVideoPlayListener(listener: OnVideoPlayListener?) {
        playListener = listener
    }

    fun setOnStaticsListener(listener: OnStaticsListener?) {
        staticsListener = listener
    }

    fun setDismissControlViewStatus(visibility: Int) {
        controlStatus = visibility
    }

    fun setSeekBarState(enabled: Boolean) {
        seekEnabled = enabled
        seekBar.isEnabled = enabled
    }

    fun startVideo() = startPlay()

    /**
     * Tells the listener the data source url, or an empty string when no source is set.
     */
    fun startPlay() {
        surface.start()
        state = STATE_PLAYING
        playListener?.onPlayStart(dataSource?.url ?: "")
    }

    /**
     * pauseVideo and resumeVideo report to the statistics listener through recordAction; pause and
     * play only change the state.
     */
    fun pauseVideo() = recordAction("pause") { surface.pause() }

    fun resumeVideo() = recordAction("play") { surface.start() }

    fun stop() = stopPlayback()

    fun stopPlayback() {
        surface.stopPlayback()
        state = STATE_IDLE
    }

    fun releaseVideo() = release()

    /** Stops playing because the viewer left; the statistics get the position reached. */
    fun exitPlay() {
        // Reports the position reached before stopping; the "exit" action falls into
        // recordAction's idle branch.
        recordAction("exit") {}
        stopPlayback()
    }

    /**
     * Reads position and state, runs block, then sets the new state and records before and after
     * in whole seconds; for example, 65400 ms is reported as 65.
     */
    private fun recordAction(action: String, block: () -> Unit) {
        val before = surface.currentPosition.toLong()
        val statusBefore = state
        block()
        // Any action other than play or pause, such as exit, counts as stopping and sets the state
        // to idle.
        state = when (action) {
            "play" -> STATE_PLAYING
            "pause" -> STATE_PAUSED
            else -> STATE_IDLE
        }
        videoMatchInfo.apply {
            element = action
            isStatusChange = (statusBefore != state).toString()
            this.statusBefore = statusBefore.toString()
            statusAfter = state.toString()
            timeBefore = (before / 1000).toString()
            timeAfter = (surface.currentPosition / 1000).toString()
            // The duration is -1 before preparation, so it is raised to 0 before converting.
            totalTime = (surface.duration.coerceAtLeast(0) / 1000).toString()
        }
        staticsListener?.onStatics(videoMatchInfo)
    }
    /**
     * Captured in the prepared callback; it stays null until the video has been prepared.
     */
    private var mediaPlayer: MediaPlayer? = null
    /**
     * Remembered so that a volume set before preparation is applied once the player is prepared;
     * only the left value is kept, and it is used for both channels.
     */
    private var volume = 1f

    fun setVolume(left: Float, right: Float) {
        volume = left
        // The MediaPlayer throws IllegalStateException when its state does not allow the call; the
        // exception is ignored and the remembered volume still applies at the next preparation.
        try {
            mediaPlayer?.setVolume(left, right)
        } catch (ignored: IllegalStateException) {
        }
    }

    init {
        addView(surface, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER))
        val bar = ConstraintLayout(context)
        bar.addView(seekBar, ConstraintLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            // Leaves 20 dp above the seek bar inside its bar, converted to pixels by screen
            // density, as room for markers.
            topMargin = (20 * resources.displayMetrics.density).toInt()
        })
        addView(bar, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(bar: SeekBar, progress: Int, fromUser: Boolean) {}

            override fun onStartTrackingTouch(bar: SeekBar) {
                seekTracking = true
            }

            // Seeks to the chosen percent of the duration; for example, 40 on a 300000 ms video
            // goes to 120000 ms.
            override fun onStopTrackingTouch(bar: SeekBar) {
                seekTracking = false
                seekTo(getDuration() * bar.progress / 100)
                playListener?.onSeekComplete()
            }
        })
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Starts the once-a-second progress loop on attach; onDetachedFromWindow removes it, so a
        // detached view keeps no loop running.
        post(progressTick)
    }

    override fun onDetachedFromWindow() {
        removeCallbacks(progressTick)
        super.onDetachedFromWindow()
    }

    /**
     * Binds a source without starting playback. The listeners set here replace any from an earlier
     * setUp, and a null or empty url sets no uri.
     */
    @JvmOverloads
    fun setUp(source: VideoDataSource, screen: Int, engine: Class<*> = CMMediaExo::class.java) {
        dataSource = source
        player = CMMediaExo(surface)
        // Looping and volume have to be set on the MediaPlayer, which VideoView hands out only in
        // this callback.
        surface.setOnPreparedListener { mp: MediaPlayer ->
            mediaPlayer = mp
            mp.isLooping = source.looping
            mp.setVolume(volume, volume)
        }
        surface.setOnCompletionListener {
            // Sets the state before the callbacks run, so they already see STATE_COMPLETE.
            state = STATE_COMPLETE
            completionListener?.invoke()
            playListener?.onComplete()
        }
        surface.setOnInfoListener { _, what, extra ->
            playListener?.onInfo(what, extra)
            // Returning false leaves the info code to VideoView's own handling as well.
            false
        }
        surface.setOnErrorListener { _, what, extra ->
            state = STATE_ERROR
            playListener?.onError("error $what/$extra")
            // Returning true marks the error as handled, so VideoView does not show its own error
            // dialog.
            true
        }
        source.url?.takeIf { it.isNotEmpty() }?.let { surface.setVideoURI(Uri.parse(it)) }
    }

    fun setOnCompletion(listener: (() -> Unit)?) {
        completionListener = listener
    }

    fun play() {
        surface.start()
        state = STATE_PLAYING
    }

    fun pause() {
        surface.pause()
        state = STATE_PAUSED
    }

    fun seekTo(position: Long) = surface.seekTo(position.toInt())

    fun getCurrentPositionWhenPlaying(): Long = surface.currentPosition.toLong()

    fun getDuration(): Long = surface.duration.toLong()

    fun isPlaying(): Boolean = surface.isPlaying

    /**
     * Same as stopPlayback: the VideoView is stopped and the state returns to idle.
     */
    fun release() = stopPlayback()

    fun setVideoLoadViewInVisible(invisible: Boolean) {
        loadViewInvisible = invisible
    }

    fun setHideControls(hide: Boolean) {
        hideControls = hide
    }

    fun setHideProgress(hide: Boolean) {
        hideProgress = hide
        // GONE takes the bar out of the layout instead of leaving an empty gap.
        seekBar.visibility = if (hide) GONE else VISIBLE
    }

    fun setIgnoreDoubleClick(ignore: Boolean) {
        ignoreDoubleClick = ignore
    }

    /**
     * The values of state, as returned by getState and reported as numbers in videoMatchInfo.
     */
    companion object {
        const val STATE_IDLE = 0
        const val STATE_PLAYING = 1
        const val STATE_PAUSED = 2
        const val STATE_COMPLETE = 3
        const val STATE_ERROR = 4
    }
}
