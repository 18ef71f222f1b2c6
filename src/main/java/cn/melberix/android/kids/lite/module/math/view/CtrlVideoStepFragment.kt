/*
 * Plays an interactive video as one step of a math course and keeps the player in step with the
 * page, the guide and the lifecycle. initData picks a video key from the step's URL or id, starts
 * the player with a listener, restores a saved position from SharedPreferences and prepares with
 * autoplay. The listener turns player status strings into flags: the first "readied" preloads the
 * step, a later "buffering" seeks to the restored position, and "ended" moves on and clears the
 * saved position. Until the global tool guide closes, the player is muted and paused on ready.
 */
package cn.melberix.android.kids.lite.module.math.view

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import cn.melberix.android.kids.b2c.R
import cn.melberix.android.kids.lite.KidsApplication
import cn.melberix.android.kids.lite.databinding.FragmentStepCtrlVideoBinding
import cn.melberix.android.kids.lite.module.course.model.InteractiveVideo
import cn.melberix.android.kids.lite.module.math.viewmodel.InteractiveCourseViewModel
import cn.melberix.android.kids.lite.module.math.viewmodel.VideoTechViewModel
import cn.melberix.android.kids.lite.utils.CommonUtils
import cn.melberix.android.kids.lite.utils.DeviceUtils
import cn.melberix.android.kids.lite.utils.ToastUtils
import com.ctrlvideo.comment.model.EventComponent
import com.ctrlvideo.ivplayer.IVPlayerListener

class CtrlVideoStepFragment : MathStepFragment<FragmentStepCtrlVideoBinding, VideoTechViewModel>() {

    /**
     * Set on "ended" so that the next onPageStart calls replay from the start instead of resume.
     */
    var pendingPlay: Boolean = false
    /**
     * Makes the preloadStep call run once; onError also sets it, so a failed load still preloads
     * the step.
     */
    var ready: Boolean = false
    /**
     * Marks the first "buffering" status; later buffering reports fall through to the seek branch
     * below.
     */
    var buffering: Boolean = false
    /**
     * Set only in the guide callback; while false, the player is kept muted, is paused on ready,
     * and error toasts are suppressed.
     */
    var guideShown: Boolean = false
    var ended: Boolean = false

    private var errorView: View? = null
    /**
     * Position in player time to seek to once; it comes from saved prefs or from the moment an
     * error was shown.
     */
    var position: Long = 0

    private var prefs: SharedPreferences? = null
    private val prefName: String = "ctrlvideo"
    /**
     * Serves both as the player source and as the SharedPreferences key; it stays empty if the
     * step has neither a URL nor an id.
     */
    private var videoKey: String = ""

    private val courseViewModel: InteractiveCourseViewModel by activityViewModels()

    // Reacts to player status changes and errors
    private val listener = object : IVPlayerListener {
        override fun onStatusChanged(status: String) {
            // The first buffering report mutes the player if the guide is still pending, so the
            // autoplayed video stays silent.
            if (status == "buffering" && !buffering) {
                if (!guideShown) {
                    mDataBinding.ctrlVideo.setVolume(0f)
                }
                buffering = true
            } else if (status == "ended") {
                ended = true
                goNextStep()
                clearSavedPosition()
                pendingPlay = true
            } else if (status == "readied" && !ready) {
                if (!guideShown) {
                    mDataBinding.ctrlVideo.pause()
                }
                preloadStep(currentStep?.id ?: "")
                ready = true
            } else if (status == "buffering" && position > 0) {
                mDataBinding.ctrlVideo.seekTo(position)
                position = 0
            } else if (status == "error") {
                showErrorView()
            }
            // Any status other than error hides the overlay, so it goes away as soon as the player
            // reports progress again.
            if (status != "error") {
                hideErrorView()
            }
        }

        // Known error keys give a toast only after the guide has closed, and unknown keys give
        // none; the error view is always shown.
        override fun onError(error: String?) {
            error?.let {
                if (guideShown) {
                    when (it) {
                        projectNotExistKey -> {
                            ToastUtils.showTextToast(
                                getString(R.string.project_not_exist),
                                false
                            )
                        }
                        apiTooLowKey -> {
                            ToastUtils.showTextToast(
                                getString(R.string.android_version_too_lower),
                                false
                            )
                        }
                        configFailedKey -> {
                            ToastUtils.showTextToast(
                                getString(R.string.get_config_failed),
                                false
                            )
                        }
                    }
                }
            }
            showErrorView()
            if (!ready) {
                preloadStep(currentStep?.id ?: "")
                ready = true
            }
        }

        override fun onEvent(status: String) {

        }

        override fun onComponent(component: EventComponent) {

        }

        override fun onAction(status: String) {

        }
    }

