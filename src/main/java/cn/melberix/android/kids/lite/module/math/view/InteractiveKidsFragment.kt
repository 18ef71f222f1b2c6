/*
 * Hosts an interactive kids coding view inside a course step and adds a task button, a one-time
 * highlight guide, work submission and a photo-album flow. initView reads the GlobalKidsDetail
 * argument through initKidsDetail and sets taskUrl and taskType. Those two values decide whether
 * the guide runs, which task view the finishLiveData observer toggles and what onClick does. The
 * activity-scoped view model is shared state: commitBean and video feed buildCourseIde, and
 * EventBus handlers write lockLiveData, finishLiveData and reviewState. The guide audio player
 * pauses and resumes with the fragment and is released when the guide is removed or the fragment
 * is destroyed.
 */
package cn.melberix.android.kids.lite.module.math.view

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.fragment.app.activityViewModels
import cn.melberix.android.kids.b2c.R
import cn.melberix.android.kids.lite.audio.AudioPlayer
import cn.melberix.android.kids.lite.audio.MusicPlayer
import cn.melberix.android.kids.lite.audio.SoundPoolManager
import cn.melberix.android.kids.lite.common.display.CacheUtils
import cn.melberix.android.kids.lite.common.display.ClickThrottle
import cn.melberix.android.kids.lite.databinding.FragmentInteractiveKidsBinding
import cn.melberix.android.kids.lite.module.course.model.GlobalKidsDetail
import cn.melberix.android.kids.lite.module.course.model.InteractiveVideo
import cn.melberix.android.kids.lite.module.ide.data.CommitBcmSuccessEvent
import cn.melberix.android.kids.lite.module.ide.data.CourseIDE
import cn.melberix.android.kids.lite.module.ide.data.RecordEV
import cn.melberix.android.kids.lite.module.ide.data.SideBarEV
import cn.melberix.android.kids.lite.module.ide.view.KidsActivity
import cn.melberix.android.kids.lite.module.math.model.VideoPlayerBean
import cn.melberix.android.kids.lite.module.math.viewmodel.InteractiveCourseViewModel
import cn.melberix.android.kids.lite.utils.MelbeRixAccountHelper
import cn.melberix.android.kids.lite.utils.DownloadUtil
import cn.melberix.android.kids.lite.utils.PermissionHelper
import cn.melberix.android.kids.lite.utils.ToastUtils
import cn.melberix.android.kids.lite.views.ReusableDialog
import com.app.hubert.guide.model.HighLight
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class InteractiveKidsFragment : InteractiveCourseFragment<FragmentInteractiveKidsBinding, InteractiveCourseViewModel>(), View.OnClickListener {
    private var guideDialog: ReusableDialog? = null

    /**
     * Becomes true once controlNav has shown the submit-again dialog, so this fragment instance
     * shows that dialog at most once.
     */
    private var guideShown = false

    /**
     * onPause records whether guide audio was playing, so onResume resumes only audio that the
     * pause interrupted.
     */
    private var resumeAudioOnResume = false

    private var kidsDetail: GlobalKidsDetail? = null
    private var taskUrl: String? = null
    /**
     * A value of 1 means taskUrl is audio played from bugleView, and 2 means a video opened from
     * clickImageView. Any other value hides both views and blocks the guide.
     */
    private var taskType = 0
    override val viewModel: InteractiveCourseViewModel by activityViewModels()

    /**
     * Shared player for the bugle task. Bugle clicks are ignored while it reports that something
     * is playing.
     */
    private val audioManager = MusicPlayer.getInstance()

    /**
     * Stays null unless showKidsGuide passes all its checks, so the pause, resume and release
     * calls are then no-ops.
     */
    private var guidePlayer: AudioPlayer? = null

    /**
     * 创建并显示一个带有内容的可重用对话框
     * @param activity  对话框所在的Activity
     * @param layoutRes 对话框的内容布局
     * @return 返回创建并显示的ReusableDialog对象
     */
    private fun createPreparedDialog(activity: Activity, @LayoutRes layoutRes: Int): ReusableDialog {
        val dialog = ReusableDialog.Builder(activity).apply {
            setContentLayout(layoutRes)
            setThemeRes(R.style.ReusableDialog_backgroundDim_ok)
        }.build()
        // The dialog is already showing when returned; controlNav attaches its button listeners
        // afterwards through findView.
        dialog.show()
        return dialog
    }


    /**
     * 根据当前课程信息构建一个 CourseIDE 对象。
     * 该对象包含课程的各种属性，如课程名、课程ID、课程类型等。
     *
     * @return 构建好的 CourseIDE 对象
     */
    private fun buildCourseIde() =
        CourseIDE().apply {
            // When commitBean is missing, the numeric IDs fall back to 0 and name, link_id and
            // step_id stay null.
            course_work_id = viewModel.commitBean?.course_work_id ?: 0
            course_bcm_url = viewModel.video?.bcmUrl
            course_term_id = viewModel.commitBean?.term_id ?: 0
            course_id = viewModel.commitBean?.course_id ?: 0
            course_name = viewModel.commitBean?.course_name
            // Every IDE built here carries the fixed attribute LESSON and isInteractiveVideo set
            // to true, whatever the course data.
            course_attribute = "LESSON"
            link_id = viewModel.commitBean?.link_id
            step_id = viewModel.commitBean?.step_id
            isInteractiveVideo = true
        }

    companion object {
        fun newInstance(detail: GlobalKidsDetail) = InteractiveKidsFragment().apply {
            val bundle = Bundle()
            // The key kids_data must match the one read back in initKidsDetail.
            bundle.putParcelable("kids_data", detail)
            arguments = bundle
        }
    }

    override fun getLayoutId() = R.layout.fragment_interactive_kids
    private fun showKidsGuide() {
        kidsDetail ?: return
        // This is the same validity test the finishLiveData observer uses: a detail, taskType 1 or
        // 2, and a non-empty taskUrl.
        if (taskType <= 0 || taskType > 2 || TextUtils.isEmpty(taskUrl)) return

        val userId = MelbeRixAccountHelper.getUserId().toString()

        val tag = "GLOBAL_KIDS_GUIDE_STATE"
        // The key is per user: user id 42 gives 42GLOBAL_KIDS_GUIDE_STATE, so each account on the
        // device sees the guide until its flag is saved.
        val cacheKey = userId + tag
        val isGuideShow = CacheUtils.getBoolean(cacheKey, false)
        if (isGuideShow) {
            return
        }
        guidePlayer = AudioPlayer.getInstance()

        // The highlighted view follows the task type: the bugle for audio tasks and the image for
        // video tasks.
        val guideView: View = when (taskType) {
            1 -> mDataBinding.bugleView
            2 -> mDataBinding.clickImageView
            else -> mDataBinding.clickImageView
        }

        val builder = com.app.hubert.guide.model.GuidePage.newInstance().setEverywhereCancelable(true)
            .addHighLight(
                guideView,
                HighLight.Shape.CIRCLE,
                resources.getDimensionPixelOffset(R.dimen.dp_4),
                resources.getDimensionPixelOffset(R.dimen.dp_8),
                com.app.hubert.guide.model.RelativeGuide(R.layout.global_guide_kids_layout, 3)
            )
        // alwaysShow(true) leaves the once-only rule to the CacheUtils flag checked above, which
        // onRemoved sets.
        com.app.hubert.guide.NewbieGuide.with(this).setLabel("guide_kids").alwaysShow(true).addGuidePage(builder).setOnGuideChangedListener(object : com.app.hubert.guide.listener.OnGuideChangedListener {
            override fun onRemoved(guideController: com.app.hubert.guide.core.Controller?) {
                // Runs whether the guide was dismissed by a tap anywhere or removed when the audio
                // finished. It frees the player and marks the guide as seen.
                guidePlayer?.release()
                CacheUtils.putBoolean(cacheKey, true)
            }

            override fun onShowed(guideController: com.app.hubert.guide.core.Controller?) {
                // When the guide sound finishes playing, remove() is called on the controller.
                guidePlayer?.play(R.raw.guide_kids_details_sound) {
                    guideController?.remove()
                }
            }
        }).show()

    }

    override fun submitIconRes() = R.drawable.icn_upload
    /**
     *处理提交
     */
    override fun onSubmit(action: () -> Unit) {
        val commitModel = mDataBinding.kidsView.commitModel
        // The next action is stored on commitModel before the checks, so in preview mode it is
        // stored but this method does not start a commit.
        commitModel?.setNextAction(action)

        if (viewModel.isDisabled) {
            ToastUtils.showTextToast("预览模式不可提交")
            return
        }
        // Returns when the activity is null or destroyed, before requireActivity, which would
        // throw on a missing activity.
        if (activity?.isDestroyed != false) return
        mDataBinding.kidsView.commitModel?.commit(
            requireActivity(),
            buildCourseIde()
        ) {
            (requireActivity() as? InteractiveActivity)?.let {
                viewModel.fillCompleteStatistic(it.getInteractViewStatisticData())
            }
        }
    }

    override fun programOffIconRes() = R.drawable.icn_program_off


    override fun onPageShow() {
        super.onPageShow()
        // Each time the page shows, a hidden kids view becomes visible and the guide is attempted
        // again. The cache flag stops repeats.
        showKidsView()
        showKidsGuide()
    }

    private fun showKidsView() {
        if (mDataBinding.kidsView.visibility == View.INVISIBLE) {
            mDataBinding.kidsView.visibility = View.VISIBLE
        }
    }

    override fun initView() {
        super.initView()
        registerEventBus()
        // The view starts visible only for an already submitted KIDS-type video; otherwise it
        // stays invisible until onPageShow.
        mDataBinding.kidsView.visibility = if (viewModel.isSubmitted && viewModel.video?.toolType == InteractiveVideo.Type.KIDS.value) View.VISIBLE else View.INVISIBLE
        mDataBinding.kidsView.start(
            buildCourseIde(),
            object : StepStateListener { override fun onStateChanged(isCompleted: Boolean) = requestStoragePermission(isCompleted) }
        )
        // Both models are added as lifecycle observers, so they follow this fragment's lifecycle
        // events.
        mDataBinding.kidsView.iDEViewModel?.let { lifecycle.addObserver(it) }
        mDataBinding.kidsView.commitModel?.let { lifecycle.addObserver(it) }
        // onSidebarChange writes this value. true shows the current task view, while false or null
        // hides it.
        viewModel.finishLiveData.observe(this) {
            if (kidsDetail == null || taskType <= 0 || taskType > 2 || TextUtils.isEmpty(taskUrl)) return@observe
            if (taskType == 1) {
                mDataBinding.bugleView.visibility = if (it == true) View.VISIBLE else View.GONE
            } else if (taskType == 2) {
                mDataBinding.clickImageView.visibility = if (it == true) View.VISIBLE else View.GONE
            }
        }
        // The detail is read last in initView; the observer above checks kidsDetail and taskType
        // on each emission and does nothing until they are set.
        initKidsDetail()
    }

    override fun onHomeBackground() {
        super.onHomeBackground()
        mDataBinding.kidsView.pauseOnHomeBackground()
    }

    private fun initKidsDetail() {
        kidsDetail = arguments?.getParcelable("kids_data")

        kidsDetail?.let {
            taskUrl = it.taskUrl
            taskType = it.taskType
            if (taskType == 1) {
                // For audio tasks the remote URL is mapped to a local download path. Video URLs
                // are kept as given.
                taskUrl = DownloadUtil.buildLocalPath(taskUrl)
            }
            // Both listeners are set whenever a detail exists; the visibility settings below
            // decide which view can actually be tapped.
            mDataBinding.clickImageView.setOnClickListener(this)
            mDataBinding.bugleView.setOnClickListener(this)
            when (taskType) {
                1 -> {
                    mDataBinding.clickImageView.visibility = View.GONE
                    mDataBinding.bugleView.visibility = View.VISIBLE
                }
                2 -> {
                    mDataBinding.bugleView.visibility = View.GONE
                    mDataBinding.clickImageView.visibility = View.VISIBLE
                }
                else -> {
                    mDataBinding.clickImageView.visibility = View.GONE
                    mDataBinding.bugleView.visibility = View.GONE
                }
            }
        }

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.click_image_view -> {
                if (ClickThrottle.isFastClick()) return
                SoundPoolManager.getInstanceLazy().play(R.raw.click_ui_audio)
                val activity = activity
                // The host is cast to MathStepsActivity to play taskUrl in its video player.
                if (activity != null && !TextUtils.isEmpty(taskUrl)) {
                    (activity as MathStepsActivity).showVideoPlay(VideoPlayerBean(taskUrl))
                }
            }
            R.id.bugle_view -> {
                // Rapid taps and taps during playback are dropped, so a tap never restarts audio
                // that is already playing.
                if (ClickThrottle.isFastClick() || audioManager.isPlaying()) return
                SoundPoolManager.getInstanceLazy().play(R.raw.click_ui_audio)
                // The bugle animation follows playback: it starts in onStart and stops on both
                // finish and error.
                audioManager.play(taskUrl, object : MusicPlayer.PlaybackListener {
                    override fun onStart() {
                        mDataBinding.bugleView.play()
                    }

                    override fun onFinish() {
                        mDataBinding.bugleView.stop()
                    }

                    override fun onError(message: String?) {
                        mDataBinding.bugleView.stop()
                    }
                })
            }
        }
    }

    /**
     * 检查作品是否未提交。
     *
     * @return 如果作品未提交，则返回 true；否则返回 false。
     */
    val isNotSubmitted: Boolean
        get() {
            // A null commitBean or any state other than NOT_SUBMIT gives false.
            return viewModel.commitBean?.reviewState == "NOT_SUBMIT"
        }

    fun controlNav(action: () -> Unit) {
        // Navigation requests are ignored until the kids view reports it has finished loading.
        if (!mDataBinding.kidsView.loadCompleted) {
            return
        }
        // The dialog appears only for unsubmitted work that was done, once per instance.
        // resultLiveData stays true while it is open, and every button sets it back to false.
        if (isNotSubmitted && viewModel.commitBean?.wasDone == true && !guideShown) {
            guideDialog = createPreparedDialog(requireActivity(), R.layout.mob_dialog_interact_prepared_again)
            viewModel.resultLiveData.value = true
            guideShown = true
            guideDialog?.findView<View>(R.id.ivSubmitOnce)?.setOnClickListener {
                viewModel.resultLiveData.value = false
                guideDialog?.dismiss()
                guideDialog = null
                // Submit now: onSubmit gets an empty action, so navigation does not continue after
                // the commit.
                onSubmit {}
            }

            guideDialog?.findView<View>(R.id.ivSubmitAfter)?.setOnClickListener {
                viewModel.resultLiveData.value = false
                guideDialog?.dismiss()
                guideDialog = null
                // Submit later: navigation continues without committing.
                mDataBinding.kidsView.controlNav(action)
            }
            guideDialog?.findView<View>(R.id.closeBtn)?.setOnClickListener {
                viewModel.resultLiveData.value = false
                guideDialog?.dismiss()
                // Close: neither submits nor navigates; the dialog is not shown again because
                // guideShown is already set.
                guideDialog = null
            }
            return
        }
        // The normal path when no dialog is needed.
        mDataBinding.kidsView.controlNav(action)
    }

    @SuppressLint("CheckResult")
    fun requestStoragePermission(isActor: Boolean) {
        PermissionHelper.requestPermissions(
            activity as Activity,
            "需要存储权限",
            "我们需要您的同意使用相册存储的权限，才能帮助您使用相册的内容进行创作。",
            arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        ) { hasPermission ->
            if (hasPermission) { // 权限被允许，执行打开相册的操作
                val width = mDataBinding.kidsView.width
                val height = mDataBinding.kidsView.height
                // The bottom margin is 0 when the layout params are not margin params.
                val bottomMargin =
                    (mDataBinding.kidsView.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin
                        ?: 0
                // Request code 1123 must match the check in onActivityResult. The kids view size
                // and margin are passed on to KidsActivity.
                KidsActivity.startKids(this@InteractiveKidsFragment, 1123, width, height, bottomMargin, isActor)
            } else { // 权限被禁止
                ToastUtils.showTextToast("权限被禁止，无法打开相册")
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1123) {
            // filePath is null when no data comes back, and setPhoto2Web receives it unchanged.
            val string = data?.getStringExtra("filePath")
            mDataBinding.kidsView.setPhoto2Web(string)
        }
    }

    override fun onResume() {
        super.onResume()
        // Resumes only audio that onPause interrupted.
        if (resumeAudioOnResume) {
            guidePlayer?.resume()
        }
    }

    override fun onPause() {
        super.onPause()
        if (guidePlayer?.isPlaying() == true) {
            resumeAudioOnResume = true
            guidePlayer?.pause()
        } else {
            resumeAudioOnResume = false
        }
    }

    /**
     * 处理录音事件的函数，订阅在主线程中执行。
     *
     * @param record 录音事件对象，包含录音状态信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRecordEV(record: RecordEV) {
        // The lock is the inverse of the recording flag: while recording is true, lockLiveData is
        // false.
        viewModel.lockLiveData.value = !record.record
    }

    /**
     * 处理侧边栏变化事件，将侧边栏的状态更新到视图模型中
     *
     * @param sideBarEV 侧边栏变化事件对象，包含侧边栏的状态信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSidebarChange(sideBarEV: SideBarEV) {
        viewModel.finishLiveData.value = sideBarEV.show
    }

    /**
     * 处理提交 BCM 成功事件，将作品的审核状态设置为通过。
     *
     * @param event 提交 BCM 成功事件对象
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBcmCommitSuccess(event: CommitBcmSuccessEvent) {
        // Marking the local state PASS makes isNotSubmitted false, so controlNav skips the
        // submit-again dialog afterwards.
        viewModel.commitBean?.reviewState = "PASS"
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering pairs with registerEventBus in initView, and releasing the guide player
        // frees it if the guide never reached onRemoved.
        unregisterEventBus()
        guidePlayer?.release()
    }
}
