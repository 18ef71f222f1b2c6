/*
 * Runs one course link as a sequence of steps, each shown by a step fragment that getStepFragment
 * picks from the step type. initData reads the link from the intent into MathStepsViewModel,
 * builds the node navigation, shows the resume step and adds an optional side tool fragment. With
 * preloading on, two stacked containers take turns: the visible one holds the current step and the
 * hidden one the next, each container carrying the step id as its tag and the fragment under
 * fragment_tag_id, while container alpha decides which is seen. Step completion arrives through
 * progressData or a MathNextStep event and goes to completeCurrentStepAt, which advances, switches
 * containers or ends the link with a completion panel.
 */
package cn.melberix.android.kids.lite.module.math.view

import android.Manifest
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.LayoutTransition
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.AssetManager
import android.graphics.Color
import android.graphics.Rect
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.activity.viewModels
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.SavedStateViewModelFactory
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.melberix.android.kids.b2c.R
import cn.melberix.android.kids.lite.api.CommonService
import cn.melberix.android.kids.lite.network.ServiceManager
import cn.melberix.android.kids.lite.audio.AudioPlayer
import cn.melberix.android.kids.lite.audio.SoundEffectPlayer
import cn.melberix.android.kids.lite.audio.SoundPoolManager
import cn.melberix.android.kids.lite.common.display.CacheUtils
import cn.melberix.android.kids.lite.common.display.FileUtils
import cn.melberix.android.kids.lite.common.display.MathPaths
import cn.melberix.android.kids.lite.common.display.ScreenUtils
import cn.melberix.android.kids.lite.componentbase.notch.NotchManager
import cn.melberix.android.kids.lite.databinding.ActivityMathStepsBinding
import cn.melberix.android.kids.lite.http.net.BaseActivity2
import cn.melberix.android.kids.lite.module.course.model.CommitBean
import cn.melberix.android.kids.lite.module.course.model.CourseDetailParams
import cn.melberix.android.kids.lite.module.course.model.CourseOverall
import cn.melberix.android.kids.lite.module.course.model.InteractiveVideo
import cn.melberix.android.kids.lite.module.course.model.Link
import cn.melberix.android.kids.lite.module.course.model.Step
import cn.melberix.android.kids.lite.module.ide.data.MathNextStep
import cn.melberix.android.kids.lite.module.ide.data.MengXinIDEShowEV
import cn.melberix.android.kids.lite.module.math.adapter.NodeItemDecoration
import cn.melberix.android.kids.lite.module.math.adapter.NodeProgressAdapter
import cn.melberix.android.kids.lite.module.math.model.NodeStepsBean
import cn.melberix.android.kids.lite.module.math.model.VideoPlayerBean
import cn.melberix.android.kids.lite.module.math.viewmodel.InteractiveCourseViewModel
import cn.melberix.android.kids.lite.module.math.viewmodel.MathStepsViewModel
import cn.melberix.android.kids.lite.module.mengxin.model.MengXinWorksBean
import cn.melberix.android.kids.lite.module.mengxin.ui.MengXinFragment
import cn.melberix.android.kids.lite.tracking.AnalyticsReporter
import cn.melberix.android.kids.lite.utils.MelbeRixAccountHelper as AccountHelper
import cn.melberix.android.kids.lite.common.display.ClickThrottle as ClickUtils
import cn.melberix.android.kids.lite.utils.DeviceUtils
import cn.melberix.android.kids.lite.utils.FileMd5Utils
import cn.melberix.android.kids.lite.utils.PrefsHelper
import cn.melberix.android.kids.lite.utils.ToastUtils
import cn.melberix.android.kids.lite.utils.MelbeRixUpdateHelper as UpdateHelper
import cn.melberix.android.kids.lite.views.VideoViewInSmallWindow
import cn.melberix.android.sketch.utils.DisplayUtils
import cn.melberix.mediaplayer.VideoMatchInfo
import com.app.hubert.guide.NewbieGuide
import com.app.hubert.guide.core.Controller
import com.app.hubert.guide.listener.OnGuideChangedListener
import com.app.hubert.guide.model.GuidePage
import com.app.hubert.guide.model.HighLight
import com.app.hubert.guide.model.RelativeGuide
import com.melberix.interact_video.interact.InteractConfigValidator
import com.melberix.interact_video.interact.bean.InteractConfig
import com.melberix.interact_video.interact.bean.InteractViewStatisticData
import com.brarebex.myapplication.RocketSeekBar
import com.google.gson.Gson
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.lang.ref.WeakReference
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Open so that goNextUi can be overridden; the companion's class-taking start overload is what
 * goNextUi uses to open MathStepsNextActivity.
 */
open class MathStepsActivity : BaseActivity2<ActivityMathStepsBinding, MathStepsViewModel>() {
    /**
     * Created only in showGlobalToolGuide, so it stays null unless that guide ran, and the pause,
     * resume and release calls in the lifecycle methods are then skipped.
     */
    var guideSound: AudioPlayer? = null
    /**
     * Created lazily by showSeekBar and added to sketchPaper; removeStubContainer and the video
     * dismiss both clear sketchPaper, which is why showSeekBar re-adds it when its parent is null.
     */
    var rocketSeekBar: RocketSeekBar? = null
    /**
     * Holds the course overview request started in setupGlobalTool; cleared in onDestroy so its
     * result is no longer delivered after the activity is gone.
     */
    private val mDisposables = CompositeDisposable()
    lateinit var mNodeAdapter: NodeProgressAdapter
    var hideAnimator: ObjectAnimator? = null
    var showAnimator: ObjectAnimator? = null
    /**
     * Position of the current step inside its node, used as the rocket bar progress; reset to 0
     * whenever a non-game step refreshes the bar.
     */
    private var stepIndex = 0
    /**
     * Step fragment the user is on; lifecycle, back, exit, node taps and tool mode switches are
     * forwarded to it, and each of those calls is skipped while it is null.
     */
    var currentFragment: MathStepFragment<*, *>? = null
    /**
     * Last result of advanceStep in completeCurrentStepAt; a null value there means the link has
     * no further step and the link is finished.
     */
    var nextStep: Step? = null
    private var videoWindow: VideoViewInSmallWindow? = null
    /**
     * Set by onStop: false when the guide sound was playing and got paused there, true otherwise;
     * onResume resumes the guide only when it is false.
     */
    private var soundWasPlaying = false

    /**
     * Holds USER_MODE_VIDEO (0) or USER_MODE_KIDS (1); starts in video mode, and showVideoMode and
     * showKidsMode return early when already in the requested mode.
     */
    private var toolMode = 0
    /**
     * Counts switches into kids mode; each switch copies the new count into
     * interactiveCourseViewModel.operateCount.
     */
    private var clickCount = 0
    var leaveClassDialogShowCallback: (() -> Unit)? = null
    var leaveClassDialogCancelCallback: (() -> Unit)? = null
    /**
     * True while the small video window is on screen; ivSteps ignores taps on the node navigation
     * button while it is set.
     */
    private var isVideoShowing = false
    /**
     * Read once in initData from the intelligent_load_switcher preference, default true; when
     * false each step is built on demand in frContainer and the two-container preloading is
     * bypassed everywhere.
     */
    var isPreloadAllowed = true
        private set

    /**
     * True until the first step has been shown; it skips the switch tracking in showStep and lets
     * animateFragmentSwitch reveal the first fragment without a cross-fade.
     */
    private var isFirstStep = true
    /**
     * Shared sound effect player: it plays the completion sound in performLinkComplete, is paused
     * in onStop and released in onDestroy.
     */
    private val audioPlayer: SoundEffectPlayer = SoundEffectPlayer.getInstance()

    // 小窗视频的起始播放位置，使用一次后置为-1
    private var pendingVideoPosition = 0

    private var videoPlayerBean: VideoPlayerBean? = null

    /**
     * Side tool fragment chosen by tool type in setupGlobalTool, or null when the link has no
     * supported tool; its presence decides whether the side bar, mode buttons, observers and
     * course background are set up.
     */
    var globalToolFragment: InteractiveCourseFragment<*, *>? = null
    /**
     * Set when the last step ends while a kids tool is still unsubmitted, and cleared again when
     * the user restarts from the completion panel.
     */
    var kidsToolCompleted = false

    // 下一个环节的查询结果，未返回时为 null
    var isSuccessQueryNextLink: Boolean? = null
    /**
     * Second gate for completeWithNextLink: set once the banner's comment animation has ended, or
     * at once when no animation is played.
     */
    var isCommentAnimComplete = false
    /**
     * Parsed interactive configs keyed by link id, filled by performNormalDetailUi.
     */
    val configCache: MutableMap<String, InteractConfig> = LinkedHashMap()

    /**
     * Activity-scoped view model holding the global tool's video and commit data; its lock, finish
     * and progress live data drive the side bar once setupGlobalTool observes them.
     */
    val interactiveCourseViewModel: InteractiveCourseViewModel by viewModels()

    /**
     * Statistics come only from an interactive video step; for any other step type this is null
     * and is passed as null to recordPlay and recordOperate.
     */
    val interactViewStatisticData: InteractViewStatisticData?
        get() = (currentFragment as? InteractVideoStepFragment)?.getStatisticData()

    override fun needListenHome(): Boolean = true

    override fun contentViewId() = R.layout.activity_math_steps

    override fun isImmersionEnabled() = false

    /**
     * Built with SavedStateViewModelFactory so the view model may take the application and a
     * SavedStateHandle in its constructor.
     */
    override fun createViewModel(): MathStepsViewModel {
        return ViewModelProvider(this, SavedStateViewModelFactory(application, this))
            .get(MathStepsViewModel::class.java)
    }

