/*
 * Shows an interactive video inside a course fragment and connects it to the activity-wide course
 * view model. initView checks that a config exists, then builds a controller from that config and
 * any saved progress, and hands it to the player view ivv. The controller's listener sends player
 * events to analytics, to the view model and to EventBus. Lifecycle callbacks pause and resume
 * playback and save progress records. The flags hasSetUp and needsRestart decide, across
 * setupInteractVideo, onCancel and onVisible, whether ivv gets the controller, has its history
 * cleared, or is simply reactivated.
 */
package cn.melberix.android.kids.lite.module.math.view

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.activityViewModels
import cn.melberix.android.kids.b2c.R
import cn.melberix.android.kids.lite.KidsApplication
import cn.melberix.android.kids.lite.componentbase.logging.Logger
import cn.melberix.android.kids.lite.databinding.FragmentInteractiveVideoBinding
import cn.melberix.android.kids.lite.module.course.model.InteractiveVideo
import cn.melberix.android.kids.lite.module.course.model.InteractiveVideoRecord
import cn.melberix.android.kids.lite.module.ide.data.InteractVideoLastEvent
import cn.melberix.android.kids.lite.module.math.model.AnswerSubmit
import cn.melberix.android.kids.lite.module.math.model.AudioSubmitBean
import cn.melberix.android.kids.lite.module.math.model.BranchChooseNumBean
import cn.melberix.android.kids.lite.module.math.viewmodel.InteractiveCourseViewModel
import cn.melberix.android.kids.lite.tracking.AnalyticsReporter
import cn.melberix.android.kids.lite.utils.MelbeRixAccountHelper as AccountHelper
import cn.melberix.android.kids.lite.utils.MelbeRixUpdateHelper as UpdateHelper
import cn.melberix.android.kids.lite.utils.setRoundCorners
import cn.melberix.android.kids.lite.utils.DeviceUtils
import cn.melberix.android.kids.lite.utils.NetworkUtils
import cn.melberix.android.kids.lite.utils.ToastUtils
import com.melberix.interact_video.interact.InteractConfigValidator
import com.melberix.interact_video.interact.bean.CacheData
import com.melberix.interact_video.interact.bean.InteractViewStatisticData
import com.melberix.interact_video.interact.listener.EmptyInteractPlayerListener
import com.google.gson.Gson
import org.greenrobot.eventbus.EventBus
import java.lang.ref.WeakReference

/**
 * @Desc: 互动视频
 */
