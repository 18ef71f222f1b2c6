/*
 * Runs one interactive-video step of a math course: it reads an interaction config JSON from local
 * storage, builds a player from it with InteractConfigValidator, and reports progress, analytics
 * and records through the activity-shared InteractiveCourseViewModel. initData fills the view
 * model's video path and process record, parses the config off the main thread, and stores the
 * file MD5 and config. It then calls initPlayer and setupViews, in that order, because the player
 * needs the stored config. Player callbacks build analytics beans from commitBean fields, and
 * onCancel saves progress before advancing. Step hooks and fragment lifecycle both drive play and
 * pause, and suppressPlayback holds them off while the camera-permission and guide flow is open.
 */
package cn.melberix.android.kids.lite.module.math.view

import android.annotation.SuppressLint
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import cn.melberix.android.kids.b2c.R
import cn.melberix.android.kids.lite.KidsApplication
import cn.melberix.android.kids.lite.common.display.FileUtils
import cn.melberix.android.kids.lite.common.display.MathPaths
import cn.melberix.android.kids.lite.databinding.FragmentInteractVideoStepBinding
import cn.melberix.android.kids.lite.module.course.model.InteractiveVideo
import cn.melberix.android.kids.lite.module.ide.data.InteractVideoLastEvent
import cn.melberix.android.kids.lite.module.math.model.AnswerSubmit
import cn.melberix.android.kids.lite.module.math.model.AudioSubmitBean
import cn.melberix.android.kids.lite.module.math.model.BranchChooseNumBean
import cn.melberix.android.kids.lite.module.math.viewmodel.InteractiveCourseViewModel
import cn.melberix.android.kids.lite.module.math.viewmodel.MathStepsViewModel
import cn.melberix.android.kids.lite.tracking.AnalyticsReporter
import cn.melberix.android.kids.lite.utils.MelbeRixAccountHelper as AccountHelper
import cn.melberix.android.kids.lite.utils.MelbeRixUpdateHelper
import cn.melberix.android.kids.lite.utils.DeviceUtils
import cn.melberix.android.kids.lite.utils.FileMd5Utils
import cn.melberix.android.kids.lite.utils.NetworkUtils
import cn.melberix.android.kids.lite.utils.PermissionHelper
import cn.melberix.android.kids.lite.utils.ToastUtils
import cn.melberix.android.kids.lite.utils.setRoundCorners
import com.melberix.interact_video.floatview.PreviewHelper
import com.melberix.interact_video.interact.InteractConfigValidator
import com.melberix.interact_video.interact.bean.CacheData
import com.melberix.interact_video.interact.bean.InteractConfig
import com.melberix.interact_video.interact.bean.InteractViewStatisticData
import com.melberix.interact_video.interact.listener.EmptyInteractPlayerListener
import com.google.gson.Gson
import java.io.File
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

class InteractVideoStepFragment : MathStepFragment<FragmentInteractVideoStepBinding, MathStepsViewModel>() {

    /**
     * Built in initPlayer and stays null until a valid config has been parsed, so every later use
     * goes through a safe call.
     */
    private var interactPlayer: InteractConfigValidator? = null

    /**
     * Keeps setUp from running twice; it is set by initPlayer when the fragment is visible, or by
     * onPageStart otherwise, whichever comes first.
     */
    private var isPlayerSetUp = false

    /**
     * Scoped to the host activity, so the video, commitBean and config written here are shared
     * with the activity and its other fragments.
     */
    private val viewModelLazy by activityViewModels<InteractiveCourseViewModel>()

    /**
     * 是否已经展示过指引
     */
    private var isGuideShown = false

    /**
     * 是否需要重播
     */
    private var peddingReplay = false

    /**
     * True from step enter until the permission check calls back; while set, lifecycle and step
     * callbacks leave the video alone so the guide flow controls playback.
     */
    private var suppressPlayback = false

    override fun getLayoutId(): Int {
        return R.layout.fragment_interact_video_step
    }

    /**
     * Consumed once by the player's onResume callback: if the guide has not been shown yet, that
     * first resume pauses the video and this flips to false.
     */
    private var autoStart = true

    /**
     * Read and cleared by the onFinish callback, so the player is muted only on the first finish.
     */
    private var soundEnabled = true