    /**
     * Order matters: the intent is read first, and a bad intent ends the activity before EventBus
     * registration; the step is set and preloaded into frContainer before setupViews scrolls the
     * node list to it and showStep looks it up by container tag; setupGlobalTool runs last because
     * it needs the link read from the intent and replaces the system UI listener installed here.
     */
    override fun initData() {
        val step = loadStepFromIntent() ?: run {
            ToastUtils.showResToast(R.string.math_link_data_error)
            finish()
            return
        }
        window?.decorView?.setOnSystemUiVisibilityChangeListener { visibility -> onInitUiVisibilityChanged(visibility) }
        isPreloadAllowed = PrefsHelper.getBoolean("intelligent_load_switcher", true)
        // 注册
        EventBus.getDefault().register(this)

        mDataBinding.viewModel = mViewModel
        mDataBinding.lifecycleOwner = this

        mViewModel.currentStep = step
        // With preloading on this empties both containers and loads the step hidden (visibleToUser
        // false) into frContainer, so showStep below finds it by the container's tag.
        preloadStep(step, false)

        mViewModel.updateStudyInfo()

        setupViews()
        showStep(step)
        setupGlobalTool(step)
    }

    /**
     * Each required extra goes through !! or a cast, so a missing course params, link, link list
     * or course name throws and is caught here, returning null; initData then shows an error toast
     * and finishes. The step list is taken from the link's normal detail when present, and
     * findResumeStep picks the starting step with KEY_COMMENT_STEP_FIRST as its flag.
     */
    private fun loadStepFromIntent(): Step? = try {
        var commentStepFirst = false
        intent.apply {
            mViewModel.courseDetailParams = getParcelableExtra<CourseDetailParams>("courseParams")!!
            mViewModel.link = getParcelableExtra<Link>("KEY_LINK")!!
            mViewModel.linkList = getSerializableExtra("KEY_LINK_LIST") as ArrayList<Link>
            mViewModel.linkId = mViewModel.link.id
            mViewModel.courseName = getStringExtra("KEY_COURSE_NAME")!!
            mViewModel.link.normalDetail?.stepList?.let { mViewModel.stepList = it }
            mViewModel.versionKey = getStringExtra("KEY_GAME_TOOL_VERSION")
            mViewModel.nextLinkId = getStringExtra("KEY_MATH_LAND_VERSION")
            commentStepFirst = getBooleanExtra("KEY_COMMENT_STEP_FIRST", false)
            mViewModel.isStepsLoaded = getBooleanExtra("KEY_IS_FROM_LINK_NAV", false)
        }
        mViewModel.findResumeStep(mViewModel.link, commentStepFirst)
    } catch (e: Exception) {
        null
    }