class InteractiveVideoFragment :
    InteractiveCourseFragment<FragmentInteractiveVideoBinding, InteractiveCourseViewModel>() {

    companion object

    /**
     * Built only in setupInteractVideo, so it stays null if initView exits early; every later use
     * goes through ?. and then does nothing.
     */
    private var interactController: InteractConfigValidator? = null

    // 是否已经初始化配置
    private var hasSetUp = false

    /**
     * Scoped to the host activity, so video, config, commitBean and the submission state are
     * shared with that activity and its other fragments.
     */
    override val viewModel: InteractiveCourseViewModel by activityViewModels()

    /**
     * Invoked only from the player's onCancel, with the record returned by buildAndCacheRecord
     * when that record is non-null.
     */
    private var recordCallback: ((InteractiveVideoRecord) -> Unit)? = null

    // 是否需要重置历史
    private var needsRestart = false


    /**
     * Lays out the player by tool type and device. The VIDEO type fills the screen on tablets and
     * has its margins removed on phones; other types on tablets get their decorations resized once
     * layout is done.
     */
    private fun setupLayout() {
        if (isDetached) return
        val context = this.requireContext()
        mDataBinding.flReplay.setRoundCorners(resources.getDimension(R.dimen.dp_8))
        // The replay overlay hides itself before clearing the history, so playback restarts from
        // the beginning without the overlay on top.
        mDataBinding.ivReplay.setOnClickListener {
            mDataBinding.flReplay.visibility = View.GONE
            clearHistory()
        }
        mDataBinding.ivv.setRoundCorners(resources.getDimension(R.dimen.dp_8))
        if (viewModel.video?.toolType == InteractiveVideo.Type.VIDEO.value) {
            if (DeviceUtils.isTablet(context)) {
                mDataBinding.group?.visibility = View.GONE
                mDataBinding.rootLayout?.let { layout ->
                    val constraintSet = ConstraintSet()
                    constraintSet.clone(layout)
                    // clear drops every existing constraint on ivv. The four connects below then
                    // pin ivv to the parent edges, because an endID of 0 is
                    // ConstraintSet.PARENT_ID.
                    constraintSet.clear(mDataBinding.ivv.id)
                    /**
                     * 平板 横向时，宽高比 16:9 视频全屏，左右无间距
                     */
                    constraintSet.connect(
                        R.id.ivv, ConstraintSet.START, 0,
                        ConstraintSet.START
                    )
                    constraintSet.connect(R.id.ivv, ConstraintSet.END, 0, ConstraintSet.END)
                    constraintSet.connect(
                        R.id.ivv, ConstraintSet.TOP, 0,
                        ConstraintSet.TOP
                    )
                    constraintSet.connect(
                        R.id.ivv,
                        ConstraintSet.BOTTOM,
                        0,
                        ConstraintSet.BOTTOM
                    )
                    constraintSet.applyTo(layout)
                }
            } else {
                /**
                 * 手机 横向时，宽高比 16:9 视频，无上下间距
                 */
                val layoutParams = mDataBinding.ivv.layoutParams as ConstraintLayout.LayoutParams
                // The cast assumes ivv's parent is a ConstraintLayout; zeroing every margin lets
                // the video touch the screen edges.
                layoutParams.setMargins(0, 0, 0, 0)
            }
        } else {
            if (DeviceUtils.isTablet(context)) {
                // post defers the work until after layout, because adjustVideoLayout reads
                // ivv.width, which is still 0 before measurement.
                mDataBinding.rootLayout?.post { adjustVideoLayout(this) }
            }
        }
    }

    /**
     * Sizes the decorations iv_video_border and iv_machine in proportion to the measured ivv
     * width. For example, a width of 856 gives a border width of 856*917/856 = 917. Its height is
     * 856*9/16 = 481.5, then *572/480 ≈ 573.8, truncated to 573.
     */
    private fun adjustVideoLayout(fragment: InteractiveVideoFragment) {
        val constraintSet = ConstraintSet()
        // Cloning the current constraints means that only the width and height values set below
        // change when the set is applied.
        constraintSet.clone(fragment.mDataBinding.rootLayout)
        // 平板时，调整iv_video_border的宽度
        constraintSet.constrainWidth(
            R.id.iv_video_border,
            (fragment.mDataBinding.ivv.width * 917f / 856).toInt()
        )
        // 平板时，调整iv_video_border的高度
        constraintSet.constrainHeight(
            R.id.iv_video_border,
            (fragment.mDataBinding.ivv.width * 9f / 16 * 572f / 480).toInt()
        )
        // 平板时，调整iv_machine的宽度
        constraintSet.constrainWidth(
            R.id.iv_machine,
            ((fragment.mDataBinding.ivv.width + fragment.resources.getDimension(R.dimen.dp_32)) * 285f / 914).toInt()
        )
        // 平板时，调整iv_machine的高度
        constraintSet.constrainHeight(
            R.id.iv_machine,
            (((fragment.mDataBinding.ivv.width * 9f / 16).toInt() + fragment.resources.getDimension(R.dimen.dp_46)) * 158f / 564).toInt()
        )

        // Applies the cloned set, with the new widths and heights, back to rootLayout.
        constraintSet.applyTo(fragment.mDataBinding.rootLayout)
    }

    /**
     * Builds the controller with a listener and may call setUp on the player at once. Saved
     * progress is parsed from video.processRecord into CacheData.
     */
    private fun setupInteractVideo() {

        var cacheData: CacheData? = null
        // A parse exception is swallowed, so cacheData stays null and the controller is created
        // without saved progress. A null video also leaves it null.
        try {
            viewModel.video?.let {
                cacheData = Gson().fromJson(it.processRecord, CacheData::class.java)
            }
        } catch (e: Exception) {
        }

        val md5 = viewModel.commitBean?.fileMD5
        Logger.debug("InteractiveVideo", "md5 = $md5")

        // config!! relies on initView having checked config before calling this. The key joins
        // user id, course id, link id and file MD5 with '#'; a null part is rendered as the text
        // "null".
        interactController = InteractConfigValidator.create(requireContext())
            .setConfig(
                viewModel.config!!,
                cacheData,
                "${AccountHelper.getUserId()}#${viewModel.commitBean?.course_id}#${viewModel.commitBean?.link_id}#${viewModel.commitBean?.fileMD5}"
            )
            .setAutoPlay(false)
            .setPlayerCallback(object : EmptyInteractPlayerListener() {

                // Returns true only for the KIDS and ROBOT tool types; a null video or any other
                // type gives false.
                override fun isReady(): Boolean {
                    return listOf(
                        InteractiveVideo.Type.KIDS.value,
                        InteractiveVideo.Type.ROBOT.value
                    ).contains(viewModel.video?.toolType)
                }

                override fun onVisibilityChanged(isShow: Boolean) {
                    // Sets the video status to 1 on any visibility change, shown or hidden.
                    viewModel.videoStatus.value = 1
                }

                // Reports an answer submission. historyTime and latencyInteract arrive in
                // milliseconds and are cut to whole seconds by integer division, so 2500 becomes
                // 2. A null value stays null.
                override fun onProgressUpdate(
                    historyTime: Long?,
                    trycount: Int,
                    latencyInteract: Long?,
                    interactType: Int
                ) {
                    super.onProgressUpdate(historyTime, trycount, latencyInteract, interactType)

                    // 上报答题提交
                    AnalyticsReporter.reportAnswerSubmit(AnswerSubmit().apply {
                        // Calling toString on a nullable value gives the text "null" when
                        // commitBean or the field is missing. The same applies to the other string
                        // fields in these reports.
                        term_id = viewModel.commitBean?.term_id.toString()
                        package_id = viewModel.commitBean?.packageId.toString()
                        course_id = viewModel.commitBean?.course_id
                        link_id = viewModel.commitBean?.link_id
                        link_name = viewModel.commitBean?.linkName
                        step_id = viewModel.commitBean?.step_id
                        iatency_Interact = historyTime?.div(1000)?.toInt()
                        tryCount = trycount
                        frist_submit = latencyInteract?.div(1000)?.toInt()
                        question_type = interactType
                    })

                }

                // Reports which branch was chosen, with the same course fields as the answer
                // report. chooseNum is zero-based, so a first choice of 0 is sent as 1.
                override fun onSectionChanged(historyTime: Long?, chooseNum: Int) {
                    super.onSectionChanged(historyTime, chooseNum)

                    // 上报分支交互提交
                    AnalyticsReporter.reportBranchSubmit(BranchChooseNumBean().apply {
                        term_id = viewModel.commitBean?.term_id.toString()
                        package_id = viewModel.commitBean?.packageId.toString()
                        course_id = viewModel.commitBean?.course_id
                        link_id = viewModel.commitBean?.link_id
                        link_name = viewModel.commitBean?.linkName
                        step_id = viewModel.commitBean?.step_id
                        // Milliseconds to whole seconds; a null historyTime leaves the default.
                        historyTime?.let { frist_submit = (it / 1000).toInt() }
                        choose_num = chooseNum.plus(1)//要从1开始
                    })

                }

                // When the player pauses, the course is marked complete, statistics are stored,
                // and the course id (or 0 when unknown) is posted on the default EventBus.
                override fun onPause() {
                    super.onPause()
                    viewModel.completeCourse()
                    viewModel.fillCompleteStatistic(getStatisticData())

                    //EventBus，文件渲染
                    EventBus.getDefault().post(InteractVideoLastEvent(viewModel.commitBean?.course_id ?: 0L))


                }

                // Only a false result is acted on. An update check runs with a weak reference to
                // the activity, and its callback finishes the activity. requireActivity throws if
                // the fragment is no longer attached.
                override fun onResult(result: Boolean, reason: String?) {
                    super.onResult(result, reason)
                    if (!result) {
                        UpdateHelper.instance.checkForUpdateWithError(WeakReference(requireActivity())) {
                            activity?.finish()
                        }
                    }
                }

                // Uploads the recording only when the network is available, the mode is "repeat"
                // and a path exists. The audio analytics report is sent in every case.
                override fun onReport(
                    recordMode: String,
                    submitTimes: Int,
                    audionTimes: Int,
                    latencyAudio: Int,
                    videoNodeId: String,
                    path: String?
                ) {
                    super.onReport(
                        recordMode,
                        submitTimes,
                        audionTimes,
                        latencyAudio,
                        videoNodeId,
                        path
                    )
                    // The !! throws if the application instance is not yet available.
                    val context = KidsApplication.getApplication()!!
                    if (NetworkUtils.isNetworkAvailable(context)) {
                        if (recordMode == "repeat" && path != null) {
                            viewModel.uploadAudio(videoNodeId, path)
                        }
                    }

                    //上报录音提交

                    AnalyticsReporter.reportAudioSubmit(AudioSubmitBean().apply {
                        this.submit_times = submitTimes
                        this.audio_times = audionTimes
                        this.latency_audio = latencyAudio
                        term_id = viewModel.commitBean?.term_id.toString()
                        package_id = viewModel.commitBean?.packageId.toString()
                        course_id = viewModel.commitBean?.course_id
                        link_id = viewModel.commitBean?.link_id
                        link_name = viewModel.commitBean?.linkName
                    })

                }

                // Logs the retry to the view model, together with the current statistics snapshot.
                override fun onRetry() {
                    super.onRetry()
                    // 记录操作步骤
                    viewModel.recordOperate("2", getStatisticData())
                }

                // Saves progress and finishes the course. The cache is serialized to JSON (null if
                // that fails), the course is completed, and the built record goes to
                // recordCallback. Statistics and the EventBus event follow, as in onPause. Setting
                // needsRestart makes the next onVisible clear the history instead of resuming.
                override fun onCancel() {
                    super.onCancel()
                    var json: String? = null
                    try {
                        json = Gson().toJson(interactController?.peekCacheData())
                    } catch (e: Exception) {
                    }
                    viewModel.completeCourse()
                    viewModel.buildAndCacheRecord(json)?.let { recordCallback?.invoke(it) }
                    //请求课件统计信息
                    viewModel.fillCompleteStatistic(getStatisticData())

                    //EventBus，文件渲染
                    EventBus.getDefault().post(InteractVideoLastEvent(viewModel.commitBean?.course_id ?: 0L))

                    needsRestart = true
                }

                // Only delegates to the base listener.
                override fun onCacheLoaded(cache: CacheData?) {
                    super.onCacheLoaded(cache)
                }

            })

        // Evaluates to false when video is null.
        val isToolVideo = viewModel.video?.let {
            it.toolType == InteractiveVideo.Type.VIDEO.value
        } ?: false

        // Hands the controller to ivv now if nothing is submitted and setUp has not run, and
        // always for the VIDEO tool type. Otherwise this is left to onVisible.
        if ((!viewModel.isSubmitted && !hasSetUp) || isToolVideo) {
            // 避免重复调用 setUp
            interactController?.let {
                hasSetUp = true
                mDataBinding.ivv.setUp(it)
            }
        }
    }


    /**
     * Saves the progress record when the user navigates back.
     */
    override fun onBack() {
        super.onBack()
        saveProcessRecord()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Asks the player to save its progress as the fragment is destroyed.
        mDataBinding.ivv.saveProgress()
    }

    override fun onPause() {
        super.onPause()
        mDataBinding.ivv.pauseVideo()
    }

    override fun onResume() {
        super.onResume()
        mDataBinding.ivv.resumeVideo()
    }

    override fun onStop() {
        super.onStop()
        // 保存播放处理记录
        mDataBinding.ivv.saveCurrentTime()
        // The player's current time is saved first, and then the controller's cache snapshot is
        // stored as a process record.
        saveProcessRecord()
    }

    /**
     * Serializes the same cache snapshot as onCancel, but discards the built record and does not
     * invoke recordCallback.
     */
    private fun saveProcessRecord() {
        var json: String? = null
        try {
            json = Gson().toJson(interactController?.peekCacheData())
        } catch (e: Exception) {
        }
        // 缓存处理记录
        viewModel.buildAndCacheRecord(json)
    }

    /**
     * A missing config shows a toast and finishes the activity before any controller exists.
     * Otherwise the controller is built before the layout is set up, and later results toggle the
     * player.
     */
    override fun initView() {
        super.initView()
        if (viewModel.config == null) {
            ToastUtils.showResToast(R.string.params_error)
            activity?.finish()
            return
        }
        setupInteractVideo()
        setupLayout()


        // Tied to the fragment's lifecycle; a true result deactivates the player and a false
        // result activates it.
        viewModel.resultLiveData.observe(this) {
            mDataBinding.ivv.setActive(!it)
        }

    }

    /**
     * Three cases: the first visibility sets up a controller not yet handed to ivv; visibility
     * after a cancel clears history once and resets the flag; any other visibility just
     * reactivates playback.
     */
    override fun onVisible() {
        super.onVisible()
        // 如果 setUp 方法没有被调用，则调用
        if (!hasSetUp) {
            interactController?.let {
                hasSetUp = true
                mDataBinding.ivv.setUp(it)
            }
        } else if (needsRestart) {
            mDataBinding.ivv.clearHistory()
            needsRestart = false
        } else {
            mDataBinding.ivv.setActive(true)
        }

    }


    override fun onInvisible() {
        super.onInvisible()
        // Deactivates the player while the fragment is hidden; onVisible reactivates it.
        mDataBinding.ivv.setActive(false)
    }

    override fun getIconRes(): Int = R.drawable.icn_movie_off

    override fun getLayoutId() = R.layout.fragment_interactive_video

    /**
     * Returns null until the controller is built, and stays null when config was missing.
     */
    fun getStatisticData(): InteractViewStatisticData? =
        interactController?.buildStatisticData()

    /**
     * 清空播放记录，从头开始播放
     */
    fun clearHistory() {
        mDataBinding.ivv.clearHistory()
    }

    /**
     * Returns the callback currently stored; it is null unless setRecordCallback was called.
     */
    fun getRecordCallback(): ((InteractiveVideoRecord) -> Unit)? = recordCallback

    /**
     * Replaces any earlier callback; passing null stops records from being delivered on cancel.
     */
    fun setRecordCallback(callback: ((InteractiveVideoRecord) -> Unit)?) {
        recordCallback = callback
    }


}
