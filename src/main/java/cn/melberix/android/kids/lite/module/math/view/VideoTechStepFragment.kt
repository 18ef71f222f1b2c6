/*
 * Plays the step video once and moves to the next step when playback completes. The first playback
 * start or matching info event preloads the step. The info path may also mute and pause the video
 * until the loading-complete callback restores sound and resumes it. Leave-dialog callbacks and
 * lifecycle hooks pause, resume or release the player, and statistics and exit events go to the
 * host activity.
 */
package cn.melberix.android.kids.lite.module.math.view

import android.view.View
import cn.melberix.android.kids.b2c.R
import cn.melberix.android.kids.lite.databinding.FragmentStepVideoTechBinding
import cn.melberix.android.kids.lite.module.math.viewmodel.VideoTechViewModel
import cn.melberix.mediaplayer.CMMediaExo
import cn.melberix.mediaplayer.VideoDataSource
import cn.melberix.mediaplayer.VideoMatchInfo
import cn.melberix.mediaplayer.listener.OnVideoPlayListener

class VideoTechStepFragment : MathStepFragment<FragmentStepVideoTechBinding, VideoTechViewModel>() {

    /**
     * Guards the one-time mute on info codes 10002 or 701; once it is set, later such events keep
     * the current volume.
     */
    var errorHandled: Boolean = false
    /**
     * Set by whichever path reaches the preload first, onPlayStart or onInfo, so preloadStep from
     * these paths runs at most once.
     */
    var stepCompleted: Boolean = false
    /**
     * Set when the loading-complete callback resumes playback; after that, the info path no longer
     * pauses the video.
     */
    var replayed: Boolean = false

    override fun getLayoutId(): Int = R.layout.fragment_step_video_tech

    override fun shouldPreload(): Boolean = false

    override fun initData() {
        super.initData()
        val step = currentStep
        val video = step?.videoDetail
        val playInfo = VideoDataSource(video?.url, "")
        playInfo.looping = false
        dataBinding.videoView.setUp(playInfo, 0, CMMediaExo::class.java)
        dataBinding.videoView.setOnVideoPlayListener(object : OnVideoPlayListener {
            override fun onComplete() {
                goNextStep()
            }

            override fun onPlayStart(videoId: String) {
                if (!stepCompleted) {
                    preloadStep(currentStep?.id ?: "")
                    stepCompleted = true
                }
            }

            override fun onInfo(what: Int, extra: Int) {
                if (what == 10002 && !errorHandled) {
                    dataBinding.videoView.setVolume(0f, 0f)
                    errorHandled = true
                }
                if (what == 701 && !errorHandled) {
                    dataBinding.videoView.setVolume(0f, 0f)
                    errorHandled = true
                }
                // Only the first matching event with extra 0 counts; if onPlayStart fired first,
                // stepCompleted is already true and no pause happens.
                if ((what == 3 || what == 10008) && !stepCompleted && extra == 0) {
                    if (!replayed) {
                        dataBinding.videoView.pauseVideo()
                    }
                    dataBinding.videoView.setDismissControlViewStatus(4)
                    preloadStep(currentStep?.id ?: "")
                    stepCompleted = true
                }
            }
        })
        dataBinding.videoView.startVideo()
        dataBinding.videoView.setOnStaticsListener { info ->
            sendMathVideoStepEvent(info)
        }
        // Runs when loading finishes: it records the start time, marks replayed, and undoes the
        // mute and pause the info path may have applied.
        setLoadingCompleteCallback {
            recordStartTime()
            replayed = true
            dataBinding.videoView.setVolume(1f, 1f)
            dataBinding.videoView.resumeVideo()
            dataBinding.videoView.setDismissControlViewStatus(4)
        }
        setLeaveDialogCancelCallback {
            dataBinding.videoView.resumeVideo()
        }
        setLeaveDialogShowCallback {
            dataBinding.videoView.pauseVideo()
            sendExitEvent()
        }
        // When isAfterFurthest holds for the current step, seeking is turned off.
        if (currentStep != null && mActViewModel.isAfterFurthest(currentStep!!)) {
            dataBinding.videoView.setSeekBarState(false)
        }
    }

    override fun onStepSelected() {
        super.onStepSelected()
        dataBinding.videoView.pauseVideo()
    }

    override fun onDestroy() {
        super.onDestroy()
        dataBinding.videoView.releaseVideo()
    }

    override fun onNetDisconnected() {
        super.onNetDisconnected()
        sendExitEvent()
    }

    override fun onPause() {
        super.onPause()
        dataBinding.videoView.pauseVideo()
    }

    override fun onResume() {
        super.onResume()
        dataBinding.videoView.resumeVideo()
        dataBinding.videoView.setDismissControlViewStatus(View.INVISIBLE)
    }

    /**
     * Tags the match info as an exit before stopping playback, then forwards it to the host
     * activity if one is present.
     */
    private fun sendExitEvent() {
        val info = dataBinding.videoView.videoMatchInfo
        info.action = "exit_btn"
        dataBinding.videoView.exitPlay()
        activity2?.sendMathVideoStepEvent(info)
    }

    private fun sendMathVideoStepEvent(videoMatchInfo: VideoMatchInfo?) {
        if (videoMatchInfo != null) {
            activity2?.sendMathVideoStepEvent(videoMatchInfo)
        }
    }
}