    /**
     * Wires the view model's live data: a non-empty message marks the banner complete, a progress
     * index completes the current step through the fragment's runAction, a video bean opens the
     * small window, and a nonzero count refreshes the rocket bar.
     */
    private fun setupViews() {
        mDataBinding.stepBanner.bindViewModel(mViewModel)
        mViewModel.messageData.observe(this) { text ->
            if (!TextUtils.isEmpty(text))
                mDataBinding.stepBanner.markComplete()
        }
        mViewModel.progressData.observe(this) { index ->
            currentFragment?.runAction { completeCurrentStepAt(index) }
        }
        mViewModel.videoPlayerData.observe(this) { bean ->
            if (bean != null) {
                videoPlayerBean = bean
                showVideoPlay(bean)
            }
        }
        // A nonzero count bumps stepIndex before showSeekBar; for a game step in a multi-step node
        // the posted update then sets it again from the node's step list.
        mViewModel.countData.observe(this) { flag ->
            if (flag != 0) {
                //显示小火箭
                stepIndex++
                showSeekBar()
            }
        }
        // Node steps group the link's steps; the list opens scrolled to the node found through
        // nodeStepsById for the current step id.
        val nodeSteps = mViewModel.rebuildNodeSteps()
        mNodeAdapter = NodeProgressAdapter(nodeSteps)
        mDataBinding.stepRecyclerView.apply {
            layoutManager = LinearLayoutManager(this@MathStepsActivity, RecyclerView.HORIZONTAL, false)
            addItemDecoration(NodeItemDecoration())
            adapter = mNodeAdapter
            scrollToPosition(nodeSteps.indexOf(mViewModel.nodeStepsById[mViewModel.currentStep.id]))
        }
        // The tag records whether the node card should be open; setNodeNavVisibility reopens the
        // card only when it is true, and toggleNodeNav and updateRocketSeekBar keep it in line
        // with what they do.
        mDataBinding.cardContainer.tag = true
        mDataBinding.ivSteps.setOnClickListener(View.OnClickListener { view: View ->
            if (!isVideoShowing) toggleNodeNav()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        })
        mDataBinding.navContainer.layoutTransition = createLayoutTransition(mDataBinding.cardContainer)
        // When DisplayUtils.isFastClick(2000L) reports true the tap is only tracked; otherwise
        // back runs through onBackPressed, so any tool exit confirmation still applies, and then
        // the exit is tracked and a click sound plays.
        mDataBinding.msgBack.setOnClickListener(View.OnClickListener { view: View ->
            if (DisplayUtils.isFastClick(2000L)) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
                return@OnClickListener
            }

            onBackPressed()
            mViewModel.trackStepClick("classroom_exit")
            SoundPoolManager.getInstanceLazy().play(R.raw.click_ui_audio)

            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        })
        // Node taps go through the current fragment's runAction, so nothing happens while no step
        // fragment is set.
        mNodeAdapter.setOnNodeClickListener(object : NodeProgressAdapter.OnNodeClickListener {
            override fun onNodeClick(nodeStepsBean: NodeStepsBean) {
                currentFragment?.runAction { changeFragment(nodeStepsBean) }
            }
        })
    }

    /**
     * The pivot sits at the left edge and half of dp_52 in height, so the card grows from its left
     * middle: it fades in and scales from 0.8 to 1 when appearing, reverses that when
     * disappearing, and each runs 150 ms.
     */
    private fun createLayoutTransition(target: View): LayoutTransition = LayoutTransition().apply {
        target.pivotX = 0f
        target.pivotY = this@MathStepsActivity.resources.getDimension(R.dimen.dp_52) / 2
        val appearingAnimator = ObjectAnimator.ofPropertyValuesHolder(
            target,
            PropertyValuesHolder.ofFloat("alpha", 0f, 1f),
            PropertyValuesHolder.ofFloat("scaleX", 0.8f, 1f),
            PropertyValuesHolder.ofFloat("scaleY", 0.8f, 1f)
        )
        setAnimator(LayoutTransition.APPEARING, appearingAnimator)

        val disappearingAnimator = ObjectAnimator.ofPropertyValuesHolder(
            target,
            PropertyValuesHolder.ofFloat("alpha", 1f, 0f),
            PropertyValuesHolder.ofFloat("scaleX", 1f, 0.8f),
            PropertyValuesHolder.ofFloat("scaleY", 1f, 0.8f)
        )
        setAnimator(LayoutTransition.DISAPPEARING, disappearingAnimator)

        setDuration(150)
    }

    /**
     * onStepExit always runs first. For a KIDS or MENG_XIN tool whose fragment sits in fl_tool,
     * that fragment's confirmExit decides, saveAndExit runs in its callback only if the activity
     * is still alive, and the statistics below are not recorded. Otherwise saveAndExit runs at
     * once, followed by a play record with "1" for an interactive video step in video mode, or an
     * operate record with "1" in kids mode.
     */
    override fun onBackPressed() {
        currentFragment?.onStepExit()
        val tools = interactiveCourseViewModel.video?.toolType
        if (tools == InteractiveVideo.Type.KIDS.value) {
            val fragment = supportFragmentManager.findFragmentById(R.id.fl_tool)
            if (fragment is InteractiveKidsFragment) {
                fragment.confirmExit {
                    if (!this@MathStepsActivity.isFinishing && !this@MathStepsActivity.isDestroyed)
                        saveAndExit()
                }
                return
            }
        } else if (interactiveCourseViewModel.video?.toolType == InteractiveVideo.Type.MENG_XIN.value) {
            val toolFragment = supportFragmentManager.findFragmentById(R.id.fl_tool)
            if (toolFragment is MengXinFragment) {
                toolFragment.confirmExit {
                    if(!this@MathStepsActivity.isFinishing && !this@MathStepsActivity.isDestroyed) saveAndExit()
                }
                return
            }
        }
        saveAndExit()
        if (toolMode == 0 && currentFragment is InteractVideoStepFragment)
            interactiveCourseViewModel.recordPlay("1", interactViewStatisticData)
        if (toolMode == 1) {
            interactiveCourseViewModel.recordOperate("1", interactViewStatisticData)
        }
    }

    /**
     * Records the same statistics as onBackPressed, with "3" instead of "1", without leaving the
     * activity.
     */
    override fun onHomeExit() {
        super.onHomeExit()
        if (toolMode == 0 && currentFragment is InteractVideoStepFragment)
            interactiveCourseViewModel.recordPlay("3", interactViewStatisticData)
        if (toolMode == 1) {
            interactiveCourseViewModel.recordOperate("3", interactViewStatisticData)
        }
    }

    /**
     * isLocked mirrors visibility: it is cleared here and set again in onStop; the guide resumes
     * only if onStop found it playing.
     */
    override fun onResume() {
        super.onResume()
        mViewModel.resumeStudyTimer()
        videoWindow?.resume()
        mViewModel.isLocked = false
        currentFragment?.onStepResumed()
        if (!soundWasPlaying) guideSound?.resume()
        interactiveCourseViewModel.resetTimestamps()
    }

    override fun onPause() {
        super.onPause()
        videoWindow?.pause()
        currentFragment?.onStepPaused()
    }

    /**
     * Runs each time the activity stops, not only on exit: the study timer pauses, a leave is
     * tracked, sound pauses, and reportLinkEntry is sent.
     */
    override fun onStop() {
        super.onStop()
        mViewModel.pauseStudyTimer()
        mViewModel.trackStepClick("classroom_leave")
        audioPlayer.pause()
        if (guideSound?.isPlaying == true) {
            soundWasPlaying = false
            guideSound?.pause()
        } else soundWasPlaying = true
        mViewModel.isLocked = true
        mViewModel.reportLinkEntry()
        currentFragment?.onStepStopped()
    }

    /**
     * Pairs with the EventBus registration in initData; clearing the disposables stops any pending
     * course overview callback.
     */
    override fun onDestroy() {
        super.onDestroy()
        mViewModel.markStudyUploaded()
        EventBus.getDefault().unregister(this)
        videoWindow = null
        audioPlayer.release()
        guideSound?.release()
        mDisposables.clear()
    }

    fun sendMathVideoStepEvent(videoMatchInfo: VideoMatchInfo) {
        mViewModel.trackVideoMatch(videoMatchInfo)
    }

    /**
     * 发送题目各个按钮的点击事件
     *
     * @param element String 具体的事件名称
     */
    fun sendMathStepClickEvent(element: String) {
        mViewModel.trackStepClick(element)
    }

    /**
     * Posted from showSeekBar so it runs after the bar is laid out. Progress is the current step's
     * index inside the node's step list out of the list size, so the third of four steps gives 2
     * of 4, and a step absent from the list gives -1. The node card is hidden and its tag set
     * false so setNodeNavVisibility will not reopen it.
     */
    private fun updateRocketSeekBar(
        bean: NodeStepsBean,
        mathStepsActivity: MathStepsActivity,
        nodeStepsSize: Int
    ) {
        mathStepsActivity.stepIndex = bean.steps.indexOf(mathStepsActivity.mViewModel.currentStep)
        rocketSeekBar!!.setProgress(mathStepsActivity.stepIndex, nodeStepsSize)
        if (mathStepsActivity.mDataBinding.cardContainer.visibility == View.VISIBLE) {
            mathStepsActivity.mDataBinding.cardContainer.visibility = View.INVISIBLE
            mathStepsActivity.mDataBinding.cardContainer.tag = false
        }
        rocketSeekBar!!.visibility = View.VISIBLE
    }

    fun setTranisitionLoadingCompleteCallback(callback: () -> Unit) {
        mDataBinding.stepBanner.animCompleteUiCallback = callback
    }

    /**
     * 设置节点导航的显示状态
     *
     * @param enable Boolean true代表显示，false代表隐藏
     */
    fun setNodeNavVisibility(enable: Boolean) {
        // The card's tag holds whether the user left it open; when the tag is unset only the
        // button is shown or hidden. Example: enable true with tag false keeps the card gone and
        // dims the button to 0.5.
        val visible = mDataBinding.cardContainer.tag as Boolean?
        if (visible != null) {
            if (enable && visible) {
                mDataBinding.cardContainer.visibility = View.VISIBLE
                mDataBinding.ivSteps.alpha = 1f
            } else {
                mDataBinding.cardContainer.visibility = View.GONE
                mDataBinding.ivSteps.alpha = 0.5f
            }
        }
        mDataBinding.ivSteps.visibility = if (enable) View.VISIBLE else View.GONE
    }

    fun setTranisitLeaveClassDialogShowCallback(callback: () -> Unit) {
        leaveClassDialogShowCallback = callback
    }

    fun setTranisitLeaveClassDialogCancelCallback(callback: () -> Unit) {
        leaveClassDialogCancelCallback = callback
    }

    /**
     * Loads the step that advanceStep returns into the other container, so it is ready before the
     * user reaches it.
     */
    private fun preloadNextStep(fragment: MathStepFragment<*, *>, step: Step) {
        if (!isPreloadAllowed) return
        changeStepFragment(fragment, step, mViewModel.advanceStep())
    }

    /**
     * With isVisibleToUser false, fillFragment first empties both containers, so the step always
     * lands in frContainer.
     */
    private fun preloadStep(step: Step, isVisibleToUser: Boolean) {
        if (!isPreloadAllowed) return
        fillFragment(step, isVisibleToUser)
    }

    /**
     * Picks the fragment by container tag: a step held in frContainer is revealed over
     * frNextContainer, one held in frNextContainer the other way round. When neither container
     * holds the step, currentFragment is reused and must be non-null: the container at alpha 1 is
     * retagged with the new id, the step is assigned, the fragment is shown and entered, and the
     * following step is preloaded.
     */
    private fun showStepInContainer(step: Step): MathStepFragment<*, *> {
        val curId = mDataBinding.frContainer.tag as? String
        val nextId = mDataBinding.frNextContainer.tag as? String
        return when (step.id) {
            curId -> (mDataBinding.frContainer.getTag(R.id.fragment_tag_id) as MathStepFragment<*, *>)
                .also { animateFragmentSwitch(it, step, View.VISIBLE, View.INVISIBLE) }

            nextId -> (mDataBinding.frNextContainer.getTag(R.id.fragment_tag_id) as MathStepFragment<*, *>)
                .also { animateFragmentSwitch(it, step, View.INVISIBLE, View.VISIBLE) }

            else -> currentFragment!!.also {
                if (mDataBinding.frContainer.alpha == 1f) {
                    mDataBinding.frContainer.tag = step.id
                } else {
                    mDataBinding.frNextContainer.tag = step.id
                }
                it.currentStep = step
                it.visibleToUser = false
                onFragmentShown(it)
                it.onStepEnter()
                preloadNextStep(it, step)
            }
        }
    }

    /**
     * inVisible and outVisible say which container ends up shown, VISIBLE marking frContainer or
     * frNextContainer. A fragment still flagged visibleToUser is revealed inside the banner's
     * new-UI animation by setting alphas directly, and preloading waits for the banner;
     * frContainer on the first step, or while its fragment is not prepared, is shown at once;
     * every other case cross-fades the containers and preloads after the fade.
     */
    private fun animateFragmentSwitch(
        fragment: MathStepFragment<*, *>,
        step: Step,
        inVisible: Int,
        outVisible: Int
    ) {
        if (fragment.visibleToUser) {
            // Cleared so the flag routes only the first reveal of this fragment through the banner
            // animation.
            fragment.visibleToUser = false
            mDataBinding.stepBanner.animCompleteCallback = { preloadNextStep(fragment, step) }
            mDataBinding.stepBanner.startNewUi {
                mDataBinding.frContainer.alpha = if (inVisible == View.VISIBLE) 1f else 0f
                mDataBinding.frNextContainer.alpha = if (outVisible == View.VISIBLE) 1f else 0f
                onFragmentShown(fragment)
            }
        } else if (inVisible == View.VISIBLE) {
            if (isFirstStep) {
                mDataBinding.stepBanner.animCompleteCallback = { preloadNextStep(fragment, step) }
                mDataBinding.frContainer.alpha = 1f
                mDataBinding.frNextContainer.alpha = 0f
                onFragmentShown(fragment)
                isFirstStep = false
            } else {
                if (fragment.isPrepared()) {
                    showSeekBar()
                    animViewVisiblityStatus(mDataBinding.frContainer, mDataBinding.frNextContainer) {
                        onFragmentShown(fragment)
                        preloadNextStep(fragment, step)
                    }
                } else {
                    mDataBinding.stepBanner.animCompleteCallback = { preloadNextStep(fragment, step) }
                    mDataBinding.frContainer.alpha = 1f
                    mDataBinding.frNextContainer.alpha = 0f
                    onFragmentShown(fragment)
                }
            }
        } else {
            showSeekBar()
            animViewVisiblityStatus(mDataBinding.frNextContainer, mDataBinding.frContainer) {
                onFragmentShown(fragment)
                preloadNextStep(fragment, step)
            }
        }
    }

    /**
     * The rocket bar is refreshed in every case, but onStepSelected is called only once the
     * fragment reports it is prepared.
     */
    private fun onFragmentShown(fragment: MathStepFragment<*, *>) {
        showSeekBar()
        if (fragment.isPrepared()) {
            fragment.onStepSelected()
        }
    }

    /**
     * Either way the container not holding fragment is emptied; a different target is then loaded
     * into the freed container. Example: with fragment in frContainer, frNextContainer loses its
     * fragment and tag, so fillFragment sees nextId null and places target there. A same step, or
     * a null target, leaves only the current fragment loaded.
     */
    private fun changeStepFragment(fragment: MathStepFragment<*, *>, current: Step, target: Step?) {
        if (mViewModel.isSameStep(current, target)) {
            hideFragmentContainer(fragment)
            return
        }

        //隐藏加载布局(显示fragment)
        hideFragmentContainer(fragment)
        fillFragment(target)
    }

    /**
     * The container holding fragment is set fully visible and the other is emptied and made
     * transparent; a fragment found in neither container changes nothing.
     */
    private fun hideFragmentContainer(fragment: MathStepFragment<*, *>) {
        val tag1 = mDataBinding.frContainer.getTag(R.id.fragment_tag_id)
        val tag2 = mDataBinding.frNextContainer.getTag(R.id.fragment_tag_id)
        if (tag1 == fragment) {
            removeFragmentFromView(mDataBinding.frNextContainer)
            mDataBinding.frContainer.alpha = 1f
            mDataBinding.frNextContainer.alpha = 0f
        } else if (tag2 == fragment) {
            removeFragmentFromView(mDataBinding.frContainer)
            mDataBinding.frContainer.alpha = 0f
            mDataBinding.frNextContainer.alpha = 1f
        }
    }

    /**
     * 先淡入 container1，再淡出 container2，淡出结束后执行回调
     */
    fun animViewVisiblityStatus(container1: View, container2: View, callback: (() -> Unit)? = null) {
        // The AnimatorSet duration applies to each child animator, so the two fades take 300 ms
        // each, 600 ms in total; both animators are kept in the fields, replacing any earlier
        // pair.
        hideAnimator = ObjectAnimator.ofPropertyValuesHolder(container2, PropertyValuesHolder.ofFloat("alpha", 1f, 0f))
        showAnimator = ObjectAnimator.ofPropertyValuesHolder(container1, PropertyValuesHolder.ofFloat("alpha", 0f, 1f))
        hideAnimator?.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                callback?.invoke()
            }
        })
        val animatorSet = AnimatorSet()
        val hide = hideAnimator
        if (hide != null) {
            animatorSet.duration = 300
            animatorSet.playSequentially(showAnimator, hide)
            animatorSet.start()
        }
    }

    /**
     * 点击节点导航以外的区域时收起导航
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Only an ACTION_DOWN outside the card's global visible rect counts; it closes the card
        // and returns false without passing the down event to any child, so that tap does nothing
        // else.
        if (mDataBinding.cardContainer.visibility == View.VISIBLE && ev != null && ev.action == MotionEvent.ACTION_DOWN) {
            val navStepRect = Rect()
            mDataBinding.cardContainer.getGlobalVisibleRect(navStepRect)
            if (!navStepRect.contains(ev.x.toInt(), ev.y.toInt())) {
                toggleNodeNav()
                return false
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Disables the close animation, matching the zero transition used when start launches the
     * activity.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(0, 0)
    }

    override fun getAssets(): AssetManager {
        return resources.assets
    }

    /**
     * Adds a new fragment for step.type into the first container without a step tag, frContainer
     * before frNextContainer; when both are tagged, frContainer is replaced and frNextContainer
     * emptied. A hidden load clears both first, so it always goes to frContainer.
     * commitAllowingStateLoss lets this run even after state has been saved. A null step does
     * nothing.
     */
    private fun fillFragment(step: Step?, isVisibleToUser: Boolean = true) {
        if (step == null) return
        if (!isVisibleToUser) {
            clearFragmentContainers()
        }
        val curId = mDataBinding.frContainer.tag as? String
        val nextId = mDataBinding.frNextContainer.tag as? String
        val fragment = getStepFragment(step.type) ?: return
        fragment.currentStep = step
        supportFragmentManager.beginTransaction().apply {
            fragment.visibleToUser = isVisibleToUser
            when {
                curId == null -> {
                    replace(R.id.fr_container, fragment)
                    bindFragmentToView(mDataBinding.frContainer, step, fragment)
                }

                nextId == null -> {
                    replace(R.id.fr_next_container, fragment)
                    bindFragmentToView(mDataBinding.frNextContainer, step, fragment)
                }
                else -> {
                    replace(R.id.fr_container, fragment)
                    bindFragmentToView(mDataBinding.frContainer, step, fragment)
                    removeFragmentFromView(mDataBinding.frNextContainer)
                }
            }
            commitAllowingStateLoss()
        }
    }

    /**
     * The plain tag carries the step id that the lookups compare with step.id, and the keyed tag
     * keeps the fragment object for reuse and removal.
     */
    private fun bindFragmentToView(view: View, step: Step, fragment: MathStepFragment<*, *>) {
        view.tag = step.id
        view.setTag(R.id.fragment_tag_id, fragment)
    }

    /**
     * The step tag is cleared even when the container holds no fragment. Unless the
     * FragmentManager is destroyed, the removal is flushed with executePendingTransactions, so a
     * following replace on that container starts from an empty one.
     */
    private fun removeFragmentFromView(view: View) {
        view.tag = null
        val fragment = view.getTag(R.id.fragment_tag_id) ?: return
        supportFragmentManager.beginTransaction().run {
            remove(fragment as Fragment)
            view.setTag(R.id.fragment_tag_id, null)
            commitAllowingStateLoss()
        }
        if (!supportFragmentManager.isDestroyed) {
            supportFragmentManager.executePendingTransactions()
        }
    }

    private fun clearFragmentContainers() {
        removeFragmentFromView(mDataBinding.frContainer)
        removeFragmentFromView(mDataBinding.frNextContainer)
    }

    /**
     * Builds the commit data and InteractiveVideo for the link's global tool, then picks the tool
     * fragment: KIDS, ROBOT and MENG_XIN types get one, and any other type gets none, which hides
     * the course background. With a fragment the side bar appears, side bar and nav shift by the
     * notch, the fragment is added to fl_tool, and the three side bar buttons switch to video
     * mode, to kids mode, or submit.
     */
    private fun setupGlobalTool(step: Step) {
        window?.decorView?.setOnSystemUiVisibilityChangeListener { visibility -> onUiVisibilityChanged(visibility) }
        val link = mViewModel.link
        val params = mViewModel.courseDetailParams
        val tool = link.normalDetail?.globalTool
        val commitBean = CommitBean(
            coursePackageId = params.coursePackageId,
            termsId = params.termsId?.toLong(),
            courseId = params.courseId?.toLong(),
            linkId = link.id.toLong(),
            workId = link.workDetail?.workId,
            attribute = params.attribute,
            coursePackageName = mViewModel.courseName,
            wasDone = link.wasDone,
            isComplete = link.isComplete,
            linkName = link.name,
            reviewState = link.workDetail?.reviewState,
            lessonType = params.lessonType
        )

        interactiveCourseViewModel.commitBean = commitBean
        val globalTool = InteractiveVideo(
            path = step.interactiveVideoDetail?.path,
            bcmUrl = tool?.bcmUrl,
            toolType = tool?.toolType,
            processRecord = step.interactiveVideoDetail?.processRecord,
            robot = tool?.robot
        )
        interactiveCourseViewModel.video = globalTool


        globalToolFragment = when (tool?.toolType) {
            // The KIDS branch needs both the tool and its kidsDetail; a null kidsDetail throws
            // here.
            InteractiveVideo.Type.KIDS.value -> InteractiveKidsFragment.newInstance(tool!!.kidsDetail!!)
            InteractiveVideo.Type.ROBOT.value -> InteractiveOrimagiFragment()
            InteractiveVideo.Type.MENG_XIN.value-> MengXinFragment.newInstance(MengXinWorksBean(
                course_id = params.courseId,
                course_name = mViewModel.courseName,
                step_id = mViewModel.currentStep.id,
                term_id = params.termsId,
                work_id = link.workDetail?.workId?.toString(),
                link_id = link.id,
                reviewState = params.reviewState,
                user_id = AccountHelper.getUserId().toString()
            ),2)
            else -> null
        }
        if (globalToolFragment != null) {
            mDataBinding.sideBar.visibility = View.VISIBLE

            // A notch reading larger than a quarter of the screen width is ignored. With a width
            // of 2400 the limit is 600: a notch of 80 moves both margins by 80, one of 700 by 0.
            val notchHeight = NotchManager.getInstance().getNotchHeight(this@MathStepsActivity)
            var effectiveNotchHeight = notchHeight
            if (notchHeight > (ScreenUtils.getScreenWidth(this@MathStepsActivity) / 4)) {
                effectiveNotchHeight = 0
            }
            val sideBarParams = mDataBinding.sideBar.layoutParams as ViewGroup.MarginLayoutParams
            sideBarParams.marginStart = sideBarParams.marginStart + effectiveNotchHeight
            mDataBinding.sideBar.layoutParams = sideBarParams
            val navParams = mDataBinding.navContainer.layoutParams as ViewGroup.MarginLayoutParams
            navParams.marginStart = navParams.marginStart + effectiveNotchHeight
            mDataBinding.navContainer.layoutParams = navParams
            supportFragmentManager.beginTransaction().run {
                add(R.id.fl_tool, globalToolFragment!!)
                // Committed immediately so the fragment is already added when the buttons that
                // show or hide it receive their listeners.
                commitNowAllowingStateLoss()

                if (globalToolFragment!!.uploadIconRes != 0)
                    mDataBinding.stepNext.setImageResource(globalToolFragment!!.uploadIconRes)
                mDataBinding.stepPrev.setImageResource(globalToolFragment!!.programIconRes)
                mDataBinding.tvEdit.setOnClickListener(View.OnClickListener { v: View -> showVideoMode(globalTool, v) })
                mDataBinding.stepPrev.setOnClickListener(View.OnClickListener { v: View -> showKidsMode(globalTool, v) })
                mDataBinding.stepNext.setOnClickListener(View.OnClickListener { v: View -> onGlobalToolClick(globalTool, v) })

                // The permission check waits until the main queue is idle; requestRecordPermission
                // returns false, so the idle handler is removed after that single run.
                Looper.myQueue().addIdleHandler { requestRecordPermission() }
                // These observers exist only when a tool fragment was created: the lock value sets
                // the three buttons' clickability, the finish value shows or hides side bar and
                // nav, and the progress value selects the tool mode.
                interactiveCourseViewModel.lockLiveData.observe(this@MathStepsActivity) { locked -> onClickableChanged(locked) }
                interactiveCourseViewModel.finishLiveData.observe(this@MathStepsActivity) { preview -> onSideBarChanged(preview) }
                interactiveCourseViewModel.progressLiveData.observe(this@MathStepsActivity) { userMode -> onToolSwitchChanged(userMode) }
            }
        }

        if (globalToolFragment == null)
            mDataBinding.ivBgCourse.run { visibility = View.GONE }

        // Only for a link opened with its steps already loaded and a work still NOT_SUBMIT, the
        // course overview is fetched on the io scheduler and its review state applied on the main
        // thread.
        if (mViewModel.isStepsLoaded && "NOT_SUBMIT" == mViewModel.link.workDetail?.reviewState) {
            val disposable = ServiceManager.getInstance()
                .create(CommonService::class.java)
                .getCourseOverall(params.courseId, params.termsId, params.coursePackageId.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ overall -> onCourseOverallLoaded(overall) }, { error -> onCourseOverallError(error) })
            mDisposables.add(disposable)
        }
    }

    private fun pauseCurrentFragment() {
        currentFragment?.onStepPaused()
    }

    /**
     * Index 0 marks the step forced; any other index lets the banner animate when the fragment
     * allows it. The fragment's runCallback decides when to advance: advanceStep, given
     * refreshNodeAdapter as its callback, yields the next step or null, and null ends the link
     * through moveToNextLink. Otherwise a same-step refresh is tried, the switch runs, and the
     * node list scrolls to the next step's node when one is found.
     */
    internal fun completeCurrentStepAt(index: Int) {
        pauseCurrentFragment()
        mViewModel.currentStep.setForce(index == 0)
        mViewModel.currentStep.setProgressBar(false)
        currentFragment?.runCallback {
            nextStep = mViewModel.advanceStep { refreshNodeAdapter() }
            if (nextStep == null) {
                moveToNextLink(index)
            } else {
                refreshCurrentStep(nextStep!!)
                switchToStep(index, nextStep!!)
                val nodeStepIndex = mViewModel.indexOfNodeStep(nextStep!!)
                if (nodeStepIndex > -1) mDataBinding.stepRecyclerView.scrollToPosition(nodeStepIndex)
            }
        }
    }

    /**
     * A null fragment counts as not ready, which routes callers to the plain banner animation.
     */
    private fun isCurrentFragmentReady() = currentFragment?.shouldPreload() == true

    /**
     * Without preloading the banner always plays before showStep: its callback variant when the
     * fragment is ready and index is nonzero, else the new-UI animation. With preloading, a step
     * already in a container, or equal to the current step, is shown through its prepared fragment
     * via StepRefreshAction, or through showStep when none is found; any other step is first
     * loaded hidden into frContainer.
     */
    private fun switchToStep(index: Int, step: Step) {
        if (!isPreloadAllowed) {
            if (isCurrentFragmentReady() && index != 0) {
                mDataBinding.stepBanner.startWithCallback(false, index) { showStep(step) }
            } else {
                mDataBinding.stepBanner.startNewUi { showStep(step) }
            }
            return
        }

        val top = mDataBinding.frContainer.tag as? String
        val bottom = mDataBinding.frNextContainer.tag as? String
        when {
            step.id == bottom || step.id == top || mViewModel.isSameStep(mViewModel.currentStep, step) -> {
                // Both the StepRefreshAction and the fallback lambda are later called as show()
                // with no arguments, either by the banner or directly.
                val show = preparedFragment(step)?.let { StepRefreshAction(it, this, step) } ?: { showStep(step) }
                if (isCurrentFragmentReady() && index != 0) {
                    mDataBinding.stepBanner.startWithCallback(true, index, show)
                } else {
                    show()
                }
            }

            else -> {
                if (isCurrentFragmentReady() && index != 0) {
                    mDataBinding.stepBanner.startWithCallback(false, index) {
                        preloadStep(step, false)
                        showStep(step)
                    }
                } else {
                    mDataBinding.stepBanner.startNewUi {
                        preloadStep(step, false)
                        showStep(step)
                    }
                }
            }
        }
    }

    /** The fragment preloaded for the step into either container (its callbacks kept till it is shown), or null. */
    private fun preparedFragment(step: Step) = when (step.id) {
        mDataBinding.frContainer.tag -> mDataBinding.frContainer
        mDataBinding.frNextContainer.tag -> mDataBinding.frNextContainer
        else -> null
    }?.getTag(R.id.fragment_tag_id) as? MathStepFragment<*, *>

    /**
     * Tracks a switch from mViewModel.currentStep to step except on the first step, and records
     * the step either way. Without preloading a fresh fragment is created on each call and shown
     * at once.
     */
    internal fun showStep(step: Step) {
        if (!isFirstStep) mViewModel.trackStepSwitch(mViewModel.currentStep, step)
        mViewModel.addStepRecord(step)
        if (isPreloadAllowed) {
            currentFragment = showStepInContainer(step)
        } else {
            currentFragment = createStepFragment(step)
            onFragmentShown(currentFragment!!)
        }
    }

    /**
     * Acts only when step equals the current step by isSameStep; the fragment then updates in
     * place through onStepChanged instead of being replaced.
     */
    private fun refreshCurrentStep(step: Step) {
        if (!mViewModel.isSameStep(mViewModel.currentStep, step)) {
            return
        }
        currentFragment?.onStepChanged(step)
    }

    /**
     * For a link with a KIDS tool whose fragment reports isNotSubmitted, the completion panel
     * opens in its kids variant, whose next button later enters kids mode; with a KIDS tool
     * fragment in any other state, the last-step handling runs with fromKidsTool set; all other
     * links go straight to the last-step handling.
     */
    private fun moveToNextLink(index: Int) {
        val normalDetail = mViewModel.link.normalDetail
        if (normalDetail?.globalTool?.toolType == InteractiveVideo.Type.KIDS.value) {
            val toolFragment = globalToolFragment
            if (toolFragment != null) {
                if (toolFragment is InteractiveKidsFragment && toolFragment.isNotSubmitted) {
                    kidsToolCompleted = true
                    performLinkComplete(isShowKids = true)
                    return
                }
                actuallyHandleLastStep(index, true)
                return
            }
        }
        actuallyHandleLastStep(index)
    }

    /**
     * When the next link is NORMAL, the unlock request and the banner's comment animation run side
     * by side; both flags are reset first so values from an earlier run cannot pass the gate. Each
     * side calls completeWithNextLink when it finishes, and only the call that finds both set
     * opens the panel. Without such a next link the panel opens after the banner animation, or at
     * once.
     */
    internal fun actuallyHandleLastStep(index: Int, fromKidsTool: Boolean = false) {
        isSuccessQueryNextLink = null
        isCommentAnimComplete = false
        val nextLink = mViewModel.getNextLink()
        if (nextLink != null && nextLink.type == Link.TYPE.NORMAL.value) {
            mViewModel.requestUnlock(nextLink.id) { success ->
                isSuccessQueryNextLink = success ?: false
                completeWithNextLink(nextLink)
            }
            if (isCurrentFragmentReady() && index != 0) {
                mDataBinding.stepBanner.startWithCallback(true, index) {
                    isCommentAnimComplete = true
                    completeWithNextLink(nextLink)
                }
            } else {
                isCommentAnimComplete = true
                completeWithNextLink(nextLink)
            }
        } else if (isCurrentFragmentReady() && index != 0) {
            mDataBinding.stepBanner.startWithCallback(true, index) { performLinkComplete() }
        } else {
            performLinkComplete()
        }
    }

    // 评语动画结束且下一环节查询有结果后才显示完成页
    private fun completeWithNextLink(link: Link) {
        // Example: the unlock answers first with true; this call sees isCommentAnimComplete false
        // and does nothing, then the animation callback sets it and calls again, opening the panel
        // with isShowComment true.
        if (isCommentAnimComplete) {
            val success = isSuccessQueryNextLink
            if (success != null) {
                performLinkComplete(success, link)
            }
        }
    }

    /**
     * A node tap is ignored when the node already contains the current step, unless force is set,
     * as the restart from the completion panel does. The node's first step is marked forced and
     * with a progress bar. If it is the next step and already preloaded in a container, it is
     * reloaded from there without a banner animation; otherwise the banner plays, then the step is
     * loaded hidden and shown.
     */
    internal fun changeFragment(nodeStepsBean: NodeStepsBean, force: Boolean = false) {
        if (!force && nodeStepsBean.steps.contains(mViewModel.currentStep)) return
        pauseCurrentFragment()
        if (isPreloadAllowed) {
            val curId = mDataBinding.frContainer.tag as? String
            val nextId = mDataBinding.frNextContainer.tag as? String
            if (mViewModel.isNextStep(mViewModel.currentStep, nodeStepsBean.firstStep) &&
                (nextId == nodeStepsBean.firstStep.id || curId == nodeStepsBean.firstStep.id)
            ) {
                val firstStep = nodeStepsBean.firstStep
                firstStep.setProgressBar(true)
                firstStep.setForce(true)
                StepReloadAction(preparedFragment(firstStep)!!, this, firstStep)()
            } else {
                mDataBinding.stepBanner.startNewUi {
                    preloadStep(nodeStepsBean.firstStep, false)
                    val firstStep = nodeStepsBean.firstStep
                    firstStep.setProgressBar(true)
                    firstStep.setForce(true)
                    showStep(firstStep)
                }
            }
        } else {
            mDataBinding.stepBanner.startNewUi {
                val firstStep = nodeStepsBean.firstStep
                firstStep.setProgressBar(true)
                firstStep.setForce(true)
                showStep(firstStep)
            }
        }
        // Changing steps while in kids mode sets progress to 0, USER_MODE_VIDEO; the observer from
        // setupGlobalTool then clicks tvEdit and returns to video mode.
        if (mDataBinding.ivKidsOn.visibility == View.VISIBLE) {
            interactiveCourseViewModel.progressLiveData.value = 0
        }
    }

    /**
     * 显示环节完成页
     */
    fun performLinkComplete(
        isShowComment: Boolean = false,
        link: Link? = null,
        isShowKids: Boolean = false
    ) {
        // nextBtnIndex picks the next button's label: 1 when a link is given with the comment
        // flag, 3 for the kids tool, 0 otherwise. The same choice decides onAfterComplete: open
        // the next link's UI, close the panel and enter kids mode, or leave. isReported stays set
        // while the panel is up and is cleared on restart.
        mViewModel.isReported = true
        if (mDataBinding.cardContainer.visibility == View.VISIBLE) toggleNodeNav()
        mDataBinding.lcvMath.visibility = View.VISIBLE
        mDataBinding.lcvMath.playEntranceAnimation()
        var nextBtnIndex = 0
        if (isShowComment && link != null) {
            nextBtnIndex = 1
        } else if (isShowKids) {
            nextBtnIndex = 3
        }
        mDataBinding.lcvMath.setCompletNextText(nextBtnIndex)
        audioPlayer.play(R.raw.math_step_comment2)
        mDataBinding.lcvMath.onBack = {
            AnalyticsReporter.reportToastClick("MathStepsActivity", 0)
            saveAndExit()
            mDataBinding.lcvMath.visibility = View.GONE
            mDataBinding.lcvMath.resetButtons()
            mViewModel.trackStepSwitch(mViewModel.currentStep, null)
        }
        // Restart hides the panel and reopens the selected node from its first step, forced so the
        // contains check in changeFragment does not skip it.
        mDataBinding.lcvMath.onOnceAgainToLearn = {
            mViewModel.isReported = false
            mDataBinding.lcvMath.visibility = View.GONE
            mDataBinding.lcvMath.resetButtons()
            AnalyticsReporter.reportToastClick("MathStepsActivity", 2)
            val nodeStepsBean = mNodeAdapter.getSelectedNode()
            kidsToolCompleted = false
            if (nodeStepsBean != null) {
                mNodeAdapter.setSelectedNode(nodeStepsBean)
                changeFragment(nodeStepsBean, true)
            }
        }
        mDataBinding.lcvMath.onAfterComplete = {
            if (isShowComment && link != null) {
                performNormalDetailUi(link)
            } else if (isShowKids) {
                mDataBinding.lcvMath.visibility = View.GONE
                mDataBinding.stepPrev.performClick()
            } else {
                saveAndExit()
            }
        }

        if (mViewModel.courseDetailParams.contentType == 4) {
            mDataBinding.lcvMath.cartoonIcon = R.drawable.link_complete_cover
        } else {
            mDataBinding.lcvMath.cartoonIcon = R.drawable.link_complete_cover_code
        }
    }

    /**
     * Only a game step in a node with more than one step shows the bar, and its progress update is
     * posted to run after layout. A single-step game node hides it; any other step type hides it
     * and resets stepIndex; a game step with no node entry leaves the bar as it was.
     */
    fun showSeekBar() {
        if (rocketSeekBar == null) {
            rocketSeekBar = RocketSeekBar(this)
            val params = FrameLayout.LayoutParams(
                this.resources.getDimension(R.dimen.dp_250).toInt(),
                this.resources.getDimension(R.dimen.dp_20).toInt()
            )
            params.gravity = Gravity.CENTER_HORIZONTAL
            params.topMargin = this.resources.getDimension(R.dimen.dp_21).toInt()
            rocketSeekBar!!.layoutParams = params
            mDataBinding.sketchPaper.addView(rocketSeekBar)
        }
        if (mViewModel.currentStep.type == Step.TYPE.GAME.value) {
            val bean = mViewModel.nodeStepsById[mViewModel.currentStep.id]
            bean?.let {
                if (it.steps.size > 1) {
                    val nodeStepsSize = it.steps.size
                    if (rocketSeekBar!!.parent == null) {
                        mDataBinding.sketchPaper.addView(rocketSeekBar)
                    }
                    rocketSeekBar!!.post { updateRocketSeekBar(it, this, nodeStepsSize) }
                } else {
                    rocketSeekBar!!.visibility = View.INVISIBLE
                }
            }
        } else {
            rocketSeekBar!!.visibility = View.INVISIBLE
            stepIndex = 0
        }
    }

    /**
     * The exit goes through the fragment's runCallback, then reports the link entry and calls the
     * base onBackPressed, which bypasses this class's own onBackPressed and its tool confirmation.
     * With no current fragment nothing happens and the activity stays open.
     */
    fun saveAndExit() {
        currentFragment?.runCallback {
            mViewModel.reportLinkEntry()
            super.onBackPressed()
        }
    }

    /**
     * Opens the given link in MathStepsNextActivity with stepsLoaded true; isCompleteFinish
     * travels under KEY_COMMENT_STEP_FIRST.
     */
    open fun goNextUi(link: Link, isCompleteFinish: Boolean?) {
        val params = mViewModel.courseDetailParams
        val courseName = mViewModel.courseName
        val linkList = mViewModel.linkList
        val versionKey = mViewModel.versionKey
        val nextLinkId = mViewModel.nextLinkId
        start(
            this,
            MathStepsNextActivity::class.java,
            params,
            courseName,
            link,
            linkList,
            nextLinkId,
            versionKey,
            isCompleteFinish,
            true
        )
    }

    /**
     * isShowComment is true only for a link with showComment, already done, and a work in
     * NOT_SUBMIT state. Type 1 needs a non-empty step list before moving on; type 2 needs an
     * interactive video and a readable, valid config; other types do nothing.
     */
    fun performNormalDetailUi(link: Link) {
        val isShowComment =
            (link.showComment && link.wasDone && link.workDetail?.reviewState == "NOT_SUBMIT")
        val detail = link.normalDetail ?: return
        when (detail.type) {
            1 -> {
                val list = detail.stepList
                if (list == null || list.isEmpty()) {
                    ToastUtils.showTextToast(getString(R.string.cm_empty_step_hint))
                    return
                }
                goNextUi(link, isShowComment)
            }
            2 -> {

                if (detail.interactiveVideo == null) {
                    ToastUtils.showTextToast(getString(R.string.cm_empty_step_hint))
                } else {
                    // A config is parsed once per link id; a failed load is not stored, so it is
                    // attempted again on the next call.
                    var interactConfig = configCache[link.id]
                    if (interactConfig == null) {
                        interactConfig = loadInteractConfig(detail.interactiveVideo.path)
                        if (interactConfig != null) configCache[link.id] = interactConfig
                    }
                    // A missing or unparsable config shows an error dialog whose dismissal
                    // finishes this activity.
                    if (interactConfig == null) {
                        val msg = getString(R.string.course_path_link_itv_file_is_empty)
                        val malDataErrorDialog = MathDataErrorDialog(
                            this,
                            msg
                        )
                        malDataErrorDialog.setOnDismissListener{ onLeaveDialogDismiss(it) }
                        malDataErrorDialog.show()
                    } else {
                        // A config that fails validation triggers an update check instead of
                        // opening the interactive screen.
                        val isConfigValid = InteractConfigValidator.isValidConfig(interactConfig)
                        if (!isConfigValid) {
                            UpdateHelper.instance.checkForUpdateWithError(WeakReference(this))
                        } else {
                            // The file's MD5 goes into the commit data; any failure while hashing
                            // leaves it empty and the launch still proceeds.
                            var md5 = ""
                            try {
                                val interPath = MathPaths.getMathRootPath() + detail.interactiveVideo.path
                                md5 = FileMd5Utils.getFileMD5(File(interPath))
                            } catch (e: Exception) {
                                e.printStackTrace()
                                md5 = ""
                            }
                            val commitBean = CommitBean(
                                coursePackageId = mViewModel.courseDetailParams.coursePackageId,
                                termsId = mViewModel.courseDetailParams.termsId?.toLong(),
                                courseId = mViewModel.courseDetailParams.courseId?.toLong(),
                                linkId = java.lang.Long.parseLong(link.id),
                                workId = link.workDetail?.workId,
                                attribute = mViewModel.courseDetailParams.attribute,
                                coursePackageName = mViewModel.courseDetailParams.coursePackageName,
                                wasDone = link.wasDone,
                                isComplete = link.isComplete,
                                linkName = link.name,
                                reviewState = link.workDetail?.reviewState,
                                lessonType = mViewModel.courseDetailParams.lessonType,
                                interactiveVideoMd5 = md5
                            )

                            InteractiveActivity.start(
                                ctx = this,
                                config = interactConfig,
                                video = detail.interactiveVideo,
                                params = mViewModel.courseDetailParams,
                                courseName = mViewModel.courseName,
                                bean = commitBean,
                                link = link,
                                linkList = mViewModel.linkList,
                                lastLinkId = mViewModel.nextLinkId,
                                gameToolVersion = mViewModel.versionKey,
                                submitted = isShowComment,
                                isFromLinkNav = true
                            )
                        }
                    }
                }
            }
            else -> Unit
        }
    }

    /**
     * Reads the file at the math root path plus the relative path and parses it with Gson; a null
     * path, a missing file or a parse failure yields null.
     */
    private fun loadInteractConfig(interactLevelPath: String?): InteractConfig? {
        if (interactLevelPath == null) return null
        val configFile = File(MathPaths.getMathRootPath() + interactLevelPath)
        if (configFile.exists()) {
            val configJson: String = FileUtils.readFileToString(configFile.absolutePath)
            try {
                val gson = Gson()
                return gson.fromJson<InteractConfig>(configJson, InteractConfig::class.java)
            } catch (ignored: Exception) {
                return null
            }
        }
        return null
    }

    /**
     * Toggles the card, stores the new state in its tag for setNodeNavVisibility, and dims the
     * button to 0.5 while closed.
     */
    fun toggleNodeNav() {
        if (mDataBinding.cardContainer.visibility == View.VISIBLE) {
            mDataBinding.cardContainer.visibility = View.GONE
            mDataBinding.cardContainer.tag = false
            mDataBinding.ivSteps.alpha = 0.5f
        } else {
            mDataBinding.cardContainer.visibility = View.VISIBLE
            mDataBinding.cardContainer.tag = true
            mDataBinding.ivSteps.alpha = 1f
        }
    }

    /**
     * Removes every child of sketchPaper, the rocket bar included, which showSeekBar re-adds when
     * it next needs it.
     */
    fun removeStubContainer() {
        isVideoShowing = false
        mDataBinding.sketchPaper.removeAllViews()
        videoWindow = null
    }

    internal fun refreshNodeAdapter() {
        mNodeAdapter.notifyDataSetChanged()
    }

    /**
     * Hides the status and navigation bars; with IMMERSIVE_STICKY a swipe shows them briefly
     * without clearing the flags.
     */
    private fun enterFullScreen() {
        window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN or
            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
    }

    /**
     * Puts the window back into full screen whenever the fullscreen flag is found cleared.
     */
    private fun onInitUiVisibilityChanged(visibility: Int) {
        if (visibility and View.SYSTEM_UI_FLAG_FULLSCREEN == 0) {
            enterFullScreen()
        }
    }

    /**
     * Same rule as onInitUiVisibilityChanged; setupGlobalTool installs this listener in place of
     * that one.
     */
    private fun onUiVisibilityChanged(visibility: Int) {
        if (visibility and View.SYSTEM_UI_FLAG_FULLSCREEN == 0) {
            enterFullScreen()
        }
    }

    /**
     * Closing the config error dialog ends the activity.
     */
    private fun onLeaveDialogDismiss(dialogInterface: DialogInterface) {
        finish()
    }

    /**
     * Finds the overview entry with this link's id and copies its review state, or null when the
     * entry or its work detail is missing, into the link's work detail; a kids tool fragment's
     * commit data gets the same value. Nothing is written to the link when it has no work detail
     * of its own.
     */
    private fun onCourseOverallLoaded(courseOverall: CourseOverall) {
        val link = courseOverall.linkList.stream()
            .filter { current -> mViewModel.link.id == current.id }
            .findFirst().orElse(null)

        mViewModel.link.workDetail?.reviewState = if (link?.workDetail != null)
            link.workDetail!!.reviewState
        else null

        if (globalToolFragment == null || globalToolFragment !is InteractiveKidsFragment) return

        (globalToolFragment as InteractiveKidsFragment).viewModel.commitBean?.reviewState =
            if (link?.workDetail != null) link.workDetail!!.reviewState
            else null
    }

    private fun onCourseOverallError(throwable: Throwable?) {
    }

    private fun onClickableChanged(locked: Boolean) {
        val views = listOf(
            mDataBinding.stepPrev,
            mDataBinding.tvEdit,
            mDataBinding.stepNext
        )
        for (v in views) {
            v.isClickable = locked
        }
    }

    /**
     * Any value other than USER_MODE_VIDEO, null included, clicks stepPrev to enter kids mode;
     * USER_MODE_VIDEO clicks tvEdit. Both go through the same handlers as user taps, so
     * repeat-mode taps are ignored.
     */
    private fun onToolSwitchChanged(mode: Int?) {
        if (mode == null || mode != USER_MODE_VIDEO)
            mDataBinding.stepPrev.performClick()
        else
            mDataBinding.tvEdit.performClick()
    }

    private fun onSideBarChanged(show: Boolean) {
        mDataBinding.sideBar.visibility = if (show) View.VISIBLE else View.GONE
        mDataBinding.navContainer.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * Unless ClickUtils reports a fast click, submits through the tool fragment and refreshes the
     * background when its callback runs; the click is tracked in both cases.
     */
    private fun onGlobalToolClick(tool: InteractiveVideo, v: View) {
        if (!ClickUtils.isFastClick()) {
            globalToolFragment!!.onSubmit { updateToolBackground(tool) }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * Shows the tool fragment and hides the step fragment in one synchronous transaction, then
     * tells the step it is hidden and the tool that it is loaded. A tap while already in kids mode
     * is only tracked. Leaving an interactive video step this way records a play with "4".
     */
    private fun showKidsMode(video: InteractiveVideo, v: View) {
        if (toolMode == USER_MODE_KIDS) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
            return
        }
        clickCount++
        interactiveCourseViewModel.operateCount = clickCount

        toolMode = USER_MODE_KIDS
        mDataBinding.gtiContainer.alpha = 1f
        mDataBinding.ivVideoOn.visibility = View.GONE
        mDataBinding.ivKidsOn.visibility = View.VISIBLE

        supportFragmentManager.beginTransaction().run {
            show(globalToolFragment!!)
            currentFragment?.let {
                hide(it)
            }
            commitNow()
        }
        currentFragment?.onStepHidden()
        globalToolFragment!!.onLoaded()
        updateToolBackground(video)

        if (currentFragment is InteractVideoStepFragment) {
            interactiveCourseViewModel.recordPlay("4", interactViewStatisticData)
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * Reverses showKidsMode in one synchronous transaction, restarts the step page, tears down the
     * tool's kids content, then records an operate with "4".
     */
    private fun showVideoMode(video: InteractiveVideo, v: View) {
        if (toolMode == USER_MODE_VIDEO) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
            return
        }

        toolMode = USER_MODE_VIDEO
        mDataBinding.gtiContainer.alpha = 0f
        mDataBinding.ivVideoOn.visibility = View.VISIBLE
        mDataBinding.ivKidsOn.visibility = View.GONE

        supportFragmentManager.beginTransaction().run {
            hide(globalToolFragment!!)
            currentFragment?.let {
                show(it)
            }
            commitNow()
        }
        currentFragment?.onPageStart()
        globalToolFragment!!.onDestroyKids()
        updateToolBackground(video)

        interactiveCourseViewModel.recordOperate("4", interactViewStatisticData)
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }


    /**
     * In kids mode the ROBOT tool gets a tablet or phone robot background and MENG_XIN a solid
     * colour with the course background hidden; other tool types keep theirs. Video mode restores
     * the transparent edit area and the tablet or phone course image for every tool type.
     */
    private fun updateToolBackground(globalTool: InteractiveVideo) {
        if (toolMode == USER_MODE_KIDS) {
            if ( globalTool.let { it.toolType }  == InteractiveVideo.Type.ROBOT.value ) {
                if (DeviceUtils.isTablet(this)) {
                    mDataBinding.ivBgCourse.setImageResource(R.drawable.icon_bg_robot_ipad)
                } else {
                    mDataBinding.ivBgCourse.setImageResource(R.drawable.icon_bg_robot)
                }
            } else if(globalTool.let { it.toolType } == InteractiveVideo.Type.MENG_XIN.value) {
                mDataBinding.flEdit.setBackgroundColor(resources.getColor(R.color._2C3784))
                mDataBinding.ivBgCourse.visibility = View.GONE
            }
        }

        if (toolMode == USER_MODE_VIDEO) {
            mDataBinding.flEdit.setBackgroundColor(Color.TRANSPARENT)
            mDataBinding.ivBgCourse.visibility = View.VISIBLE
            if (DeviceUtils.isTablet(this)) {
                mDataBinding.ivBgCourse.setImageResource(R.drawable.img_bg)
            } else {
                mDataBinding.ivBgCourse.setImageResource(R.drawable.img_bg_iphone)
            }
        }
    }

    /**
     * Requests RECORD_AUDIO only when it is not yet granted.
     */
    private fun requestRecordPermission(): Boolean {
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.RECORD_AUDIO
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.RECORD_AUDIO),
                123
            )
        }
        return false
    }

    /**
     * Used only without preloading: any fragment in fr_container is removed synchronously, while
     * the new one is added in a post to the container, so it attaches on a later pass of the main
     * loop even though it is returned and used as currentFragment at once.
     */
    private fun createStepFragment(step: Step): MathStepFragment<*, *> {
        val fragment = getStepFragment(step.type)
        if (fragment != null) {
            fragment.currentStep = step
            val existing = supportFragmentManager.findFragmentById(R.id.fr_container)
            if (existing != null) {
                supportFragmentManager.beginTransaction()
                    .remove(existing)
                    .commitNowAllowingStateLoss()
            }
            mDataBinding.frContainer.post {
                supportFragmentManager.beginTransaction()
                    .add(R.id.fr_container, fragment)
                    .commitNowAllowingStateLoss()
            }
        }
        return fragment!!
    }

    /**
     * Completes the current step with index 1 on the main thread, unless the link has a KIDS
     * global tool whose fragment exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMathNextStep(ev: MathNextStep) {
        val toolType = mViewModel.link.normalDetail?.globalTool?.toolType
        if (toolType != InteractiveVideo.Type.KIDS.value || globalToolFragment == null) {
            currentFragment?.runAction { completeCurrentStepAt(1) }
        }
    }

    /**
     * isShowFullScreen hides the side bar and nav, and a false value shows them again; a null
     * event is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun showFullScreen(ev: MengXinIDEShowEV?) {
        if (ev != null) {
            mDataBinding.sideBar.visibility =
                if (ev.isShowFullScreen) View.GONE else View.VISIBLE
            mDataBinding.navContainer.visibility =
                if (ev.isShowFullScreen) View.GONE else View.VISIBLE
        }
    }

    fun showExitLoading(show: Boolean) {
        if (show) {
            mDataBinding.exitLoading.visibility = View.VISIBLE
        } else {
            mDataBinding.exitLoading.visibility = View.GONE
        }
    }

    /**
     * Each call adds a new small window to sketchPaper and sets isVideoShowing, which blocks the
     * node navigation button. Only the first window starts from pendingVideoPosition; later ones
     * get -1. Dismissing a window clears sketchPaper, tracks the close with element close_btn and
     * resumes the step.
     */
    fun showVideoPlay(playerBean: VideoPlayerBean) {
        val videoView = VideoViewInSmallWindow(this)
        videoWindow = videoView
        mDataBinding.sketchPaper.addView(videoView)
        isVideoShowing = true
        videoView.playVideo(playerBean, pendingVideoPosition) { match ->
            if (match != null) {
                mViewModel.trackVideoMatch(match)
            }
        }
        pendingVideoPosition = -1
        videoView.onDismissListener = object : VideoViewInSmallWindow.DismissListener {
            override fun onDismiss(videoMatchInfo: VideoMatchInfo) {
                videoWindow = null
                mDataBinding.sketchPaper.removeAllViews()
                videoMatchInfo.element = "close_btn"
                mViewModel.trackVideoMatch(videoMatchInfo)
                isVideoShowing = false
                currentFragment?.onStepResumed()
            }
        }
    }

    /**
     * 显示新手引导
     */
    fun showGlobalToolGuide(guideFinishCallBack: () -> Unit) {
        // Shown once per user, under a key made of the user id plus a fixed suffix in CacheUtils.
        // It is skipped, with the callback called at once, when already shown, when the side bar
        // is hidden, or when the tool is not KIDS. The four pages point at the kids, submit, video
        // and node buttons; each page plays its sound, whose callback shows the next page, and the
        // last releases the sound and removes the guide.
        var currentPage = 0
        val userId = AccountHelper.getUserId().toString()
        val key = userId + "GLOBAL_TOOL_GUIDE_STATE"
        val isShow = CacheUtils.getBoolean(key, false)
        val tool = mViewModel.link.normalDetail?.globalTool
        if (isShow || mDataBinding.sideBar.visibility != View.VISIBLE || tool?.toolType != InteractiveVideo.Type.KIDS.value) {
            guideFinishCallBack.invoke()
            return
        }
        guideSound = AudioPlayer.getInstance()
        var controller: Controller? = null
        val style = GuideOffsetStyle(R.layout.global_guide_submit_layout, Gravity.TOP)
        val kidsPage = GuidePage.newInstance().setEverywhereCancelable(true)
            .addHighLight(
                mDataBinding.stepPrev,
                HighLight.Shape.CIRCLE,
                0,
                0,
                RelativeGuide(R.layout.global_guide_kids_layout, Gravity.RIGHT)
            )
        val submitPage = GuidePage.newInstance().setEverywhereCancelable(true)
            .addHighLight(
                mDataBinding.stepNext,
                HighLight.Shape.CIRCLE,
                0,
                0, style
            )
        val videoPage = GuidePage.newInstance().setEverywhereCancelable(true)
            .addHighLight(
                mDataBinding.tvEdit,
                HighLight.Shape.CIRCLE,
                0,
                0,
                RelativeGuide(R.layout.global_guide_video_layout, Gravity.RIGHT)
            )
        val stepPage = GuidePage.newInstance().setEverywhereCancelable(true)
            .addHighLight(
                mDataBinding.ivSteps,
                HighLight.Shape.CIRCLE,
                0,
                0,
                RelativeGuide(R.layout.global_guide_step_layout, Gravity.RIGHT)
            )
        NewbieGuide.with(this).setLabel("guide1")
            .alwaysShow(true)
            .addGuidePage(kidsPage)
            .addGuidePage(submitPage)
            .addGuidePage(videoPage)
            .addGuidePage(stepPage)
            .setOnGuideChangedListener(object : OnGuideChangedListener {
                // The controller exists only once the guide is shown; the sound callbacks use it
                // to change pages and to remove the guide.
                override fun onShowed(guideController: Controller) {
                    controller = guideController
                }

                // Any removal, by the last sound or by a tap anywhere, stores the shown flag and
                // calls the finish callback.
                override fun onRemoved(guideController: Controller) {
                    CacheUtils.putBoolean(key, true)
                    guideFinishCallBack.invoke()
                }
            })
            .setOnPageChangedListener { page ->
                currentPage = page
                Log.d("dot", "onPageChanged:------> $page")
                when (page) {
                    0 -> guideSound?.play(R.raw.guide_kids_sound) { controller?.showPage(1) }
                    1 -> guideSound?.play(R.raw.guide_submit_sound) { controller?.showPage(2) }
                    2 -> guideSound?.play(R.raw.guide_video_sound) { controller?.showPage(3) }
                    3 -> guideSound?.play(R.raw.guide_step_sound) {
                        guideSound?.release()
                        controller?.remove()
                    }
                }
            }
            .show()
    }

    /**
     * BACK, HOME and the two exchange codes hold the strings "1", "3" and "4" that onBackPressed,
     * onHomeExit and the mode switches pass as literals; IDE_EXCHANGE and INTERACT_EXCHANGE share
     * "4".
     */
    companion object {
        const val BACK = "1"
        const val HOME = "3"
        const val IDE_EXCHANGE = "4"
        const val INTERACT_EXCHANGE = "4"
        const val KEY_COURSE_PARAMS = "courseParams"
        const val PAUSE = "2"

        /**
         * Intent keys written by start; loadStepFromIntent reads the same strings spelled out in
         * full.
         */
        private const val KEY_COURSE_NAME = "KEY_COURSE_NAME"
        private const val KEY_LINK = "KEY_LINK"
        private const val KEY_LINK_LIST = "KEY_LINK_LIST"
        private const val KEY_MATH_LAND_VERSION = "KEY_MATH_LAND_VERSION"
        private const val KEY_GAME_TOOL_VERSION = "KEY_GAME_TOOL_VERSION"
        private const val KEY_COMMENT_STEP_FIRST = "KEY_COMMENT_STEP_FIRST"
        private const val KEY_IS_FROM_LINK_NAV = "KEY_IS_FROM_LINK_NAV"
        /**
         * Values of toolMode; 0 is also the progress value changeFragment posts to return to video
         * mode.
         */
        private const val USER_MODE_VIDEO = 0
        private const val USER_MODE_KIDS = 1

        /**
         * 获取题目的fragment
         *
         * @param type 不同的题目对应不同的fragment
         * @return
         */
        fun getStepFragment(type: Int): MathStepFragment<*, *>? = when (type) {
            // Returns a new fragment on every call, and unknown types get NotSupportStepFragment,
            // so the nullable result is never null.
            Step.TYPE.VIDEO.value -> {
                VideoTechStepFragment()
            }

            Step.TYPE.GAME.value -> {
                GameToolStepFragment()
            }

            Step.TYPE.AUDIO.value -> {
                RecordAnswerStepFragment()
            }

            Step.TYPE.MATH_TOOL.value -> {
                DiscoveryStepFragment()
            }

            Step.TYPE.KIDS.value -> {
                KidsStepFragment()
            }

            Step.TYPE.INTERACTIVE_VIDEO.value -> {
                InteractVideoStepFragment()
            }
            Step.TYPE.CONTROL_VIDEO.value->{
                CtrlVideoStepFragment()
            }
            else -> {
                NotSupportStepFragment()
            }
        }

        /**
         * 启动Activity
         *
         * @param context
         * @param courseName
         * @param link        当前数据
         * @param linkList    整个列表的数据
         */
        @JvmStatic
        fun start(
            context: Activity,
            params: CourseDetailParams?,
            courseName: String,
            link: Link,
            linkList: ArrayList<Link>,
            mathLandGameVersion: String?,
            gameToolVersion: String?,
            isCompleteFinish: Boolean? = false,
            stepsLoaded: Boolean = false
        ) {
            // Launches this class; the overload below takes the target class, which lets goNextUi
            // open the next-link screen with the same extras.
            start(
                context,
                MathStepsActivity::class.java,
                params,
                courseName,
                link,
                linkList,
                mathLandGameVersion,
                gameToolVersion,
                isCompleteFinish,
                stepsLoaded
            )
        }

        /**
         * 启动Activity
         *
         * @param context
         * @param clazz       activity class
         * @param courseName
         * @param link        当前数据
         * @param linkList    整个列表的数据
         */
        @JvmStatic
        fun start(
            context: Activity,
            clazz: Class<*>,
            params: CourseDetailParams?,
            courseName: String,
            link: Link,
            linkList: ArrayList<Link>,
            mathLandGameVersion: String?,
            gameToolVersion: String?,
            isCompleteFinish: Boolean?,
            stepsLoaded: Boolean
        ) {
            // isCompleteFinish is stored under KEY_COMMENT_STEP_FIRST and stepsLoaded under
            // KEY_IS_FROM_LINK_NAV; loadStepFromIntent reads them as commentStepFirst and
            // isStepsLoaded, both defaulting to false.
            val intent = Intent(context, clazz).apply {
                putExtra(KEY_COURSE_PARAMS, params)
                putExtra(KEY_COURSE_NAME, courseName)
                putExtra(KEY_LINK, link)
                putExtra(KEY_LINK_LIST, linkList)
                putExtra(KEY_MATH_LAND_VERSION, mathLandGameVersion)
                putExtra(KEY_GAME_TOOL_VERSION, gameToolVersion)
                putExtra(KEY_COMMENT_STEP_FIRST, isCompleteFinish)
                putExtra(KEY_IS_FROM_LINK_NAV, stepsLoaded)
            }
            context.startActivity(intent)
            // A zero transition makes the switch instant, matching the overridden finish.
            context.overridePendingTransition(0, 0)
        }
    }
}