    /**
     * Returns early with a toast when the step has no interactive video detail, so no player is
     * built and interactPlayer stays null.
     */
    override fun initData() {
        super.initData()
        if (currentStep?.interactiveVideoDetail == null) {
            ToastUtils.showTextToast(getString(R.string.cm_empty_step_hint))
            return
        }
        if (visibleToUser) {
            mDataBinding.ivv.setNeedRequestFocus(false)
        }
        // When video is null the path stays null, the parse below returns null, and the step ends
        // at the empty-file toast.
        viewModelLazy.video?.apply {
            // 填充资源path,processRecord
            path = currentStep?.interactiveVideoDetail?.path
            processRecord = currentStep?.interactiveVideoDetail?.processRecord
        }
        // A true result deactivates the player and a false one reactivates it.
        viewModelLazy.resultLiveData.observe(this) {
            mDataBinding.ivv.setActive(!it)
        }
        // Runs on Main because parseInteractConfig switches to IO itself, so the view work after
        // it happens on the main thread.
        lifecycleScope.launch(Dispatchers.Main) {
            val url = viewModelLazy.video?.path
            val interactConfig = parseInteractConfig(url) ?: run {
                ToastUtils.showShortResToast(R.string.course_path_link_itv_file_is_empty)
                return@launch
            }
            // An invalid config leads only to an update check, and no player is built.
            if (!InteractConfigValidator.isValidConfig(interactConfig)) {
                MelbeRixUpdateHelper.instance.checkForUpdateWithError(WeakReference(requireActivity()))
            } else {
                // The MD5 stays empty if hashing fails; it becomes the last part of the player's
                // cache key in initPlayer, so editing the file changes the key.
                var md5 = ""
                try {
                    val jsonPath = MathPaths.getMathRootPath() + url
                    md5 = FileMd5Utils.getFileMD5(File(jsonPath))
                } catch (e: Exception) {
                }
                viewModelLazy.commitBean?.fileMD5 = md5
                viewModelLazy.commitBean?.step = currentStep
                // Must be set before initPlayer, which returns early when config is null.
                viewModelLazy.config = interactConfig
                viewModelLazy.fillCommonFields()
                initPlayer()
                setupViews()
                preloadStep(currentStep?.id ?: "")
            }
        }
    }

    /**
     * Built-in preloading is turned off; preloadStep is called instead after setup and on every
     * player resume.
     */
    override fun shouldPreload(): Boolean {
        return false
    }

