/*
 * Base fragment that plays one video from the MediaData supplied by the subclass and keeps the
 * seek bar in step with it. initData builds a non-looping VideoDataSource and passes it to the
 * bound CMStdVideoView, with this fragment as the play listener. Player callbacks are routed into
 * open hooks. While playback runs, a main-looper Handler reposts ProgressUpdater every second.
 * Clearing that handler is what ends the loop.
 */
package cn.melberix.android.kids.lite.module.ide.view

import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.SeekBar

import butterknife.BindView

import cn.melberix.android.kids.b2c.R
import cn.melberix.android.kids.lite.componentbase.logging.Logger
import cn.melberix.android.kids.lite.module.ide.data.MediaData
import cn.melberix.mediaplayer.CMMediaExo
import cn.melberix.mediaplayer.CMStdVideoView
import cn.melberix.mediaplayer.VideoDataSource
import cn.melberix.mediaplayer.listener.OnVideoPlayListener

abstract class MediaFragment : OldBaseFragment(), View.OnClickListener, OnVideoPlayListener {
    @BindView(R.id.std_video_view)
    lateinit var cmStdVideoView: CMStdVideoView
    /**
     * Set by onResume and cleared by onPause. It only controls whether startProgressUpdates may
     * begin the loop.
     */
    private var resumed = false
    private var mediaData: MediaData? = null
    private var progressUpdater: ProgressUpdater? = null
    /**
     * ProgressUpdater reposts itself through this field, so once it is null the one-second loop
     * stops.
     */
    private var handler: Handler?
    override fun initData() {
        mediaData = getMediaData()
        cmStdVideoView.setOnVideoPlayListener(this)
        val pBean = VideoDataSource(mediaData?.video_url, mediaData?.video_name)
        pBean.looping = false
        cmStdVideoView.setUp(pBean, 0, CMMediaExo::class.java)
    }

    override fun onPlayStart(videoId: String) = onResumePlayback()

    override fun onInfo(what: Int, extra: Int) = onPlayProgress(what, extra)

    override fun onError(errorMessage: String?) = onLoadError(errorMessage ?: "")

    open fun onPlayProgress(what: Int, extra: Int) {
        when (what) {
            // Only info codes 3 and 10008 start progress updates. Every other code is ignored.
            3, 10008 -> {
                startProgressUpdates()
            }
        }
    }

    open fun onResumePlayback() {
    }

    open fun onPauseTracking() {
        stopProgressUpdates()
    }

    open fun onStartTracking() {
        startProgressUpdates()
    }

    override fun onSeekComplete() {
        startProgressUpdates()
    }

    open fun onLoadError(s: String) {
        Logger.info("MediaFragment", "video play failed$s")
    }

    open fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
    }

    override fun onComplete() {
        stopProgressUpdates()
    }

    protected fun stopProgressUpdates() {
        if (progressUpdater != null) {
            // Removing all callbacks and then nulling the handler ends the chain, because a
            // running ProgressUpdater reposts through handler?. and finds null.
            handler?.removeCallbacksAndMessages(null)
            handler = null
        }
    }

    open fun onProgress(currentPosition: Int, duration: Int) {}

    override fun onClick(v: View) {}
    abstract fun getMediaData(): MediaData?

    override fun onDestroy() {
        super.onDestroy()
        // The view is injected by binding, so release is skipped if destruction happens before
        // binding ran.
        if (::cmStdVideoView.isInitialized) cmStdVideoView.release()
        if (handler != null) {
            handler!!.removeCallbacksAndMessages(null)
        }
        handler = null
    }

    override fun onPause() {
        super.onPause()
        resumed = false
    }

    override fun onResume() {
        super.onResume()
        resumed = true
    }

    open fun pausePlayback() {
        val fragment = this as DataMediaFragment
        // Off the main thread, the work is posted to the view so that the stop hook and the pause
        // still run on the UI thread, in that order.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            cmStdVideoView.post {
                fragment.onStopPlayback()
                cmStdVideoView.pause()
            }
        } else {
            fragment.onStopPlayback()
            cmStdVideoView.pause()
        }
    }

    open fun resumePlayback() {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            cmStdVideoView.post { cmStdVideoView.resumeVideo() }
        } else {
            cmStdVideoView.resumeVideo()
        }
    }

    protected fun startProgressUpdates() {
        if (!resumed) {
            return
        }
        // Stopping first drops any pending runnable. This way repeated starts from info, seek or
        // tracking events never run two loops at once.
        stopProgressUpdates()
        if (progressUpdater == null) {
            progressUpdater = ProgressUpdater()
        }
        handler = Handler(Looper.getMainLooper())
        progressUpdater?.let { handler?.post(it) }
    }

    private inner class ProgressUpdater : Runnable {
        override fun run() {
            val currentDuration = cmStdVideoView.getCurrentPositionWhenPlaying()
            val duration = cmStdVideoView.getDuration()
            val de = duration
            // avoid division by zero before the duration is known
            val p = currentDuration * 100 / if (de == 0L) 1L else de
            // p is a whole percentage. For example, position 30000 of duration 120000 gives
            // 30000*100/120000 = 25. While the duration is 0 the divisor is 1, so p equals
            // position*100.
            onProgress(p.toInt(), currentDuration.toInt())
            cmStdVideoView.seekBar.progress = p.toInt()
            onProgressChanged(cmStdVideoView.seekBar, p.toInt(), false)
            handler?.postDelayed(this, 1000)
        }
    }

    companion object {
        private const val STATE_PLAYING = 1
        private const val STATE_PAUSED = 2
    }

    init {
        handler = Handler(Looper.getMainLooper())
    }
}