    companion object {

        // Error keys reported by the player
        val projectNotExistKey = "project_not_exist"
        val apiTooLowKey = "android_api_too_lower"
        val configFailedKey = "get_config_failed"

        /**
         * Runs after layout, so measured sizes exist. Example: a measured area of 1920x1000 has a
         * ratio of 1.92, which is above 16:9, so it becomes 1777x1000; an area of 1600x1000
         * becomes 1600x900.
         */
        private fun applyLayout(
            fragment: CtrlVideoStepFragment,
            isVideoLayout: Boolean,
            isPad: Boolean
        ) {
            val videoWidth = fragment.mDataBinding.ctrlVideo.measuredWidth
            val videoHeight = fragment.mDataBinding.ctrlVideo.measuredHeight
            val playerParams = fragment.mDataBinding.ctrlVideo.layoutParams as ViewGroup.LayoutParams
            // Fit the player to 16:9 inside the measured area
            val rate = videoWidth / videoHeight.toFloat()
            if (rate > 16 / 9f) {
                playerParams.width = (videoHeight * 16f / 9).toInt()
                playerParams.height = videoHeight
            } else {
                playerParams.width = videoWidth
                playerParams.height = (videoWidth * 9f / 16).toInt()
            }
            fragment.mDataBinding.ctrlVideo.layoutParams = playerParams
            // In the plain video layout on a tablet, the group is hidden and the player is centred
            // by constraining it to all four parent edges.
            if (isVideoLayout) {
                if (isPad) {
                    fragment.mDataBinding.group?.visibility = View.GONE
                    val root = fragment.mDataBinding.rootLayout
                    val set = ConstraintSet()
                    set.clone(fragment.mDataBinding.rootLayout)
                    set.clear(fragment.mDataBinding.ctrlVideo.id)
                    set.connect(R.id.ctrl_video, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
                    set.connect(R.id.ctrl_video, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
                    set.connect(R.id.ctrl_video, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
                    set.connect(R.id.ctrl_video, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
                    set.applyTo(fragment.mDataBinding.rootLayout)
                }
            } else {
                if (isPad) {
                    val set = ConstraintSet()
                    set.clone(fragment.mDataBinding.rootLayout)
                    // The border and machine images are scaled from the player's current width by
                    // fixed ratios; for example, a width of 856 gives a border width of 917.
                    set.constrainWidth(R.id.iv_video_border, (fragment.mDataBinding.ctrlVideo.width * 917f / 856).toInt())
                    set.constrainHeight(R.id.iv_video_border, (fragment.mDataBinding.ctrlVideo.width * 9f / 16 * 572f / 480).toInt())
                    set.constrainWidth(R.id.iv_machine, ((fragment.mDataBinding.ctrlVideo.width + fragment.resources.getDimension(R.dimen.dp_32)) * 285f / 914).toInt())
                    set.constrainHeight(R.id.iv_machine, (((fragment.mDataBinding.ctrlVideo.width * 9f / 16).toInt() + fragment.resources.getDimension(R.dimen.dp_46)) * 158f / 564).toInt())
                    set.applyTo(fragment.mDataBinding.rootLayout)
                }
                // Rounded corners are applied only in the framed, non-video layout, on both phones
                // and tablets.
                CommonUtils.setRoundCorners(
                    fragment.mDataBinding.ctrlVideo,
                    fragment.resources.getDimension(R.dimen.dp_8)
                )
            }
        }

    }

    /**
     * Creates prefs lazily on first use. savePosition and clearSavedPosition use prefs?., so they
     * do nothing until this has run. Returns 0 when nothing is stored for videoKey.
     */
    private fun loadSavedPosition(): Long {
        if (prefs == null) {
            prefs = KidsApplication.instance!!.getSharedPreferences(prefName, Context.MODE_PRIVATE)
        }
        return prefs?.getLong(videoKey, 0) ?: 0
    }

    private fun savePosition(value: Long) {
        // A zero or negative position is never stored, so a stored resume point is not overwritten
        // by one.
        if (value <= 0L) {
            return
        }
        prefs?.edit()?.putLong(videoKey, value)?.apply()
    }

    private fun clearSavedPosition() {
        prefs?.edit()?.remove(videoKey)?.apply()
    }

    /**
     * A finished video is left alone; otherwise a newly selected step starts paused.
     */
    override fun onStepSelected() {
        super.onStepSelected()
        if (!ended) {
            mDataBinding.ctrlVideo.pause()
        }
    }

    override fun onStepHidden() {
        super.onStepHidden()
        mDataBinding.ctrlVideo.pause()
    }

    override fun onPageStart() {
        super.onPageStart()
        // The flag is cleared before replay, so only the first page start after "ended" restarts
        // the video.
        if (pendingPlay) {
            pendingPlay = false
            mDataBinding.ctrlVideo.replay()
        } else {
            mDataBinding.ctrlVideo.resume()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The position is read before release, because the player is no longer usable afterwards;
        // a finished video saves nothing, so its cleared key stays cleared.
        if (!ended) {
            savePosition(mDataBinding.ctrlVideo.getCurrentPosition())
        }
        mDataBinding.ctrlVideo.release()
    }

    override fun onPause() {
        super.onPause()
        mDataBinding.ctrlVideo.pause()
    }

    override fun onResume() {
        super.onResume()
        mDataBinding.ctrlVideo.resume()
    }

    override fun initData() {
        super.initData()
        mDataBinding.ctrlVideo.keepScreenOn = true
        // The URL wins over the id when both are present; the non-null assertions rely on the
        // isEmpty checks just above.
        if (!TextUtils.isEmpty(currentStep?.ctrlVideoDetail?.videoUrl)) {
            videoKey = currentStep?.ctrlVideoDetail?.videoUrl!!
            mDataBinding.ctrlVideo.initWithUrl(videoKey, listener)
        } else if (!TextUtils.isEmpty(currentStep?.ctrlVideoDetail?.videoId)) {
            videoKey = currentStep?.ctrlVideoDetail?.videoId!!
            mDataBinding.ctrlVideo.initWithId(videoKey, listener)
        } else {
            // With neither source set, the player is started with the empty videoKey.
            mDataBinding.ctrlVideo.initWithUrl(videoKey, listener)
        }
        // This must follow the videoKey assignment because that key selects the stored value; the
        // seek itself waits for a later buffering status.
        position = loadSavedPosition()
        mDataBinding.ctrlVideo.setAutoPlay(true)
        mDataBinding.ctrlVideo.prepare(true)
        mDataBinding.ctrlVideo.resume()
        // When the guide closes, timing starts, sound is turned back on and playback resumes;
        // guideShown then also enables error toasts.
        setLoadingCompleteCallback {
            activity2?.showGlobalToolGuide {
                recordStartTime()
                guideShown = true
                mDataBinding.ctrlVideo.setVolume(1f)
                mDataBinding.ctrlVideo.resume()
            }
        }
        setLeaveDialogCancelCallback {
            mDataBinding.ctrlVideo.resume()
        }
        setLeaveDialogShowCallback {
            mDataBinding.ctrlVideo.pause()
        }
        updateVideoLayout()
        courseViewModel.resultLiveData.observe(
            this,
            Observer<Any> {
                // The LiveData value is cast to Boolean, so any other type throws; true pauses the
                // player and false resumes it.
                if (it as Boolean) {
                    mDataBinding.ctrlVideo.pause()
                } else {
                    mDataBinding.ctrlVideo.resume()
                }
            }
        )
    }

    /**
     * Returns false for this step type.
     */
    override fun shouldPreload(): Boolean = false

    /**
     * Saves the current position so that the next later buffering report seeks back to it; the
     * stub is inflated only once, and its button replays the video.
     */
    private fun showErrorView() {
        mDataBinding.ctrlVideo.keepScreenOn = false
        position = mDataBinding.ctrlVideo.getCurrentPosition()
        if (mDataBinding.loadErrorStub?.isInflated == false) {
            errorView = mDataBinding.loadErrorStub?.viewStub?.inflate()
            val button = errorView?.findViewById<ImageView>(R.id.btn_error)
            button?.setOnClickListener {
                mDataBinding.ctrlVideo.replay()
            }
        }
        errorView?.visibility = View.VISIBLE
    }

    private fun hideErrorView() {
        errorView?.visibility = View.GONE
        mDataBinding.ctrlVideo.keepScreenOn = true
    }

    private fun updateVideoLayout() {
        val isPad = DeviceUtils.isTablet(requireContext())
        // The bare video layout is used when the tool type is VIDEO or null, and also when
        // courseViewModel.video itself is null.
        val isVideoLayout = listOf(
            InteractiveVideo.Type.VIDEO.value,
            null
        )
            .contains(courseViewModel.video?.toolType)
        if (isVideoLayout) {
            val params = mDataBinding.ctrlVideo.layoutParams as ConstraintLayout.LayoutParams
            params.setMargins(0, 0, 0, 0)
        }
        // Posted so that applyLayout reads sizes measured after the margin change has been laid
        // out.
        mDataBinding.rootLayout.post { applyLayout(this, isVideoLayout, isPad) }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_step_ctrl_video
    }

}