    /**
     * Restores saved progress from the processRecord JSON, and any parse failure falls back to
     * null so the player starts fresh. The cache key joins user id, course id, link id and MD5
     * with '#', for example "42#7#3#ab12"; a missing commitBean renders as "null" in those places.
     */
    private fun initPlayer() {
        val global = try {
            Gson().fromJson(viewModelLazy.video?.processRecord, CacheData::class.java)
        } catch (e: Exception) {
            null
        }
        val validator = InteractConfigValidator.create(requireContext())
        interactPlayer = validator
            .setConfig(viewModelLazy.config ?: return, global, "${AccountHelper.getUserId()}#${viewModelLazy.commitBean?.course_id}#${viewModelLazy.commitBean?.link_id}#${viewModelLazy.commitBean?.fileMD5}")
            .setAutoPlay(false)
            .setPlayerCallback(object : EmptyInteractPlayerListener() {

                override fun isReady(): Boolean {
                    // Only the KIDS and ROBOT tool types count as ready; every other type,
                    // including null, returns false.
                    return viewModelLazy.video?.toolType in listOf(InteractiveVideo.Type.KIDS.value, InteractiveVideo.Type.ROBOT.value)
                }

                override fun onVisibilityChanged(visibility: Boolean) {
                    // Writes status 1 whether the player became visible or hidden.
                    viewModelLazy.videoStatus.value = 1
                }

                override fun onProgressUpdate(judgeTotal: Long?, tryCount: Int, firstJudge: Long?, choose: Int) {
                    super.onProgressUpdate(judgeTotal, tryCount, firstJudge, choose)
                    AnswerSubmit().apply {
                        term_id = viewModelLazy.commitBean?.term_id.toString()
                        package_id = viewModelLazy.commitBean?.packageId.toString()
                        course_id = viewModelLazy.commitBean?.course_id
                        link_id = viewModelLazy.commitBean?.link_id
                        link_name = viewModelLazy.commitBean?.linkName
                        step_id = viewModelLazy.commitBean?.step_id
                        step_name = currentStep?.name
                        // Millisecond durations are reported as whole seconds by integer division:
                        // 2500 ms becomes 2.
                        iatency_Interact = judgeTotal?.let { (it / 1000).toInt() }
                        this.tryCount = tryCount
                        frist_submit = firstJudge?.let { (it / 1000).toInt() }
                        question_type = choose
                    }.run { AnalyticsReporter.reportAnswerSubmit(this) }
                }

                override fun onSectionChanged(latencyChoose: Long?, chooseNum: Int) {
                    super.onSectionChanged(latencyChoose, chooseNum)
                    BranchChooseNumBean().apply {
                        term_id = viewModelLazy.commitBean?.term_id.toString()
                        package_id = viewModelLazy.commitBean?.packageId.toString()
                        course_id = viewModelLazy.commitBean?.course_id
                        link_id = viewModelLazy.commitBean?.link_id
                        link_name = viewModelLazy.commitBean?.linkName
                        step_id = viewModelLazy.commitBean?.step_id
                        step_name = currentStep?.name
                        latencyChoose?.let { frist_submit = (it / 1000).toInt() }
                        // The reported count is one-based: a chooseNum of 0 is sent as 1.
                        choose_num = chooseNum + 1
                    }.run { AnalyticsReporter.reportBranchSubmit(this) }
                }

                override fun onStart() {
                    super.onStart()
                    // The course id falls back to 0 when commitBean or its course_id is null.
                    EventBus.getDefault().post(InteractVideoLastEvent(viewModelLazy.commitBean?.course_id ?: 0L))
                }

                override fun onResume() {
                    super.onResume()
                    if (isGuideShown.not() && autoStart) {
                        mDataBinding.ivv.pauseVideo()
                        autoStart = false
                    }
                    preloadStep(currentStep?.id ?: "")
                }

                override fun onResult(first: Boolean, dest: String?) {
                    super.onResult(first, dest)
                    // When first is false, an update check runs and its callback finishes the host
                    // activity.
                    if (first.not()) {
                        MelbeRixUpdateHelper.instance.checkForUpdateWithError(WeakReference(requireActivity())) {
                            this@InteractVideoStepFragment.activity?.finish()
                        }
                    }
                }

                override fun onFinish() {
                    // The soundEnabled flag makes this mute happen once; later finishes do
                    // nothing.
                    if (isSoundEnabled()) {
                        mDataBinding.ivv.setVisiblePlayerMute(true)
                        setSoundEnabled(false)
                    }
                }

                override fun onCacheLoaded(cacheData: CacheData?) {
                    super.onCacheLoaded(cacheData)
                }

                override fun onReport(recordMode: String, submitTimes: Int, totalTime: Int, latency: Int, videoNodeId: String, absolutePath: String?) {
                    super.onReport(recordMode, submitTimes, totalTime, latency, videoNodeId, absolutePath)
                    // The recording is uploaded only when online, the mode is "repeat" and a path
                    // exists, while the audio analytics below are sent in every case. The !!
                    // throws if the application instance is unset.
                    if (NetworkUtils.isConnected(KidsApplication.instance!!) && recordMode == "repeat" && absolutePath != null) {
                        viewModelLazy.uploadRecord(videoNodeId, absolutePath)
                    }
                    AudioSubmitBean().apply {
                        submit_times = submitTimes
                        audio_times = totalTime
                        latency_audio = latency
                        term_id = viewModelLazy.commitBean?.term_id.toString()
                        package_id = viewModelLazy.commitBean?.packageId.toString()
                        course_id = viewModelLazy.commitBean?.course_id
                        link_id = viewModelLazy.commitBean?.link_id
                        link_name = viewModelLazy.commitBean?.linkName
                        step_id = viewModelLazy.commitBean?.step_id
                        step_type = currentStep?.type
                        step_name = currentStep?.name
                    }.run { AnalyticsReporter.reportAudioSubmit(this) }
                }

                override fun onSkip() {
                    super.onSkip()
                    viewModelLazy.recordOperate("2", getStatisticData())
                }

                // The cache data is saved before leaving the step, then the fragment advances and
                // logs. Setting peddingReplay makes onPageStart restart the video the next time
                // this page starts.
                override fun onCancel() {
                    super.onCancel()
                    saveProcessRecord()
                    goNextStep()
                    viewModelLazy.recordPlay("1", getStatisticData())
                    peddingReplay = true
                    EventBus.getDefault().post(InteractVideoLastEvent(viewModelLazy.commitBean?.course_id ?: 0L))
                }

            })
        // The player is attached here only when the fragment is visible; otherwise onPageStart
        // attaches it later.
        when (!visibleToUser) {
            false -> {
                if (isPlayerSetUp.not()) {
                    interactPlayer?.let {
                        isPlayerSetUp = true
                        mDataBinding.ivv.setUp(it)
                    }
                }
            }
            true -> {}
        }

    }

