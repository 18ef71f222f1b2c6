/*
 * Hosts one interactive lesson link: an interactive video tab, plus an optional tool tab chosen by
 * the video's tool type, switched through a side bar. `start` packs the lesson data into intent
 * extras, and `initData` reads them into the shared view model and builds the fragment list, where
 * index 0 is always the video fragment and index 1 is the tool fragment. When the video records a
 * finished link, control passes through `onInteractRecordCompleted` and `proceedToNextLink` to
 * `performLinkComplete`. The completion overlay can then open the next link through
 * `performNormalDetailUi`, which starts a step screen or a new `InteractiveActivity`. Back, pause,
 * home-key and tab-switch events are reported through `recordStatistic`, using flags shared with
 * the view model that `onStop` reads and clears.
 */
package cn.melberix.android.kids.lite.module.math.view

import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import cn.melberix.android.kids.b2c.R
import cn.melberix.android.kids.lite.audio.SoundEffectPlayer
import cn.melberix.android.kids.lite.audio.SoundPoolManager
import android.os.Build
import cn.melberix.android.kids.lite.common.display.FileUtils
import cn.melberix.android.kids.lite.common.display.MathPaths
import cn.melberix.android.kids.lite.common.display.ScreenUtils
import cn.melberix.android.kids.lite.componentbase.notch.NotchManager
import cn.melberix.android.kids.lite.databinding.ActivityInteractiveBinding
import cn.melberix.android.kids.lite.http.net.BaseActivity2
import cn.melberix.android.kids.lite.module.course.model.CommitBean
import cn.melberix.android.kids.lite.module.course.model.CourseDetailParams
import cn.melberix.android.kids.lite.module.course.model.InteractiveVideo
import cn.melberix.android.kids.lite.module.course.model.InteractiveVideoRecord
import cn.melberix.android.kids.lite.module.course.model.Link
import cn.melberix.android.kids.lite.module.ide.data.MengXinIDEShowEV
import cn.melberix.android.kids.lite.module.math.viewmodel.InteractiveCourseViewModel
import cn.melberix.android.kids.lite.module.mengxin.model.MengXinWorksBean
import cn.melberix.android.kids.lite.module.mengxin.ui.MengXinFragment
import cn.melberix.android.kids.lite.network.ApiService
import cn.melberix.android.kids.lite.network.ServiceManager
import cn.melberix.android.kids.lite.tracking.AnalyticsReporter
import cn.melberix.android.kids.lite.common.display.ClickThrottle
import cn.melberix.android.kids.lite.utils.MelbeRixAccountHelper
import cn.melberix.android.kids.lite.utils.MelbeRixUpdateHelper
import cn.melberix.android.kids.lite.utils.DeviceUtils
import cn.melberix.android.kids.lite.utils.FileMd5Utils
import cn.melberix.android.kids.lite.utils.PermissionHelper
import cn.melberix.android.kids.lite.utils.ToastUtils
import cn.melberix.android.sketch.utils.DisplayUtils
import com.melberix.interact_video.interact.InteractConfigValidator
import com.melberix.interact_video.interact.bean.InteractConfig
import com.melberix.interact_video.interact.bean.InteractViewStatisticData
import com.google.gson.Gson
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.lang.ref.WeakReference
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class InteractiveActivity :
    BaseActivity2<ActivityInteractiveBinding, InteractiveCourseViewModel>() {
    /**
     * Each of these getters calls findViewById on every access, so nothing is cached and every use
     * looks the view up again in the current layout.
     */
    private val iv_kids: android.widget.ImageView get() = findViewById(R.id.iv_kids)
    private val iv_kids_on: android.view.View get() = findViewById(R.id.iv_kids_on)
    private val iv_video: android.widget.ImageView get() = findViewById(R.id.iv_video)
    private val sideBar: android.view.View get() = findViewById(R.id.sideBar)
    private val iv_video_on: android.view.View get() = findViewById(R.id.iv_video_on)
    private val iv_task: android.widget.ImageView get() = findViewById(R.id.iv_task)
    private val iv_exit: android.view.View get() = findViewById(R.id.iv_exit)
    private val iv_single_exit: android.view.View get() = findViewById(R.id.iv_single_exit)
    private val iv_bg_course: android.widget.ImageView get() = findViewById(R.id.iv_bg_course)

    /**
     * Event codes passed as the first argument of recordStatistic; back, onStop, the home-key
     * receiver and tab switches each send one of these.
     */
    companion object {
        const val BACK = "1"
        const val PAUSE = "2"
        const val HOME = "3"
        const val IDE_EXCHANGE = "4"
        const val INTERACT_EXCHANGE = "4"

        // Opens the activity for one interactive-video link; all arguments travel as intent extras
        // that initData reads back under the same keys.
        @JvmStatic
        fun start(
            ctx: Context, config: InteractConfig?, video: InteractiveVideo?,
            params: CourseDetailParams?, courseName: String, bean: CommitBean?, link: Link,
            linkList: ArrayList<Link>, lastLinkId: String?, gameToolVersion: String?,
            disabled: Boolean = false, submitted: Boolean = false, isFromLinkNav: Boolean = false
        ) {
            // A missing video or config shows the empty-file toast and starts nothing, so initData
            // can assume both extras exist.
            if (video == null || config == null) {
                ToastUtils.showResToast(
                    R.string.course_path_link_itv_file_is_empty
                ); return
            }
            val intent = Intent(ctx, InteractiveActivity::class.java).apply {
                putExtra("EXTRA_INTERACT_CONFIG", config)
                putExtra("EXTRA_INTERACTIVE_VIDEO", video)
                putExtra("courseParams", params)
                putExtra("KEY_COURSE_NAME", courseName)
                putExtra("EXTRA_COMMIT_BEAN", bean)
                putExtra("KEY_LINK", link)
                putExtra("KEY_LINK_LIST", linkList)
                // lastLinkId is stored under this key and gameToolVersion under the next one;
                // initData reads them back into the view model's lastLinkId and recordId.
                putExtra("KEY_MATH_LAND_VERSION", lastLinkId)
                putExtra("KEY_GAME_TOOL_VERSION", gameToolVersion)
                // disabled and submitted are stored as EXTRA_PREVIEW_MODE and EXTRA_IS_FROM_KIDS;
                // initData reads them back into the isDisabled and isSubmitted fields.
                putExtra("EXTRA_PREVIEW_MODE", disabled)
                putExtra("EXTRA_IS_FROM_KIDS", submitted)
                putExtra("EXTRA_IS_FROM_LINK_NAV", isFromLinkNav)
            }
            ctx.startActivity(intent)
        }
    }

    // MI PAD 2: the interactive fragment has to be refreshed after the activity was stopped
    private var resumeNeeded = false
    /**
     * Set by registerHomeWatcher in initData and unregistered in onDestroy; it stays null if
     * initData returned early on an unsupported tool type.
     */
    private var homeWatcher2: HomeWatcherReceiver? = null
    private var viewMode: Int = 0 // 0: video tab, 1: tool tab
    private val interactiveViewModel: InteractiveCourseViewModel by viewModels()
    /**
     * Index 0 is always an InteractiveVideoFragment; index 1, when present, is the tool fragment;
     * the size (1 or 2) decides which exit button and side bar are shown.
     */
    private val fragments = mutableListOf<InteractiveCourseFragment<*, *>>()
    private var soundManager = SoundEffectPlayer.getInstance()
    private val disposables = CompositeDisposable()
    /**
     * Parsed lesson configs keyed by link id, filled by performNormalDetailUi so that a config
     * file is read and parsed only once per link.
     */
    val configCache = mutableMapOf<String, InteractConfig>()
    /**
     * Notch height added to the side bar's start margin; initData sets it to 0 when it exceeds a
     * quarter of the screen width.
     */
    private var sideBarOffset = 0
    /**
     * Set together with lastRecord by the video fragment's record callback and cleared by the
     * "learn again" action; onTaskClicked only moves on when this is true.
     */
    var hasRecordedLink = false
    var lastRecord: InteractiveVideoRecord? = null
    /**
     * null while an unlock request is pending, then true or false once requestUnlock answers;
     * completeWithNextLink acts only on a non-null value.
     */
    var isSuccessQueryNextLink: Boolean? = null

    @SensorsDataInstrumented
    private fun onExitClicked(v: View) {
        // A second tap within 2000 ms is only tracked and does not trigger back; otherwise back
        // handling runs and the tap is tracked afterward.
        if (DisplayUtils.isFastClick(2000L)) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
            return
        }
        onBackPressed(); SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * Called through sideBar.post in initData, so the tool fragment is told it is visible only
     * after the queued show transaction has had a chance to run.
     */
    private fun onKidsFragmentShown() { fragments[1].onTabShow() }

    @SensorsDataInstrumented
    private fun onSingleExitClicked(v: View) {
        // Same 2000 ms guard as onExitClicked; this button is the exit shown when there is no tool
        // tab.
        if (DisplayUtils.isFastClick(2000L)) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
            return
        }
        onBackPressed(); SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    override fun contentViewId() = R.layout.activity_interactive

    override fun initData() {
        // Registers for MengXinIDEShowEV events delivered to showFullScreen; onDestroy
        // unregisters.
        EventBus.getDefault().register(this)
        val itvVideo = intent.getParcelableExtra<InteractiveVideo>("EXTRA_INTERACTIVE_VIDEO")
        val cfg = intent.getSerializableExtra("EXTRA_INTERACT_CONFIG") as InteractConfig
        val params = intent.getParcelableExtra<CourseDetailParams>("courseParams")
        val commitBean = intent.getParcelableExtra<CommitBean?>("EXTRA_COMMIT_BEAN")
        val disabled = intent.getBooleanExtra("EXTRA_PREVIEW_MODE", false)
        val submitted = intent.getBooleanExtra("EXTRA_IS_FROM_KIDS", false)
        val isFromLinkNav = intent.getBooleanExtra("EXTRA_IS_FROM_LINK_NAV", false)
        val currentLink = intent.getParcelableExtra<Link>("KEY_LINK")
        val linkList = intent.getSerializableExtra("KEY_LINK_LIST") as ArrayList<Link>
        val gameToolVersion = intent.getStringExtra("KEY_GAME_TOOL_VERSION")
        val lastLinkId = intent.getStringExtra("KEY_MATH_LAND_VERSION")

        val mCourseName = intent.getStringExtra("KEY_COURSE_NAME")

        // Only the five listed tool types are supported; a null video or any other type shows the
        // empty-file toast and closes the activity before any view-model or fragment setup.
        if (itvVideo?.toolType !in listOf(
                InteractiveVideo.Type.NEMO.value,
                InteractiveVideo.Type.KIDS.value,
                InteractiveVideo.Type.ROBOT.value,
                InteractiveVideo.Type.VIDEO.value,
                InteractiveVideo.Type.MENG_XIN.value
            )
        ) {
            ToastUtils.showResToast(
                R.string.course_path_link_itv_file_is_empty
            ); finish(); return
        }
        // Lets onUiVisibilityChanged restore immersive mode whenever the system bars reappear.
        this@InteractiveActivity.window?.decorView?.setOnSystemUiVisibilityChangeListener { visibility -> onUiVisibilityChanged(visibility) }
        interactiveViewModel.isDisabled = disabled
        interactiveViewModel.commitBean = commitBean
        interactiveViewModel.video = itvVideo
        interactiveViewModel.config = cfg
        interactiveViewModel.link = currentLink
        interactiveViewModel.links = linkList
        interactiveViewModel.lastLinkId = lastLinkId
        interactiveViewModel.recordId = gameToolVersion
        interactiveViewModel.courseParams = params
        interactiveViewModel.element = mCourseName ?: ""
        interactiveViewModel.isSubmitted = submitted
        // fillCommonFields and uploadStudyStatus run only after every field above is assigned, so
        // both see the full link context.
        interactiveViewModel.fillCommonFields()
        interactiveViewModel.uploadStudyStatus()

        val itvFragment = InteractiveVideoFragment()
        // The callback records that the link was completed and keeps the record, which
        // onTaskClicked can later reuse to move on.
        itvFragment.setRecordCallback { record ->
            hasRecordedLink = true; lastRecord = record; onInteractRecordCompleted(record)
        }
        fragments.add(itvFragment)

        // A disabled (preview) lesson always gets the kids fragment, whatever its type; for
        // example, a VIDEO link with disabled=true still gets a second tab, while a normal VIDEO
        // or NEMO link gets none.
        if (itvVideo?.toolType == InteractiveVideo.Type.KIDS.value || interactiveViewModel.isDisabled) {
            fragments.add(InteractiveKidsFragment())
            supportFragmentManager.beginTransaction().add(R.id.fl_container, fragments[1]).commit()
        } else if (itvVideo?.toolType == InteractiveVideo.Type.ROBOT.value) {
            fragments.add(InteractiveOrimagiFragment())
            supportFragmentManager.beginTransaction().add(R.id.fl_container, fragments[1]).commit()
        } else if (itvVideo?.toolType == InteractiveVideo.Type.MENG_XIN.value) {
            // Builds the work descriptor for the MengXin tool from the course params, commit bean
            // and link; note that link_id becomes the text "null" when commitBean or its link_id
            // is null.
            val mungXinBean = MengXinWorksBean().apply {
                course_id = params?.courseId
                course_name = mCourseName
                step_id = commitBean?.step_id
                term_id = params?.termsId
                work_id = currentLink?.workDetail?.workId?.toString()
                link_id = commitBean?.link_id.toString()
                reviewState = commitBean?.reviewState
                user_id = MelbeRixAccountHelper.getUserId().toString()
            }
            fragments.add(MengXinFragment.newInstance(mungXinBean, 2))
            supportFragmentManager.beginTransaction().add(R.id.fl_container, fragments[1]).commit()
        }
        // Any fragment already tagged "interact" is removed before the new video fragment is
        // added, so only one video fragment carries the tag that restoreInteractFragment looks up.
        supportFragmentManager.beginTransaction().apply {
            val exist = supportFragmentManager.findFragmentByTag("interact")
            if (exist != null) remove(exist)
            add(R.id.fl_container, fragments[0], "interact")
        }.commit()
        registerHomeWatcher()

        // The tab side bar appears only with two fragments, and the single exit button only with
        // one; exactly one of them is visible.
        sideBar.visibility =
            if (fragments.size > 1) View.VISIBLE else View.GONE
        iv_single_exit.visibility =
            if (fragments.size == 1) View.VISIBLE else View.GONE

        sideBarOffset = NotchManager.getInstance().getNotchHeight(this)
        // Example: on a 1920-px-wide screen the limit is 480, so an 80-px notch shifts the side
        // bar by 80, while a reported 600 px is treated as 0.
        val maxOffset = ScreenUtils.getScreenWidth(this) / 4
        if (sideBarOffset > maxOffset) sideBarOffset = 0
        (sideBar.layoutParams as ViewGroup.MarginLayoutParams).marginStart += sideBarOffset

        // A submitted KIDS or ROBOT link opens directly on the tool tab; every other case starts
        // on the video tab with viewMode still 0.
        if (submitted && (itvVideo?.toolType == InteractiveVideo.Type.KIDS.value || itvVideo?.toolType == InteractiveVideo.Type.ROBOT.value)) {
            viewMode = 1
            supportFragmentManager.beginTransaction().apply {
                show(fragments[1])
                hide(fragments[0])
            }.commit()
            sideBar.post { onKidsFragmentShown() }
            iv_video_on.visibility = View.GONE
            iv_kids_on.visibility = View.VISIBLE
            updateBackground(itvVideo)
        } else {
            iv_video_on.visibility = View.VISIBLE
            iv_kids_on.visibility = View.INVISIBLE
        }

        // Tab icons come from the fragments themselves; the task icon is replaced only when the
        // tool fragment returns a non-zero resource.
        if (fragments.size == 2) {
            iv_video.setImageResource(fragments[0].getTabIcon())
            iv_kids.setImageResource(fragments[1].getTabIcon())
            if (fragments[1].getTaskIcon() != 0) iv_task.setImageResource(fragments[1].getTaskIcon())
        }

        iv_exit.setOnClickListener { v -> onExitClicked(v) }
        iv_single_exit.setOnClickListener { v -> onSingleExitClicked(v) }
        iv_video.setOnClickListener { v -> onVideoTabClicked(itvVideo, v) }
        iv_kids.setOnClickListener { v -> onKidsTabClicked(itvVideo, v) }
        iv_task.setOnClickListener { v -> onTaskClicked(itvVideo, v) }

        // Returning false from requestRecordPermission removes the idle handler, so the microphone
        // request runs once, when the main queue first goes idle.
        Looper.myQueue().addIdleHandler { requestRecordPermission() }
        // The lock value is passed straight to updateButtonsClickable as each button's clickable
        // state.
        interactiveViewModel.lockLiveData.observe(this, Observer { lock ->
            updateButtonsClickable(lock)
        })
        interactiveViewModel.finishLiveData.observe(this, Observer { finish ->
            updateSideBarVisibility(finish)
        })
        // progressLiveData switches tabs by simulating taps, so the same guards, statistics and
        // background updates run as for a user click.
        interactiveViewModel.progressLiveData.observe(this, Observer { next ->
            onTabSwitchRequested(next)
        })

        // Only for a link opened from navigation whose work is still NOT_SUBMIT, the course
        // overview is fetched again on the IO scheduler and handled on the main thread.
        if (isFromLinkNav) {
            val reviewState = currentLink?.workDetail?.reviewState
            if ("NOT_SUBMIT".equals(reviewState)) {
                val disposable = ServiceManager.getInstance().create(ApiService::class.java).getCourseOverall(
                    params?.courseId ?: "0", params?.termsId ?: "0",
                    params?.coursePackageId.toString()
                ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                    { data ->
                        // only the review state of the link is synced here
                        val newLink = data.linkList.firstOrNull { currentLink?.id == it.id }
                        // The refreshed review state is copied into the link and the view model's
                        // commit bean only when the tool tab is the kids fragment; if no matching
                        // link is found, both become null.
                        if (fragments.size > 1 && fragments[1] is InteractiveKidsFragment) {
                            currentLink?.workDetail?.reviewState = newLink?.workDetail?.reviewState
                            interactiveViewModel.commitBean?.reviewState =
                                newLink?.workDetail?.reviewState
                        }
                    }, { throwable -> onSyncError(throwable) })
                // Kept so that onDestroy can clear the subscription together with any others.
                disposables.add(disposable)
            }
        }
    }

    private fun onUiVisibilityChanged(visibility: Int) {
        // When the fullscreen flag is no longer set, immersion is applied again so the system bars
        // are hidden once more.
        if ((visibility and View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) this@InteractiveActivity.initImmersionBar()
    }

    @SensorsDataInstrumented
    private fun onVideoTabClicked(
        itvVideo: InteractiveVideo?,
        v: View
    ) {
        // A tap on the tab that is already active is only tracked; the statistic and fragment work
        // below run only on a real switch.
        if (viewMode == 0) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
            return
        }
        viewMode = 0
        mViewModel.recordStatistic(INTERACT_EXCHANGE, getInteractViewStatisticData(), viewMode, true)
        // On MI PAD 2, after a stop, a new video fragment replaces index 0 and is added under the
        // "interact" tag; it is shown 300 ms later by showInteractFragment instead of in this
        // transaction.
        if (isMiPad2() && resumeNeeded) {
            resumeNeeded = false; fragments[0] = InteractiveVideoFragment()
            supportFragmentManager.beginTransaction().apply {
                add(R.id.fl_container, fragments[0], "interact")
            }.commit()
            mDataBinding.flContainer.postDelayed({ showInteractFragment() }, 300)
        } else {
            supportFragmentManager.beginTransaction().apply {
                show(fragments[0])
                hide(fragments[1])
            }.commit()
        }
        iv_video_on.visibility = View.VISIBLE
        iv_kids_on.visibility = View.INVISIBLE
        // onTabShow and onTabHide let each fragment react to becoming active or inactive; the
        // background then follows the new viewMode.
        fragments[0].onTabShow()
        fragments[1].onTabHide()
        updateBackground(itvVideo)
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    @SensorsDataInstrumented
    private fun onKidsTabClicked(itvVideo: InteractiveVideo?, v: View) {
        if (viewMode == 1) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
            return
        }
        viewMode = 1
        mViewModel.recordStatistic(INTERACT_EXCHANGE, getInteractViewStatisticData(), viewMode, true)
        supportFragmentManager.beginTransaction().apply {
            show(fragments[1])
            hide(fragments[0])
        }.commit()
        iv_video_on.visibility = View.GONE
        iv_kids_on.visibility = View.VISIBLE
        fragments[1].onTabShow()
        fragments[0].onTabHide()
        updateBackground(itvVideo)
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    @SensorsDataInstrumented
    private fun onTaskClicked(itvVideo: InteractiveVideo?, v: View) {
        // Throttled taps are ignored. The tool fragment runs its own task action, and for KIDS
        // links its callback moves to the next link only if a record was already captured.
        if (!ClickThrottle.isFastClick()) fragments[1].onTaskClick {
            if (itvVideo?.toolType == InteractiveVideo.Type.KIDS.value) {
                if (hasRecordedLink) proceedToNextLink(lastRecord)
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * Requests RECORD_AUDIO through PermissionHelper and shows a text toast when it is refused;
     * the false result is meant for the idle handler in initData.
     */
    private fun requestRecordPermission(): Boolean {
        PermissionHelper.requestPermissions(
            this, "需要麦克风权限",
            "我们需要您同意使用麦克风权限，才能帮助您使用麦克风进行录音自定义声音素材。",
            arrayOf("android.permission.RECORD_AUDIO")
        ) { granted ->
            if (!granted) ToastUtils.showTextToast("权限被禁止，无法打开录制音频")
        }
        return false
    }

    override fun onBackPressed() {
        // Plays the click sound and lets the video fragment handle back before statistics are
        // recorded.
        SoundPoolManager.getInstanceLazy().play(R.raw.click_ui_audio)
        fragments[0].onBack()
        // Setting isDataReady marks this exit as a back action, so the later onStop does not also
        // report PAUSE.
        mViewModel.isDataReady = true
        mViewModel.recordStatistic(BACK, getInteractViewStatisticData(), viewMode)
        // For a non-disabled KIDS link, or a MengXin link, the tool fragment decides whether to
        // leave; it calls back into onBackPressedIfAlive, and the default back runs only when no
        // such fragment exists.
        if (interactiveViewModel.video?.toolType == InteractiveVideo.Type.KIDS.value && !interactiveViewModel.isDisabled) {
            if (fragments.size > 1 && fragments[1] is InteractiveKidsFragment) {
                (fragments[1] as InteractiveKidsFragment).controlNav { onBackPressedIfAlive() }
                return
            }
        } else if (interactiveViewModel.video?.toolType == InteractiveVideo.Type.MENG_XIN.value) {
            if (fragments.size > 1 && fragments[1] is MengXinFragment) {
                (fragments[1] as MengXinFragment).handleBack { onBackPressedIfAlive() }
                return
            }
        }
        super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Undoes the EventBus registration, the home receiver and pending network subscriptions
        // made in initData.
        EventBus.getDefault().unregister(this)
        homeWatcher2?.let { unregisterReceiver(it) }
        disposables.clear()
    }

    override fun onResume() {
        super.onResume()
        // On MI PAD 2, once a stop has happened, the video fragment is refreshed 300 ms after
        // resume.
        mViewModel.resetTimestamps()
        if (isMiPad2() && resumeNeeded) mDataBinding.flContainer.postDelayed({ restoreInteractFragment() }, 300)
    }

    override fun onStop() {
        super.onStop()
        // PAUSE is reported only when the stop came neither from the home key (isRecordEnabled)
        // nor from back (isDataReady); both flags are then reset for the next stop.
        if (!mViewModel.isRecordEnabled && !mViewModel.isDataReady) interactiveViewModel.recordStatistic(PAUSE, getInteractViewStatisticData(), viewMode)
        mViewModel.isRecordEnabled = false
        mViewModel.isDataReady = false
        // Marks that the MI PAD 2 refresh in onResume and onVideoTabClicked is needed.
        if (isMiPad2()) resumeNeeded = true
    }

    fun getInteractViewStatisticData(): InteractViewStatisticData? {
        // The cast holds because index 0 is only ever assigned an InteractiveVideoFragment, in
        // initData and onVideoTabClicked.
        return (fragments[0] as InteractiveVideoFragment).getStatisticData()
    }

    private fun onBackPressedIfAlive() {
        // Tool fragments may call back after the activity has started finishing; the check stops a
        // second default back from running on a finishing or destroyed activity.
        if (!isFinishing && !isDestroyed) super.onBackPressed()
    }

    private fun showInteractFragment() {
        supportFragmentManager.beginTransaction().apply {
            show(fragments[0])
            hide(fragments[1])
        }.commit()
    }

    private fun restoreInteractFragment() {
        // If the video fragment is visible, it is hidden and shown again in two separate commits
        // and the flag is cleared; otherwise the tagged fragment is removed and resumeNeeded stays
        // set, so the next video-tab tap rebuilds it.
        if (fragments[0].isVisible) {
            resumeNeeded = false
            supportFragmentManager.beginTransaction().apply { hide(fragments[0]) }.commit()
            supportFragmentManager.beginTransaction().apply { show(fragments[0]) }.commit()
        } else {
            val f = supportFragmentManager.findFragmentByTag("interact")
            if (f != null) {
                supportFragmentManager.beginTransaction().apply { remove(f) }.commit()
                supportFragmentManager.popBackStack()
            }
        }
    }

    /**
     * Listens for ACTION_CLOSE_SYSTEM_DIALOGS; the activity is held only weakly, so once it is
     * gone get() returns null and the broadcast is ignored.
     */
    class HomeWatcherReceiver(activity: WeakReference<InteractiveActivity>) :
        BroadcastReceiver() {
        private var activityRef: WeakReference<InteractiveActivity>? = activity

        override fun onReceive(context: Context?, intent: Intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent)
            val action = intent.action
            if (TextUtils.equals(action, Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                val reason = intent.getStringExtra("reason")
                // Only the "homekey" reason counts. isRecordEnabled is set before HOME is
                // recorded, so the following onStop skips its PAUSE report.
                if (TextUtils.equals("homekey", reason)) {
                    activityRef?.get()?.apply {
                        mViewModel.isRecordEnabled = true
                        mViewModel.recordStatistic(HOME, getInteractViewStatisticData(), viewMode)
                    }
                }
            }
        }
    }

    /**
     * Opens the step screen for a type-1 link; the !! operators throw if courseParams or links
     * were never set in initData.
     */
    fun goNextUi(link: Link, submitted: Boolean?) {
        val params = mViewModel.courseParams!!
        val element = mViewModel.element
        val list = mViewModel.links!!
        MathStepsActivity.start(
            this, params, element, link, list, mViewModel.lastLinkId,
            mViewModel.recordId, submitted, true)
    }

    /**
     * Shows the completion overlay and chooses its next-action text: 1 when the next link is
     * unlocked and given, 3 when work still has to be submitted, otherwise 0. For example,
     * isUnlock=true with nextLink=null gives 0.
     */
    fun performLinkComplete(isUnlock: Boolean = false, nextLink: Link? = null, isNeedSubmitWork: Boolean = false) {
        val lcvMath = mDataBinding.lcvMath
        lcvMath.visibility = View.VISIBLE
        mDataBinding.lcvMath.playEntranceAnimation()
        var nextType = 0
        if (isUnlock && nextLink != null) {
            nextType = 1
        } else if (isNeedSubmitWork) {
            nextType = 3
        }
        mDataBinding.lcvMath.setCompletNextText(nextType)
        soundManager.play(R.raw.math_step_comment2)
        // Closing the overlay hides it, reports completion code 0 and leaves through the same back
        // handling as the exit button.
        mDataBinding.lcvMath.onBack = {
            mDataBinding.lcvMath.apply {
                visibility = View.GONE
                resetButtons()
            }
            AnalyticsReporter.reportLinkComplete("InteractiveActivity", 0)
            onBackPressed()
        }
        // "Learn again" clears the video history and the stored record, so a task tap cannot move
        // on until the link is completed again.
        mDataBinding.lcvMath.onOnceAgainToLearn = {
            mDataBinding.lcvMath.apply {
                visibility = View.GONE
                resetButtons()
            }
            if (fragments[0] is InteractiveVideoFragment) {
                (fragments[0] as InteractiveVideoFragment).clearHistory()
                hasRecordedLink = false
                lastRecord = null
            }
            AnalyticsReporter.reportLinkComplete("InteractiveActivity", 2)
        }
        // After the animation, code 1 opens the next link and finishes this screen without a
        // transition; the submit case presses the submit button; otherwise the overlay's back
        // action runs.
        mDataBinding.lcvMath.onAfterComplete = {
            if (isUnlock && nextLink != null) {
                AnalyticsReporter.reportLinkComplete("InteractiveActivity", 1)
                performNormalDetailUi(nextLink)
                finish()
                overridePendingTransition(0, 0)
            } else if (isNeedSubmitWork) {
                mDataBinding.lcvMath.apply {
                    visibility = View.GONE
                    resetButtons()
                }
                mDataBinding.btnSubmitWork.performClick()
            } else {
                mDataBinding.lcvMath.onBack?.invoke()
            }
        }
        val contentType = mViewModel.courseParams?.contentType
        // Only content type 4 uses link_complete_cover; a null or any other type uses the code
        // cover.
        if (contentType == null || contentType != 4) {
            mDataBinding.lcvMath.cartoonIcon = R.drawable.link_complete_cover_code
        } else {
            mDataBinding.lcvMath.cartoonIcon = R.drawable.link_complete_cover
        }
    }

    fun performNormalDetailUi(link: Link) {
        // A link counts as a resubmit only when comments are shown, it was done, and its work is
        // still NOT_SUBMIT; the value becomes the submitted flag of the next screen.
        val isReSubmit = link.showComment && link.wasDone && link.workDetail?.reviewState == "NOT_SUBMIT"

        when (link.normalDetail?.type) {
            1 -> {
                val data = link.normalDetail
                // A type-1 link with a null or empty step list shows a hint and opens nothing.
                if (data?.stepList == null || data.stepList?.isEmpty() != false) {
                    ToastUtils.showTextToast(this.getString(R.string.cm_empty_step_hint))
                    return
                }
                goNextUi(link, isReSubmit)
            }
            2 -> {
                val interactiveVideo = link.normalDetail?.interactiveVideo
                if (interactiveVideo == null) {
                    ToastUtils.showTextToast(this.getString(R.string.cm_empty_step_hint))
                    return
                }
                // The config comes from configCache when present; otherwise it is loaded from disk
                // and cached only if parsing worked.
                var lessonInfo: InteractConfig? = configCache[link.id]
                if (lessonInfo == null) {
                    lessonInfo = loadInteractConfig(interactiveVideo.path)
                    if (lessonInfo != null) configCache[link.id] = lessonInfo
                }

                // A config that cannot be read shows the error dialog, and closing the dialog
                // finishes this activity.
                if (lessonInfo == null) {
                    val file = getString(R.string.course_path_link_itv_file_is_empty)
                    val errorDialog = MathDataErrorDialog(this, file)
                    errorDialog.setOnDismissListener { finishOnDialogDismiss(it) }
                    errorDialog.show()
                } else {
                    // A config that fails validation triggers an update check instead of opening
                    // the lesson.
                    if (!InteractConfigValidator.isValidConfig(lessonInfo)) {
                        MelbeRixUpdateHelper.instance.checkForUpdateWithError(
                            WeakReference(this)
                        )
                    } else {
                        var md5: String
                        // The MD5 of the lesson file is sent in the commit bean; if reading it
                        // throws, an empty string is sent instead.
                        try {
                            md5 = FileMd5Utils.getFileMD5(File(MathPaths.getMathRootPath() + interactiveVideo.path))
                        } catch (e: Exception) {
                            e.printStackTrace()
                            md5 = ""
                        }

                        val commitBean = CommitBean(
                            mViewModel.courseParams?.coursePackageId,
                            mViewModel.courseParams?.termsId?.toLong(),
                            mViewModel.courseParams?.courseId?.toLong(),
                            link.id.toLong(),
                            link.workDetail?.workId,
                            mViewModel.courseParams?.attribute,
                            interactiveViewModel.element,
                            wasDone = link.wasDone,
                            isComplete = link.isComplete,
                            linkName = link.name,
                            reviewState = link.workDetail?.reviewState,
                            lessonType = mViewModel.courseParams?.lessonType,
                            interactiveVideoMd5 = md5
                        )

                        // Starts another InteractiveActivity for the next link with
                        // isFromLinkNav=true, so its initData re-syncs the review state when the
                        // work is NOT_SUBMIT.
                        start(
                            this, lessonInfo, interactiveVideo,
                            interactiveViewModel.courseParams!!, interactiveViewModel.element,
                            commitBean, link, interactiveViewModel.links!!,
                            interactiveViewModel.lastLinkId, interactiveViewModel.recordId,
                            submitted = isReSubmit, isFromLinkNav = true
                        )
                    }
                }
            }
            else -> {}
        }
    }

    private fun updateButtonsClickable(isLocked: Boolean) {
        // Each of the four side-bar buttons gets the given value as its clickable state.
        listOf(iv_exit, iv_kids, iv_video, iv_task).forEach { it.isClickable = isLocked }
    }

    private fun updateSideBarVisibility(finishLiveData: Boolean) {
        sideBar.visibility = if (finishLiveData) View.VISIBLE else View.GONE
    }

    private fun onTabSwitchRequested(next: Int?) {
        // Any value other than 0, including null, selects the tool tab; 0 selects the video tab.
        if (next != 0) iv_kids.performClick() else iv_video.performClick()
    }

    /**
     * Shows or hides the loading view on the base layout; callers decide when it appears.
     */
    fun showExitLoading(loading: Boolean) {
        if (loading) mDataBinding.loadingView.showLoading() else mDataBinding.loadingView.hideLoading()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun showFullScreen(ev: MengXinIDEShowEV?) {
        if (ev != null) {
            sideBar.visibility = if (ev.isShowFullScreen) View.GONE else View.VISIBLE
        }
    }

    // sync failures are ignored
    private fun onSyncError(throwable: Throwable?) {
    }

    private fun finishOnDialogDismiss(dialog: DialogInterface?) {
        finish()
    }

    /**
     * Returns null when the path is null, the file under the math root is missing, or Gson cannot
     * parse its text.
     */
    private fun loadInteractConfig(path: String?): InteractConfig? {
        if (path == null) return null
        val file = File(MathPaths.getMathRootPath() + path)
        if (file.exists()) {
            val json = FileUtils.readText(file.absolutePath)
            return try {
                Gson().fromJson(json, InteractConfig::class.java)
            } catch (e: Exception) {
                null
            }
        }
        return null
    }

    private fun onInteractRecordCompleted(record: InteractiveVideoRecord?) {
        // When the kids tool still has unsubmitted work, the overlay asks for submission; in every
        // other case the flow looks for the next link.
        if (fragments.size > 1 && fragments[1] is InteractiveKidsFragment) {
            if ((fragments[1] as InteractiveKidsFragment).isNotSubmitted) {
                performLinkComplete(isNeedSubmitWork = true)
            } else {
                proceedToNextLink(record)
            }
        } else {
            proceedToNextLink(record)
        }
    }

    internal fun proceedToNextLink(record: InteractiveVideoRecord?) {
        // The flag is reset first, so a result from an earlier request cannot complete this one.
        isSuccessQueryNextLink = null
        val nextLink = mViewModel.findNextLink()
        // With no next link, or a next link that is not NORMAL, the plain completion overlay is
        // shown at once.
        if (nextLink == null || nextLink.type != Link.TYPE.NORMAL.value) {
            performLinkComplete(); return
        }
        mViewModel.requestUnlock(record, nextLink.id) { success ->
            isSuccessQueryNextLink = success ?: false
            completeWithNextLink(nextLink)
        }
    }

    private fun completeWithNextLink(nextLink: Link) {
        val success = isSuccessQueryNextLink
        if (success != null) {
            performLinkComplete(success, nextLink)
        }
    }

    private fun updateBackground(itvVideo: InteractiveVideo?) {
        // Tool-tab backgrounds depend on the type: ROBOT gets a tablet or phone image, MengXin a
        // solid color with the image hidden, and KIDS keeps the current background.
        if (viewMode == 1 && itvVideo?.toolType == InteractiveVideo.Type.ROBOT.value) {
            if (DeviceUtils.isTablet(this)) iv_bg_course.setImageResource(R.drawable.icon_bg_robot_ipad)
            else iv_bg_course.setImageResource(R.drawable.icon_bg_robot)
        } else if (viewMode == 1 && itvVideo?.toolType == InteractiveVideo.Type.MENG_XIN.value) {
            mDataBinding.flRoot?.setBackgroundColor(resources.getColor(R.color._2C3784))
            mDataBinding.ivBgCourse.visibility = View.GONE
        }
        // The video tab clears the root color and shows the course image again, picking the tablet
        // or phone variant.
        if (viewMode == 0) {
            mDataBinding.flRoot?.setBackgroundColor(0)
            mDataBinding.ivBgCourse.visibility = View.VISIBLE
            if (DeviceUtils.isTablet(this)) iv_bg_course.setImageResource(R.drawable.img_bg)
            else iv_bg_course.setImageResource(R.drawable.img_bg_iphone)
        }
    }

    private fun registerHomeWatcher() {
        // Registered from initData with the activity held through a WeakReference; onDestroy
        // unregisters it.
        homeWatcher2 = HomeWatcherReceiver(WeakReference(this))
        val filter = IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)
        registerReceiver(homeWatcher2, filter)
    }

    /**
     * Exact match on Build.MODEL; it gates the fragment refresh done after onStop.
     */
    private fun isMiPad2(): Boolean = "MI PAD 2" == Build.MODEL

    override fun isImmersionEnabled() = false

    /**
     * Gives the base class the same instance obtained through viewModels().
     */
    override fun createViewModel() = interactiveViewModel

}