    private fun setupViews() {
        // 设置播放器圆角
        mDataBinding.flReplay.setRoundCorners(resources.getDimension(R.dimen.dp_8))
        // 重播按钮:隐藏重播层并重新播放
        mDataBinding.ivReplay.setOnClickListener {
            mDataBinding.flReplay.visibility = View.GONE
            restartPlayer()
        }
        // For the VIDEO type or a null type, tablets hide the group and pin the player to all four
        // parent edges, and phones clear its margins. Every other type keeps rounded corners, and
        // on tablets the frame is resized after layout.
        when (viewModelLazy.video?.toolType) {
            in listOf(InteractiveVideo.Type.VIDEO.value, null) -> {
                if (DeviceUtils.isTablet(requireContext())) {
                    mDataBinding.group?.visibility = View.GONE
                    mDataBinding.rootLayout?.apply {
                        val set = ConstraintSet()
                        set.clone(mDataBinding.rootLayout)
                        set.clear(mDataBinding.ivv.id)
                        set.connect(R.id.ivv, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
                        set.connect(R.id.ivv, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
                        set.connect(R.id.ivv, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
                        set.connect(R.id.ivv, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
                        set.applyTo(mDataBinding.rootLayout)
                    }
                } else {
                    (mDataBinding.ivv.layoutParams as ConstraintLayout.LayoutParams).setMargins(0, 0, 0, 0)
                }
            }
            else -> {
                if (DeviceUtils.isTablet(requireContext())) {
                    // Posted so that it runs after the layout pass, once ivv.width has been
                    // measured; before that the width is 0 and every size would collapse.
                    mDataBinding.rootLayout?.post { adjustVideoLayout() }
                }
                mDataBinding.ivv.setRoundCorners(resources.getDimension(R.dimen.dp_8))
            }
        }
        // Runs now if the fragment is visible, and again on every onStepEnter. The video resumes
        // only from the guide's callback; if activity2 is null, the guide is skipped and playback
        // stays suppressed-free but paused.
        doOnStepEnter {
            suppressPlayback = true
            checkCameraPermission(viewModelLazy.config) {
                isGuideShown = true
                mDataBinding.ivv.setVisiblePlayerMute(false)
                suppressPlayback = false
                activity2?.showGlobalToolGuide {
                    mDataBinding.ivv.resumeVideo()
                }
            }
        }
        // Forwarded from onStepResumed and onStepPaused, and skipped while the permission flow is
        // open.
        setResumeCallback {
            if (suppressPlayback.not()) mDataBinding.ivv.resumeVideo()
        }
        setPauseCallback {
            if (suppressPlayback.not()) mDataBinding.ivv.pauseVideo()
        }
    }

    // 按播放器宽度等比调整边框和机器图的尺寸
    private fun adjustVideoLayout() {
        val set = ConstraintSet()
        set.clone(mDataBinding.rootLayout)
        set.constrainWidth(R.id.iv_video_border, (mDataBinding.ivv.width * 917f / 856).toInt())
        val scaledWidth = mDataBinding.ivv.width * 9f
        val ratio = 16f
        set.constrainHeight(R.id.iv_video_border, (scaledWidth / ratio * 572f / 480).toInt())
        set.constrainWidth(R.id.iv_machine,
            ((mDataBinding.ivv.width + resources.getDimension(R.dimen.dp_32)) * 285f / 914).toInt())
        set.constrainHeight(R.id.iv_machine,
            (((mDataBinding.ivv.width * 9f / ratio).toInt() + resources.getDimension(R.dimen.dp_46)) * 158f / 564).toInt())
        set.applyTo(mDataBinding.rootLayout)
    }

    /**
     * These are set once in setupViews and kept so that the step hooks below can run them again.
     */
    private var stepEnterAction: (() -> Unit)? = null
    private var resumeCallback: (() -> Unit)? = null
    private var pauseCallback: (() -> Unit)? = null

    private fun doOnStepEnter(action: () -> Unit) {
        stepEnterAction = action
        if (visibleToUser) action()
    }

    private fun setResumeCallback(action: () -> Unit) {
        resumeCallback = action
    }

    private fun setPauseCallback(action: () -> Unit) {
        pauseCallback = action
    }

    override fun onStepEnter() {
        super.onStepEnter()
        stepEnterAction?.invoke()
    }

    override fun onStepPaused() {
        super.onStepPaused()
        pauseCallback?.invoke()
    }

    override fun onStepResumed() {
        super.onStepResumed()
        // Resumes directly and then calls resumeCallback, which resumes again under the same
        // check.
        if (suppressPlayback.not()) mDataBinding.ivv.resumeVideo()
        resumeCallback?.invoke()
    }

    override fun onStepHidden() {
        super.onStepHidden()
        // Hiding only deactivates the player; onPageStart reactivates it when the player is
        // already set up.
        mDataBinding.ivv.setActive(false)
    }

    /**
     * Three cases: a restart is pending after onCancel, or the player has not been attached yet,
     * or the player is already attached and is only reactivated.
     */
    override fun onPageStart() {
        super.onPageStart()
        if (peddingReplay) {
            // 这里也许要重播
            restartPlayer()
            peddingReplay = false
        } else if (isPlayerSetUp.not()) {
            interactPlayer?.let {
                isPlayerSetUp = true
                mDataBinding.ivv.setUp(it)
            }
        } else {
            mDataBinding.ivv.setActive(true)
        }
    }

    /**
     * Releases the player when the fragment is destroyed, not when its view is.
     */
    override fun onDestroy() {
        super.onDestroy()
        mDataBinding.ivv.release()
    }

    override fun onPause() {
        super.onPause()
        if (suppressPlayback.not()) {
            mDataBinding.ivv.pauseVideo()
        }
    }

    override fun onResume() {
        super.onResume()
        if (suppressPlayback.not()) {
            mDataBinding.ivv.resumeVideo()
        }
    }

    override fun onStop() {
        super.onStop()
        // Saves playback progress on every stop so that it survives backgrounding.
        mDataBinding.ivv.saveProgress()
    }

    private fun restartPlayer() {
        // 需要执行重新播放,执行更新播放函数
        mDataBinding.ivv.restartPlayerTimer()
    }

    @SuppressLint("CheckResult")
    private fun checkCameraPermission(config: InteractConfig?, action: () -> Unit) {
        if (InteractConfigValidator.hasCameraPreviewNodes(config)) {
            PermissionHelper.requestPermissions(
                activity2!!,
                "\u9700\u8981\u76f8\u673a\u6743\u9650",
                "\u6211\u4eec\u9700\u8981\u60a8\u7684\u540c\u610f\u4f7f\u7528\u76f8\u673a\u7684\u6743\u9650\uff0c\u624d\u80fd\u5e2e\u52a9\u60a8\u8fdb\u884c\u62cd\u6444\u7167\u7247\u548c\u5f55\u5236\u89c6\u9891\u3002",
                arrayOf("android.permission.CAMERA")
            ) { granted ->
                if (granted.not()) {
                    ToastUtils.showShortResToast(R.string.camera_permission_prompt)
                }
                openCameraPreview { action() }
            }
        } else {
            action.invoke()
        }
    }

    /**
     * The front-camera check only shows a toast on failure; the action is invoked right after the
     * check is requested and does not wait for its result.
     */
    private fun openCameraPreview(action: (() -> Unit)?) {
        PreviewHelper.checkFrontCamera(activity2!!) { hasCameraPermission ->
            if (hasCameraPermission.not()) {
                ToastUtils.showShortResToast(R.string.has_no_font_camera)
            }
        }
        action?.invoke()
    }

    /**
     * Returns null for a null path, a missing file or unparseable JSON; the path is resolved
     * against the math root path, the same base used for the MD5.
     */
    private suspend fun parseInteractConfig(jsonPath: String?): InteractConfig? {
        return withContext(Dispatchers.IO) {
            if (jsonPath == null) null
            else {
                val path = MathPaths.getMathRootPath() + jsonPath
                val file = File(path)
                if (file.exists().not()) null
                else {
                    val interactJson = FileUtils.read(file.absolutePath)
                    try {
                        Gson().fromJson(interactJson, InteractConfig::class.java)
                    } catch (e: Exception) {
                        null
                    }
                }
            }
        }
    }

    /**
     * If serialization fails, null is passed to buildAndCacheRecord.
     */
    private fun saveProcessRecord() {
        val processRecord = try {
            Gson().toJson(interactPlayer?.getCacheData())
        } catch (e: Exception) {
            null
        }
        viewModelLazy.buildAndCacheRecord(processRecord)
    }

    /**
     * Returns null until the player is built, and the view model's record calls receive that null.
     */
    fun getStatisticData(): InteractViewStatisticData? {
        return interactPlayer?.buildStatisticData()
    }

    /**
     * Backing accessors for soundEnabled, used by the onFinish callback.
     */
    fun isSoundEnabled(): Boolean {
        return soundEnabled
    }

    fun setSoundEnabled(soundEnabled: Boolean) {
        this.soundEnabled = soundEnabled
    }

    companion object
}
