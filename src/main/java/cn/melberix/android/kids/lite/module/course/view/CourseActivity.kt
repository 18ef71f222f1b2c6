/*
 * Shows one course's task cards (preview, study, video, challenge, work, sign, report) from the
 * CourseDetail passed in the Intent, and sends each tap to that task's screen. initData splits the
 * detail into per-task fields, hides cards not marked for display, fades the rest in and calls
 * refreshCards, whose bind methods set each card's lock, star, work and reward state from those
 * fields. EventBus events and a "ShareReportEvent" broadcast change the same fields, raise the
 * *RewardPending flags and rebind; onResume then animates each flagged task once. For logged-out
 * users, study, work and report state come from the local FreeCourseDB record through
 * RealmDBHelper callbacks.
 */
package cn.melberix.android.kids.lite.module.course.view

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.View.MeasureSpec
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.lifecycle.Observer
import cn.melberix.android.account.MelbeRixAccount
import cn.melberix.android.kids.lite.R
import cn.melberix.android.kids.b2c.R as AppR
import cn.melberix.android.kids.lite.audio.SoundPoolManager
import cn.melberix.android.kids.lite.common.display.CacheUtils
import cn.melberix.android.kids.lite.componentbase.logging.Logger
import cn.melberix.android.kids.lite.componentbase.notch.NotchManager
import cn.melberix.android.kids.lite.componentbase.view.FontTextView
import cn.melberix.android.kids.lite.tracking.AnalyticsReporter
import cn.melberix.android.kids.lite.databinding.ActivityCourseBinding
import cn.melberix.android.kids.lite.db.RealmDBHelper
import cn.melberix.android.kids.lite.db.listener.RealmResult
import cn.melberix.android.kids.lite.db.table.FreeCourseDB
import cn.melberix.android.kids.lite.db.table.WorksRB
import cn.melberix.android.kids.lite.enums.LoadState
import cn.melberix.android.kids.lite.http.net.BaseActivity2
import cn.melberix.android.kids.lite.http.net.BaseCourseViewModel2
import cn.melberix.android.kids.lite.http.net.BaseViewModel2
import cn.melberix.android.kids.lite.module.course.model.ChallengeTask
import cn.melberix.android.kids.lite.module.course.model.Course
import cn.melberix.android.kids.lite.module.course.model.CourseDetail
import cn.melberix.android.kids.lite.module.course.model.CourseDetailParams
import cn.melberix.android.kids.lite.module.course.model.DetailSourceWizard
import cn.melberix.android.kids.lite.module.course.model.EmptyModel
import cn.melberix.android.kids.lite.module.course.model.Preview
import cn.melberix.android.kids.lite.module.course.model.Question
import cn.melberix.android.kids.lite.module.course.model.RealVideo
import cn.melberix.android.kids.lite.module.course.model.StudyReport
import cn.melberix.android.kids.lite.module.course.model.VideoWork
import cn.melberix.android.kids.lite.module.course.model.Work
import cn.melberix.android.kids.lite.module.guide.view.GuideVideoActivity
import cn.melberix.android.kids.lite.module.ide.data.CommitBcmSuccessEvent
import cn.melberix.android.kids.lite.module.ide.data.CourseIDE
import cn.melberix.android.kids.lite.module.ide.data.MediaBean
import cn.melberix.android.kids.lite.module.ide.data.PreviewEvent
import cn.melberix.android.kids.lite.module.ide.data.QuestionUpdateEvent
import cn.melberix.android.kids.lite.module.ide.data.ShareReportEvent
import cn.melberix.android.kids.lite.module.ide.data.StudyFinishedEvent
import cn.melberix.android.kids.lite.module.ide.data.UploadVideoSuccessEvent
import cn.melberix.android.kids.lite.module.ide.view.CourseIDEActivity
import cn.melberix.android.kids.lite.module.main.data.CourseReloadEvent
import cn.melberix.android.kids.lite.module.math.model.CourseDetailClickBean
import cn.melberix.android.kids.lite.utils.BcmUtil
import cn.melberix.android.kids.lite.utils.MelbeRixAccountHelper
import cn.melberix.android.kids.lite.utils.CommonUtils
import cn.melberix.android.kids.lite.utils.NetworkUtils
import cn.melberix.android.kids.lite.utils.ToastUtils
import cn.melberix.android.kids.lite.views.LoadView
import cn.melberix.android.kids.lite.views.TaskCardViewV3
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * FileName:         CourseActivity
 * Description:      课程详情页
 */
class CourseActivity : BaseActivity2<ActivityCourseBinding, BaseViewModel2>() {
    /**
     * Holds the course and package ids, the needGoBackPathPage flag and jumpType. It is read from
     * the "courseDetailParams" extra in initData, and the launchers and builders below dereference
     * it with !!, so they can only run after initData has set it.
     */
    private var courseParams: CourseDetailParams? = null
    /**
     * The whole course detail from the "detail" extra. initData copies its sections into the
     * fields below; the event handlers then change those fields, and refreshCards reads them.
     */
    private var detail: CourseDetail? = null
    /**
     * Per-task sections of detail. A null preview, course, realVideo, challenge, work or videoWork
     * hides that card in setupCardListeners and in the matching bind method.
     */
    private var preview: Preview? = null
    private var course: Course? = null
    private var realVideo: RealVideo? = null
    private var challenge: ChallengeTask? = null
    private var work: Work? = null
    private var videoWork: VideoWork? = null
    private var studyReport: StudyReport? = null
    /**
     * Each flag is raised when a task has just been completed or rewarded while this screen
     * exists, by an event, the broadcast or a local-record check. playPendingAnimations reads the
     * flags in onResume to choose which cards get the star and medal animation.
     */
    private var studyRewardPending = false
    private var workRewardPending = false
    private var signRewardPending = false
    private var previewRewardPending = false
    private var reportRewardPending = false
    /**
     * Used only when logged out. initData sets it to study_status from the local FreeCourseDB
     * record. bindStudyCard compares later reads against it, so the study reward is flagged only
     * when study_status turns true after that first read. It is then set to true so that later
     * binds light the star instead of flagging the reward again.
     */
    private var studyStatusCached = false
    /**
     * Used only when logged out. It is true when the local record already had a non-empty
     * work_bcm_url when initData ran. bindWorkCard uses it to tell an upload that existed before
     * the screen opened (star lit at once) from one made during the visit (star gray and
     * workRewardPending set).
     */
    private var workUploadedCached = false

    /**
     * Returns a plain BaseViewModel2. onBackPressed builds its own BaseCourseViewModel2 for the
     * reload it needs.
     */
    override fun createViewModel(): BaseViewModel2 {
        return BaseViewModel2()
    }

    override fun isImmersionEnabled(): Boolean {
        return false
    }

    /**
     * The layout must contain every view id looked up with findViewById here: tv_title, iv_close,
     * load_view and the seven tcv_* cards.
     */
    override fun contentViewId(): Int {
        return AppR.layout.activity_course
    }

    companion object {
        /**
         * Lets Java callers write CourseActivity.startActivity without going through Companion.
         */
        @JvmStatic
        fun startActivity(context: Context, courseDetailParams: CourseDetailParams, detail: CourseDetail) {
            val intent = Intent(context, CourseActivity::class.java)
            intent.putExtra("courseDetailParams", courseDetailParams)
            intent.putExtra("detail", detail)
            context.startActivity(intent)
        }
    }


    override fun initData() {
        super.initData()

        // Registering before the cards are bound lets the @Subscribe handlers below receive events
        // for the whole life of the screen. The matching unregister is in onDestroy.
        EventBus.getDefault().register(this)
        val intent = intent
        if (intent != null) {
            // getParcelableExtra gives null for a missing key, so both fields stay null when the
            // extras are absent.
            courseParams = intent.getParcelableExtra("courseDetailParams")
            detail = intent.getParcelableExtra("detail")
        }
        // One tracking object shared by every card tap. trackCardClick changes only element and
        // linkName on each tap, so userId, page and courseId set here are sent with every report.
        clickBean = CourseDetailClickBean()
        clickBean?.userId = MelbeRixAccountHelper.getUserId().toString()
        // Fixed page value "sagment" is sent with every click report made from this screen.
        clickBean?.page = "sagment"
        courseParams?.let {
            clickBean?.courseId = it.courseId
        }
        // Everything that builds and binds the cards needs detail, so it all sits inside this
        // block.
        detail?.let {
            preview = it.preview
            course = it.course
            realVideo = it.realVideo
            challenge = it.challengeTask
            work = it.work
            videoWork = it.videoWork
            studyReport = it.studyReport
            // Logged-out users have no server progress here, so the two cached flags are seeded
            // from the local free-course record keyed by the course id as a string. Later
            // bindStudyCard and bindWorkCard calls compare fresh reads against these values.
            if (!MelbeRixAccountHelper.isLoggedIn()) {
                RealmDBHelper.getInstance().findFreeCourseById("${course!!.id}",
                    object : RealmResult<FreeCourseDB> {
                        override fun onSuccess(results: List<FreeCourseDB>) {
                            // An empty result leaves both cached flags false. When several rows
                            // match, only the first is used.
                            if (!results.isNullOrEmpty()) {
                                val freeCourse = results[0]
                                // A missing study_status counts as not studied. A null or empty
                                // work_bcm_url counts as no upload.
                                studyStatusCached = freeCourse?.study_status ?: false
                                workUploadedCached = !freeCourse?.work_bcm_url.isNullOrEmpty()
                            }
                        }

                        override fun onError(error: Throwable) {
                            Logger.debug("CourseActivity", error)
                        }
                    })
            }

            // With a notch, the title is pinned to the top and centred inside a band of dp_80
            // minus the notch height. Example: with a 240 px band and a 60 px notch, titleHeight
            // is 180. If the measured title is 80 px tall, margin is (180 - 80) / 2 = 50, and
            // topMargin grows by 60 + 50 = 110.
            val notchHeight = NotchManager.getInstance().getNotchHeight(this)
            if (notchHeight != 0) {
                // The cast requires titleText to sit in a FrameLayout, which is what makes the
                // gravity and topMargin settings apply.
                val layoutParams = mDataBinding.titleText.layoutParams as FrameLayout.LayoutParams
                layoutParams.gravity = Gravity.TOP
                val titleHeight = resources.getDimension(AppR.dimen.dp_80).toInt() - notchHeight
                val width = resources.getDimension(AppR.dimen.dp_185).toInt()
                // AT_MOST with dp_185 lets the title wrap to that width, so its measured height
                // counts every line it needs.
                val widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST)
                // 最大可表示的高度
                val heightSpec = MeasureSpec.makeMeasureSpec(
                    (1 shl 30) - 1, MeasureSpec.AT_MOST
                )
                findViewById<FontTextView>(R.id.tv_title).measure(widthSpec, heightSpec)
                val margin = (titleHeight - mDataBinding.titleText.measuredHeight) / 2
                // Using += keeps any top margin from the layout file and adds the notch height and
                // the centring offset on top of it.
                layoutParams.topMargin += notchHeight + margin
                mDataBinding.titleText.layoutParams = layoutParams
            }


            // A course without a name shows an empty title rather than the text "null".
            mDataBinding.titleText.text = detail?.course?.name ?: ""
            findViewById<ImageView>(R.id.iv_close).setOnClickListener { onCloseClicked(it) }
            // setupCardListeners must run first, because it fills cardViews with the cards to show
            // and sets them to alpha 0 for animateCardsIn. refreshCards then binds their lock,
            // star and reward states.
            setupCardListeners()
            animateCardsIn(cardViews)
            refreshCards()

            AnalyticsReporter.reportSegmentVisit(courseParams?.courseId)
        }
        // The "ShareReportEvent" broadcast only raises reportRewardPending. The report card's
        // medal and star animation then waits for the next onResume.
        shareReportReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                Logger.debug(TAG, "isStudyReportReward = true")
                reportRewardPending = true
            }
        }
        // Stored in a field so that onDestroy can unregister the same receiver.
        registerReceiver(shareReportReceiver, IntentFilter("ShareReportEvent"))
    }


    /**
     * The close button calls this method too. When needGoBackPathPage is set, the screen stays
     * open while BaseCourseViewModel2 reloads the package's course data, and it finishes only on
     * SUCCESS. On ERROR it shows a toast and stays open. Without the flag it finishes at once.
     */
    override fun onBackPressed() {
        if (courseParams == null) return
        if (courseParams!!.needGoBackPathPage) {
            // A new view model is made for each back press. Its loadState observer is tied to this
            // activity as lifecycle owner.
            val viewModel = BaseCourseViewModel2()
            viewModel.loadState.observe(this, Observer { state ->
                when (state) {
                    LoadState.LOADING -> {
                        // Shows load_view while the reload runs, so the user sees that back is in
                        // progress.
                        findViewById<LoadView>(R.id.load_view).showLoadingView()
                    }
                    LoadState.SUCCESS -> {
                        findViewById<LoadView>(R.id.load_view).hide()
                        // The screen is left only after the course data has loaded.
                        finish()
                    }
                    LoadState.ERROR -> {
                        findViewById<LoadView>(R.id.load_view).hide()
                        // On failure the screen stays open, so the user can press back again to
                        // retry.
                        ToastUtils.showResToast(AppR.string.cm_data_error)
                    }
                    else -> {}
                }

            })
            try {
                // termsId is widened with toLong(). The package name and attribute are passed
                // through unchanged.
                viewModel.loadCourseData(
                    this,
                    courseParams!!.coursePackageId,
                    courseParams!!.termsId.toLong(),
                    courseParams!!.attribute,
                    courseParams!!.coursePackageName
                )
            } catch (e: Exception) {
                // An exception thrown while starting the load still finishes the screen, so back
                // leaves even when the reload cannot begin.
                e.printStackTrace()
                finish()
            }
        } else {
            finish()
        }
    }

    override fun onDestroy() {
        // Only a screen opened with jumpType "HOME_PAGE_COURSE_UPDATE_JUMP" posts
        // CourseReloadEvent when it is destroyed.
        if (courseParams != null && TextUtils.equals(
                courseParams!!.jumpType, "HOME_PAGE_COURSE_UPDATE_JUMP")
        ) {
            EventBus.getDefault().post(CourseReloadEvent())
        }
        EventBus.getDefault().unregister(this)

        // Clears the link_name that trackCardClick stored for the last card tapped.
        CacheUtils.putString("link_name", "")

        unregisterReceiver(shareReportReceiver)
        super.onDestroy()

    }


    /**
     * Makes the first pass over the seven cards. Each card whose section exists and is marked for
     * display is added to cardViews at alpha 0, in the order preview, study, video, challenge,
     * work, sign, report, which becomes the fade-in order; the others are set to GONE. It then
     * attaches one tap listener per card. Each listener reports the tap through trackCardClick.
     * Apart from preview, a listener given validate false shows the code_lock_hint toast (for
     * challenge, only once storage passes).
     */
    private fun setupCardListeners() {
        preview?.let {
            // A preview section that exists but has wasDisplayPreview false is hidden, just as a
            // missing one is.
            if (it.wasDisplayPreview) {
                cardViews.add(findViewById(R.id.tcv_preview))
                findViewById<TaskCardViewV3>(R.id.tcv_preview).alpha = 0f
            } else {
                findViewById<TaskCardViewV3>(R.id.tcv_preview).visibility = View.GONE
            }
        } ?: run {
            findViewById<TaskCardViewV3>(R.id.tcv_preview).visibility = View.GONE
        }
        course?.let {
            if (it.wasDisplayCourse) {
                cardViews.add(findViewById(R.id.tcv_study))
                findViewById<TaskCardViewV3>(R.id.tcv_study).alpha = 0f
            } else {
                findViewById<TaskCardViewV3>(R.id.tcv_study).visibility = View.GONE
            }
        } ?: run {
            findViewById<TaskCardViewV3>(R.id.tcv_study).visibility = View.GONE
        }

        realVideo?.let {
            if (it.wasDisplay) {
                findViewById<TaskCardViewV3>(R.id.tcv_video).alpha = 0.0f
                cardViews.add(findViewById(R.id.tcv_video))
            } else {
                findViewById<TaskCardViewV3>(R.id.tcv_video).visibility = View.GONE
            }
        } ?: run {
            findViewById<TaskCardViewV3>(R.id.tcv_video).visibility = View.GONE
        }

        challenge?.let {
            if (it.wasDisplay) {
                findViewById<TaskCardViewV3>(R.id.tcv_challenge).alpha = 0.0f
                cardViews.add(findViewById(R.id.tcv_challenge))
            } else {
                findViewById<TaskCardViewV3>(R.id.tcv_challenge).visibility = View.GONE
            }
        } ?: run {
            findViewById<TaskCardViewV3>(R.id.tcv_challenge).visibility = View.GONE
        }

        work?.let {
            if (it.wasDisplayWork) {
                findViewById<TaskCardViewV3>(R.id.tcv_work).alpha = 0.0f
                cardViews.add(findViewById(R.id.tcv_work))
            } else {
                findViewById<TaskCardViewV3>(R.id.tcv_work).visibility = View.GONE
            }
        } ?: run {
            findViewById<TaskCardViewV3>(R.id.tcv_work).visibility = View.GONE
        }

        videoWork?.let {
            if (it.wasDisplayVideoWork) {
                findViewById<TaskCardViewV3>(R.id.tcv_sign).alpha = 0.0f
                cardViews.add(findViewById(R.id.tcv_sign))
            } else {
                findViewById<TaskCardViewV3>(R.id.tcv_sign).visibility = View.GONE
            }
        } ?: run {
            findViewById<TaskCardViewV3>(R.id.tcv_sign).visibility = View.GONE
        }

        // The report card has no null branch here, unlike the six cards above.
        if (studyReport!!.wasDisplayStudyReport) {
            findViewById<TaskCardViewV3>(R.id.tcv_report).alpha = 0.0f
            cardViews.add(findViewById(R.id.tcv_report))
        } else {
            findViewById<TaskCardViewV3>(R.id.tcv_report).visibility = View.GONE
        }

        // The preview listener takes no validate flag, so it opens the preview with the whole
        // detail whether the card is locked or not.
        findViewById<TaskCardViewV3>(R.id.tcv_preview).listener = {
            trackCardClick("0")
            CoursePreviewActivity.startActivity(this, detail!!)
        }
        // When unlocked, it checks free storage first. For a "VIDEO" course it plays the course
        // video through GuideVideoActivity with an empty work id. Any other attribute opens the
        // IDE in "class" mode, which first finds or creates the local work record.
        findViewById<TaskCardViewV3>(R.id.tcv_study).listener = { validate ->
            trackCardClick("1")
            if (validate) {
                if (!CommonUtils.hasEnoughSpace()) {
                    CommonUtils.showSpaceNotEnoughDialog(findViewById<TaskCardViewV3>(R.id.tcv_study).context)
                } else if (course != null && TextUtils.equals(course!!.attribute, "VIDEO")) {
                    val mediaBean = createMediaBean("")
                    GuideVideoActivity.launch(
                        this,
                        mediaBean,
                        courseParams!!.coursePackageId
                    )
                } else {
                    startCourseIDE("class")
                }
            } else {
                ToastUtils.showResToast(AppR.string.code_lock_hint)
            }
        }

        // Routes by reviewState. "NOT_SUBMIT" opens the IDE in "work" mode; the four reviewed or
        // awaiting-review states open WorkCommentActivity with the work and course. Any other
        // value, including null, does nothing after the tap is tracked.
        findViewById<TaskCardViewV3>(R.id.tcv_work).listener = { validate ->
            trackCardClick("4")
            if (validate) {
                work?.let { w ->
                    when (w.reviewState) {
                        "NOT_SUBMIT" -> {
                            startCourseIDE("work")

                        }
                        "UNREVIEW", "PASS", "NOT_PASS_AGAIN_REVIEW", "NOT_PASS" -> {
                            WorkCommentActivity.startActivity(
                                this,
                                work,
                                course,
                                courseParams!!.coursePackageId,
                                courseParams!!.coursePackageType,
                                false
                            )
                        }
                    }
                }
            } else {
                ToastUtils.showResToast(AppR.string.code_lock_hint)
            }
        }

        findViewById<TaskCardViewV3>(R.id.tcv_sign).listener = { validate ->
            trackCardClick("5")
            if (validate) {
                // Signing needs the network, so without it the user gets a toast and no screen
                // opens.
                if (NetworkUtils.isNetworkAvailable(this)) {
                    CourseVideoSignActivity.startActivity(this, detail)
                } else {
                    ToastUtils.showResToast(AppR.string.cm_no_network_hint)
                }
            } else {
                ToastUtils.showResToast(AppR.string.code_lock_hint)
            }
        }

        findViewById<TaskCardViewV3>(R.id.tcv_report).listener = { validate ->
            trackCardClick("6")
            if (validate) {
                // A null or empty report url shows params_error instead of opening the report. The
                // account token is passed to StudyReportActivity2 along with the url.
                val url = detail?.studyReport?.url
                if (url == null || TextUtils.isEmpty(url)) {
                    ToastUtils.showResToast(AppR.string.params_error)
                } else {
                    StudyReportActivity2.launch(
                        this,
                        url,
                        true,
                        MelbeRixAccount.getAccountToken()
                    )
                }
            } else {
                ToastUtils.showResToast(AppR.string.code_lock_hint)
            }
        }

        findViewById<TaskCardViewV3>(R.id.tcv_video).listener = { validate ->
            trackCardClick("2")
            if (validate) {
                // Plays realVideo's URL with an empty work id. Unlike the study and challenge
                // cards, this card does no storage check.
                val mediaBean = createMediaBeanByRealVideo("")
                GuideVideoActivity.launch(this, mediaBean, courseParams!!.coursePackageId)
            } else {
                ToastUtils.showResToast(AppR.string.code_lock_hint)
            }

        }

        // Here the storage check comes before the lock check, so a locked card on a full device
        // shows the space dialog rather than the lock toast.
        findViewById<TaskCardViewV3>(R.id.tcv_challenge).listener = { validate ->
            trackCardClick("3")
            if (!CommonUtils.hasEnoughSpace()) {
                CommonUtils.showSpaceNotEnoughDialog(findViewById<TaskCardViewV3>(R.id.tcv_study).context)
            } else if (validate) {
                // For a "VIDEO" course the challenge video plays. Otherwise the IDE opens with the
                // challenge's own bcmUrl and attribute.
                if (course != null && TextUtils.equals(course!!.attribute, "VIDEO")) {
                    val mediaBean = createMediaBeanByChallenge("")
                    GuideVideoActivity.launch(this, mediaBean, courseParams!!.coursePackageId)
                } else {
                    startChallengeIDE()
                }
            } else {
                ToastUtils.showResToast(AppR.string.code_lock_hint)
            }
        }
    }

    // 打点
    private var clickBean: CourseDetailClickBean? = null

    /**
     * position is the card code passed by the listeners: "0" preview, "1" study, "2" video, "3"
     * challenge, "4" work, "5" sign, "6" report. The code is also cached under link_name, which
     * onDestroy clears. clickBean must already have been created in initData.
     */
    private fun trackCardClick(position: String) {
        clickBean!!.element = "enter"
        clickBean!!.linkName = position
        CacheUtils.putString("link_name", position)
        AnalyticsReporter.reportCodeCourseDetailClick(clickBean!!)
    }

    private fun startChallengeIDE() {
        startIDEByChallenge(this, "class")
    }

    /**
     * type reaches CourseIDEActivity unchanged: "class" from the study card and "work" from the
     * work card.
     */
    private fun startCourseIDE(type: String) {
        startIDE(this, type)
    }

    private val TAG = "CourseActivity"


    /**
     * Cards to fade in, filled by setupCardListeners in display order. The capacity of 7 matches
     * the seven cards.
     */
    private val cardViews = ArrayList<TaskCardViewV3>(7)

    private var shareReportReceiver: BroadcastReceiver? = null

    /**
     * Looks up the local WorksRB for this course and user and reuses its id. If there is none, it
     * makes a new id with BcmUtil.createID, saves a new WorksRB under that id and marks the IDE
     * session as new. The IDE is launched from inside the callback, so nothing opens when the
     * lookup reports an error; the error is only logged.
     */
    fun startIDE(context: Context?, type: String?) {
        val instance = RealmDBHelper.getInstance()
        instance.findAndUpdateWorkById(
            course!!.id,
            course!!.name,
            MelbeRixAccountHelper.getUserId(),
            object : RealmResult<WorksRB> {
                override fun onSuccess(list: List<WorksRB>?) {
                    var id: String
                    var isNew = false
                    // A null or empty result means no saved work yet. When several rows match, the
                    // first one's id is used.
                    if (list == null || list.size == 0) {
                        id = BcmUtil.createID()
                        isNew = true
                    } else {
                        val worksRB = list[0]
                        id = worksRB.id
                    }

                    if (isNew) {
                        //修改DB
                        val worksRB = createWorksRB(id)
                        // The new row is written with a null callback, and the launch below does
                        // not wait for it.
                        RealmDBHelper.getInstance()
                            .insertOrUpdate(worksRB, null)
                    }
                    // The same id goes into both the CourseIDE and the MediaBean, so the IDE and
                    // its video panel refer to one work.
                    val courseIDE = createCourseIDE(id, isNew)
                    val mediaBean = createMediaBean(id)
                    CourseIDEActivity.startActivity(context!!, courseIDE, mediaBean, type!!)
                }

                override fun onError(error: Throwable) {
                    Logger.info("CourseActivity", error)
                }
            })
    }

    /**
     * Follows the same lookup-or-create flow as startIDE, and the work record stays keyed by
     * course. The session, however, comes from challenge: its bcmUrl and attribute go into
     * CourseIDE, and its videoUrl goes into MediaBean.
     */
    fun startIDEByChallenge(context: Context?, type: String?) {
        val instance = RealmDBHelper.getInstance()
        instance.findAndUpdateWorkById(course!!.id, course!!.name, MelbeRixAccountHelper.getUserId(),
            object : RealmResult<WorksRB> {
                override fun onSuccess(list: List<WorksRB>?) {
                    var id: String
                    var isNew = false
                    if (list == null || list.isEmpty()) {
                        id = BcmUtil.createID()
                        isNew = true
                    } else {
                        val worksRB = list[0]
                        id = worksRB.id
                    }

                    if (isNew) {
                        RealmDBHelper.getInstance()
                            .insertOrUpdate(createWorksRB(id), null)
                    }
                    val courseIDE = createCourseIDEByChallenge(id, isNew)
                    val mediaBean = createMediaBeanByChallenge(id)
                    CourseIDEActivity.startActivity(context!!, courseIDE, mediaBean, type!!)
                }

                override fun onError(error: Throwable) {
                    Logger.info("CourseActivity", error)
                }
            })
    }

    /**
     * Copies course fields and package info. work_id is the local WorksRB id, while course_work_id
     * is work.id from the detail. It needs course, work and courseParams to be non-null.
     */
    fun createCourseIDE(id: String?, isNew: Boolean): CourseIDE {
        val courseIDE = CourseIDE()
        courseIDE.work_id = id
        courseIDE.is_new = isNew
        courseIDE.course_work_id = work!!.id
        courseIDE.course_bcm_url = course!!.bcmUrl
        courseIDE.course_term_id = course!!.termId
        courseIDE.course_id = course!!.id
        courseIDE.course_name = course!!.name
        courseIDE.course_attribute = course!!.attribute
        courseIDE.course_preview_url = course!!.previewUrl
        courseIDE.course_package_type = courseParams!!.coursePackageType
        courseIDE.course_package_id = courseParams!!.coursePackageId
        return courseIDE
    }

    /**
     * Also carries course.questions, which updateQuestionStatus marks as answered; the challenge
     * and realVideo variants set no questions. id is "" when the video is opened straight from a
     * card rather than through the IDE.
     */
    fun createMediaBean(id: String?): MediaBean {
        val bean = MediaBean()
        bean.video_url = course!!.videoUrl
        bean.video_name = course!!.name
        bean.course_id = course!!.id
        bean.term_id = course!!.termId
        // reviewState 为“PASS”时不能上传
        bean.show_upload = !TextUtils.equals(work!!.reviewState, "PASS")
        bean.work_id = id
        bean.questions = course!!.questions
        return bean
    }

    /**
     * Differs from createCourseIDE only in course_bcm_url and course_attribute, which come from
     * challenge; all ids and names still come from course.
     */
    fun createCourseIDEByChallenge(id: String?, isNew: Boolean): CourseIDE {
        val courseIDE = CourseIDE()
        courseIDE.work_id = id
        courseIDE.is_new = isNew
        courseIDE.course_work_id = work!!.id
        courseIDE.course_bcm_url = challenge!!.bcmUrl
        courseIDE.course_term_id = course!!.termId
        courseIDE.course_id = course!!.id
        courseIDE.course_name = course!!.name
        courseIDE.course_attribute = challenge!!.attribute
        courseIDE.course_preview_url = course!!.previewUrl
        courseIDE.course_package_type = courseParams!!.coursePackageType
        courseIDE.course_package_id = courseParams!!.coursePackageId
        return courseIDE
    }

    /**
     * Only the video URL comes from challenge; the name, ids and the upload rule come from course
     * and work.
     */
    fun createMediaBeanByChallenge(id: String?): MediaBean {
        val bean = MediaBean()
        bean.video_url = challenge!!.videoUrl
        bean.video_name = course!!.name
        bean.course_id = course!!.id
        bean.term_id = course!!.termId
        // reviewState 为“PASS”时不能上传
        bean.show_upload = !TextUtils.equals(work!!.reviewState, "PASS")
        bean.work_id = id
        return bean
    }

    /**
     * Only the video URL comes from realVideo; the name, ids and the upload rule come from course
     * and work.
     */
    fun createMediaBeanByRealVideo(id: String?): MediaBean {
        val bean = MediaBean()
        bean.video_url = realVideo!!.videoUrl
        bean.video_name = course!!.name
        bean.course_id = course!!.id
        bean.term_id = course!!.termId
        // reviewState 为“PASS”时不能上传
        bean.show_upload = !TextUtils.equals(work!!.reviewState, "PASS")
        bean.work_id = id
        return bean
    }

    fun createWorksRB(id: String?): WorksRB {
        // create_time and update_time take one shared timestamp, so a new row starts with equal
        // times. author is the current user id.
        val currentTimeMillis = System.currentTimeMillis()
        val worksRB = WorksRB()
        worksRB.id = id
        worksRB.create_time = currentTimeMillis
        worksRB.update_time = currentTimeMillis
        worksRB.video_course_id = course!!.id
        worksRB.video_course_title = course!!.name
        worksRB.video_course_package_id = courseParams!!.coursePackageId
        worksRB.video_course_package_type = courseParams!!.coursePackageType
        worksRB.author = MelbeRixAccountHelper.getUserId()
        return worksRB
    }

    /**
     * Marks the first question whose id equals event.id as answered and stops looking. A null or
     * empty list, or an unknown id, leaves everything unchanged. No card binding reads hadAnswer,
     * so no refresh follows.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateQuestionStatus(event: QuestionUpdateEvent) {
        if (course != null) {
            if (course!!.questions != null && course!!.questions.size > 0) {
                for (i in 0 until course!!.questions.size) {
                    val question: Question = course!!.questions[i]
                    if (question.id == event.id) {
                        question.hadAnswer = true
                        break
                    }
                }
            }
        }
    }

    /**
     * Posts an EmptyModel each time the activity stops.
     */
    override fun onStop() {
        super.onStop()
        EventBus.getDefault().post(EmptyModel())
    }


    /**
     * Acts only for the course on screen, and only while the work is not yet accepted
     * ("NOT_SUBMIT", "NOT_PASS" or "NOT_PASS_AGAIN_REVIEW"). A "FREE" course passes at once and
     * unlocks the study report; any other course moves to "UNREVIEW" and unlocks the sign card.
     * Either way the work card becomes shown and unlocked, and workRewardPending is raised. The
     * cards are rebound even when the work was already in a reviewed state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWorkFinishEvent(event: CommitBcmSuccessEvent) {
        Logger.warn(TAG, "onWorkFinishEvent : " + event.courseId)
        if (course != null && course!!.id == event.courseId) {
            if (listOf(
                    "NOT_SUBMIT",
                    "NOT_PASS",
                    "NOT_PASS_AGAIN_REVIEW"
                ).contains(work!!.reviewState)
            ) {
                course?.let {
                    if (TextUtils.equals(it.attribute, "FREE")) {
                        work!!.wasUnlock = true
                        work!!.wasDisplayWork = true
                        work!!.reviewState = "PASS"
                        studyReport!!.wasUnlock = true
                    } else {
                        work!!.wasUnlock = true
                        work!!.wasDisplayWork = true
                        work!!.reviewState = "UNREVIEW"
                        videoWork!!.wasUnlock = true
                    }
                }
                    ?: let {
                        work!!.wasUnlock = true
                        work!!.wasDisplayWork = true
                        work!!.reviewState = "UNREVIEW"
                        videoWork!!.wasUnlock = true
                    }


                //提示动画
                workRewardPending = true
            }
            refreshCards()
        }
    }


    /**
     * Acts only on the first finish of the course on screen. "UNATTEND_CLASS" becomes
     * "FINISH_CLASS", which unlocks and shows the work card, unlocks realVideo and challenge, and
     * raises studyRewardPending. A repeat event for a finished course only rebinds the cards.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onStudyFinishEvent(event: StudyFinishedEvent) {
        Logger.warn(TAG, "onStudyFinishEvent : " + event.courseId)
        if (course != null && course!!.id == event.courseId) {
            if (course!!.userCourseStatus == "UNATTEND_CLASS") {
                course!!.userCourseStatus = "FINISH_CLASS"

                work!!.wasUnlock = true
                work!!.wasDisplayWork = true
                studyRewardPending = true
                realVideo!!.wasUnlock = true
                challenge!!.wasUnlock = true
            }
            refreshCards()
        }

    }

    /**
     * The study card is always bound. For a "VIDEO" course the report, preview, work and sign
     * cards are hidden, and video and challenge keep their earlier state; otherwise all six other
     * bind methods run. It is called from initData and from the work, study, upload and preview
     * events.
     */
    private fun refreshCards() {
        bindStudyCard()
        if (course != null && TextUtils.equals(course!!.attribute, "VIDEO")) {
            // 视频课,只显示前2个按钮,因此下面几个按钮要全部隐藏
            findViewById<TaskCardViewV3>(R.id.tcv_report).visibility = View.GONE
            findViewById<TaskCardViewV3>(R.id.tcv_preview).visibility = View.GONE
            findViewById<TaskCardViewV3>(R.id.tcv_work).visibility = View.GONE
            findViewById<TaskCardViewV3>(R.id.tcv_sign).visibility = View.GONE
        } else {
            bindPreviewCard()
            bindWorkCard()
            bindSignCard()
            bindReportCard()
            bindVideoCard()
            bindChallengeCard()
        }
    }

    /**
     * For the course on screen, "UNUPLOAD" moves to "UNCHECK", which unlocks the sign card and
     * raises signRewardPending once. Any later upload event only rebinds.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUploadVideoSuccessEvent(event: UploadVideoSuccessEvent) {
        Logger.warn(TAG, "UploadVideoSuccessEvent : " + event.courseId)
        if (course != null && course!!.id == event.courseId) {
            if (videoWork!!.checkStatus == "UNUPLOAD") {
                videoWork!!.wasUnlock = true
                videoWork!!.checkStatus = "UNCHECK"
                signRewardPending = true
            }
            refreshCards()
        }
    }

    /**
     * Has the same effect as the broadcast receiver. No rebind follows, because the report card's
     * bound state does not read reportRewardPending.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onShareEvent(event: ShareReportEvent?) {
        reportRewardPending = true
    }


    /**
     * Finishing the preview unlocks the study card and raises previewRewardPending. It expects
     * both preview and course to be present.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPreviewEvent(event: PreviewEvent?) {
        preview!!.userPrepareStatus = "FINISH_PREPARE"
        course!!.wasUnlock = true
        previewRewardPending = true
        refreshCards()
    }


    /**
     * Each card fades from 0 to 1 and scales 0 → 1.2 → 1 over 600 ms, starting 150 ms after the
     * card before it. With three cards, the starts fall at 0, 150 and 300 ms, and the last ends at
     * 900 ms.
     */
    private fun animateCardsIn(cards: List<TaskCardViewV3>) {
        for (i in 0..cards.size - 1) {
            val card = cards[i]
            val animator: ObjectAnimator = ObjectAnimator.ofPropertyValuesHolder(card,
                PropertyValuesHolder.ofFloat("alpha", 0f, 1f),
                PropertyValuesHolder.ofFloat("scaleX", 0f, 1.2f, 1f),
                PropertyValuesHolder.ofFloat("scaleY", 0f, 1.2f, 1f)
            )
            animator.duration = 600
            animator.startDelay = (i * 150).toLong()
            animator.start()
        }
    }

    /**
     * Runs on first show and on every return, so rewards flagged by events while another screen
     * was on top are animated once this screen is visible again.
     */
    override fun onResume() {
        super.onResume()
        playPendingAnimations()
    }

    /**
     * A task animates only when its pending flag is set and its sourceWizard.wasSent is false.
     * wasSent is set before the delayed post, so a second onResume within the 1200 ms delay does
     * not queue the animation again. Once wasSent is true, later bind calls and bindAwardState
     * show the lit star and reward. The pending flags are not cleared here; the wasSent check
     * alone stops repeats.
     */
    private fun playPendingAnimations() {
        if (preview == null) return
        // 预习
        if (!preview!!.sourceWizard.wasSent && previewRewardPending) {
            preview!!.sourceWizard.wasSent = true
            // Posted on the card view, so the animation runs on the main thread after the 1200 ms
            // delay.
            findViewById<TaskCardViewV3>(R.id.tcv_preview)
                .postDelayed({
                    animatePreviewCard(this)
                }, 1200)
        }

        // 主课程
        if (!course!!.sourceWizard.wasSent && studyRewardPending) {
            course!!.sourceWizard.wasSent = true
            findViewById<TaskCardViewV3>(R.id.tcv_study)
                .postDelayed({ animateStudyCard(this) }, 1200)
        }

        // 作业
        if (!work!!.sourceWizard.wasSent && workRewardPending) {
            work!!.sourceWizard.wasSent = true
            findViewById<TaskCardViewV3>(R.id.tcv_work).postDelayed(
                { animateWorkCard(this) }, 1200)
        }

        // 随堂打卡
        if (!videoWork!!.sourceWizard.wasSent && signRewardPending) {
            videoWork!!.sourceWizard.wasSent = true
            findViewById<TaskCardViewV3>(R.id.tcv_sign).postDelayed({ animateSignCard(this) }, 1200)
        }

        // 学习报告
        if (!studyReport!!.sourceWizard.wasSent && reportRewardPending) {
            studyReport!!.sourceWizard.wasSent = true
            findViewById<TaskCardViewV3>(R.id.tcv_report)
                .postDelayed({ animateReportCard(this) }, 1200)
        }
    }

    /**
     * The medal animation plays only for logged-in users, while the star animation plays for
     * everyone. The four animate methods below do the same for their own card.
     */
    private fun animatePreviewCard(activity: CourseActivity) {
        if (MelbeRixAccountHelper.isLoggedIn()) {
            activity.findViewById<TaskCardViewV3>(R.id.tcv_preview).playMedalAnim()
        }
        activity.findViewById<TaskCardViewV3>(R.id.tcv_preview).playStarAnim()
    }

    private fun animateStudyCard(activity: CourseActivity) {
        if (MelbeRixAccountHelper.isLoggedIn()) {
            activity.findViewById<TaskCardViewV3>(R.id.tcv_study).playMedalAnim()
        }
        activity.findViewById<TaskCardViewV3>(R.id.tcv_study).playStarAnim()
    }

    private fun animateWorkCard(activity: CourseActivity) {
        if (MelbeRixAccountHelper.isLoggedIn()) {
            activity.findViewById<TaskCardViewV3>(R.id.tcv_work).playMedalAnim()
        }
        activity.findViewById<TaskCardViewV3>(R.id.tcv_work).playStarAnim()
    }

    private fun animateSignCard(activity: CourseActivity) {
        if (MelbeRixAccountHelper.isLoggedIn()) {
            activity.findViewById<TaskCardViewV3>(R.id.tcv_sign).playMedalAnim()
        }
        activity.findViewById<TaskCardViewV3>(R.id.tcv_sign).playStarAnim()
    }

    private fun animateReportCard(activity: CourseActivity) {
        if (MelbeRixAccountHelper.isLoggedIn()) {
            activity.findViewById<TaskCardViewV3>(R.id.tcv_report).playMedalAnim()
        }
        activity.findViewById<TaskCardViewV3>(R.id.tcv_report).playStarAnim()
    }

    // 刷新 预习
    private fun bindPreviewCard() {
        // Sets the star images, then shows the card with its unlock state: an unlocked card hides
        // the star and marks it LIGHT, and a locked one gets LOCK. The reward is bound last, and
        // only when preview exists.
        findViewById<TaskCardViewV3>(R.id.tcv_preview)
            .starRes = (AppR.drawable.course_detail_star)
        findViewById<TaskCardViewV3>(R.id.tcv_preview)
            .starResGray = (AppR.drawable.course_detail_star_gray)
        preview?.let {
            if (it.wasDisplayPreview) {
                findViewById<TaskCardViewV3>(R.id.tcv_preview).unlock = it.wasUnlock
                findViewById<TaskCardViewV3>(R.id.tcv_preview).visibility = View.VISIBLE
                if (it.wasUnlock) {
                    findViewById<TaskCardViewV3>(R.id.tcv_preview).starVisible = (false)
                    findViewById<TaskCardViewV3>(R.id.tcv_preview).starState = (AwardView.State.LIGHT)
                } else {
                    findViewById<TaskCardViewV3>(R.id.tcv_preview).starState = (AwardView.State.LOCK)
                }
            } else {
                findViewById<TaskCardViewV3>(R.id.tcv_preview).visibility = View.GONE
            }
        } ?: let {
            findViewById<TaskCardViewV3>(R.id.tcv_preview).visibility = View.GONE
        }
        if (preview != null) bindAwardState(
            findViewById(R.id.tcv_preview),
            preview!!.sourceWizard
        )
    }

    // 刷新“作业”
    private fun bindWorkCard() {
        // Sets the star images, then binds the work card. Logged in, unlock and star visibility
        // follow wasUnlock and reviewState picks the work state. Logged out, the local record
        // decides both and reviewState is rewritten to match. The reward is bound at the end from
        // work.sourceWizard.
        findViewById<TaskCardViewV3>(R.id.tcv_work)
            .starRes = (AppR.drawable.course_detail_star)
        findViewById<TaskCardViewV3>(R.id.tcv_work)
            .starResGray = (AppR.drawable.course_detail_star_gray)
        work?.let {
            if (it.wasDisplayWork) {
                findViewById<TaskCardViewV3>(R.id.tcv_work).visibility = View.VISIBLE
                // "NOT_SUBMIT" is always GRAY. For the three submitted states the star stays GRAY
                // while a reward exists (awardType != 0) and is unsent, and turns LIGHT once it is
                // sent or when there is no reward. Other reviewState values leave the star and
                // work state as they were.
                if (MelbeRixAccountHelper.isLoggedIn()) {
                    findViewById<TaskCardViewV3>(R.id.tcv_work).unlock = it.wasUnlock
                    findViewById<TaskCardViewV3>(R.id.tcv_work).starVisible = (it.wasUnlock)
                    if (it.wasUnlock) {
                        work!!.reviewState?.apply {
                            when (this) {
                                "NOT_SUBMIT" -> {
                                    findViewById<TaskCardViewV3>(R.id.tcv_work)
                                        .starState = (AwardView.State.GRAY)
                                    findViewById<TaskCardViewV3>(R.id.tcv_work)
                                        .workState = (TaskCardViewV3.State.NOT_COMMIT)
                                }
                                "UNREVIEW",
                                "NOT_PASS_AGAIN_REVIEW" -> {
                                    // Example: awardType 1 with wasSent false gives GRAY. The star
                                    // lights only after playPendingAnimations has set wasSent and
                                    // the card is bound again.
                                    if (work!!.sourceWizard.awardType != 0
                                        && !work!!.sourceWizard.wasSent
                                    ) {
                                        findViewById<TaskCardViewV3>(R.id.tcv_work).starState = (
                                            AwardView.State.GRAY
                                        )
                                    } else {
                                        findViewById<TaskCardViewV3>(R.id.tcv_work)
                                            .starState = (AwardView.State.LIGHT)
                                    }
                                    findViewById<TaskCardViewV3>(R.id.tcv_work)
                                        .workState = (TaskCardViewV3.State.UNREVIEW)
                                }
                                "PASS" -> {
                                    if (work!!.sourceWizard.awardType != 0
                                        && !work!!.sourceWizard.wasSent
                                    ) {
                                        findViewById<TaskCardViewV3>(R.id.tcv_work).starState = (
                                            AwardView.State.GRAY
                                        )
                                    } else {
                                        findViewById<TaskCardViewV3>(R.id.tcv_work)
                                            .starState = (AwardView.State.LIGHT)
                                    }
                                    findViewById<TaskCardViewV3>(R.id.tcv_work)
                                        .workState = (TaskCardViewV3.State.PASS)
                                }
                                "NOT_PASS" -> {
                                    if (work!!.sourceWizard.awardType != 0
                                        && !work!!.sourceWizard.wasSent
                                    ) {
                                        findViewById<TaskCardViewV3>(R.id.tcv_work).starState = (
                                            AwardView.State.GRAY
                                        )
                                    } else {
                                        findViewById<TaskCardViewV3>(R.id.tcv_work)
                                            .starState = (AwardView.State.LIGHT)
                                    }
                                    findViewById<TaskCardViewV3>(R.id.tcv_work)
                                        .workState = (TaskCardViewV3.State.NOT_PASS)
                                }
                            }
                        }
                    } else {
                        findViewById<TaskCardViewV3>(R.id.tcv_work).starVisible = (true)
                        findViewById<TaskCardViewV3>(R.id.tcv_work).starState = (AwardView.State.LOCK)
                    }
                } else {
                    // Logged out, the card unlocks only when the local record says studied.
                    // reviewState is rewritten from work_bcm_url, "NOT_SUBMIT" when empty and
                    // "PASS" otherwise, so the work tap handler and onWorkFinishEvent see a state
                    // that matches the local upload. An empty result leaves the card untouched.
                    RealmDBHelper.getInstance()
                        .findFreeCourseById("${course!!.id}", object : RealmResult<FreeCourseDB> {
                            override fun onSuccess(results: List<FreeCourseDB>) {
                                if (!results.isNullOrEmpty()) {
                                    val freeCourse = results[0]
                                    if (freeCourse?.study_status == true) {
                                        findViewById<TaskCardViewV3>(R.id.tcv_work).unlock = true

                                        // 已经提交作业
                                        if (workUploadedCached) {
                                            if (TextUtils.isEmpty(freeCourse.work_bcm_url)) {
                                                findViewById<TaskCardViewV3>(R.id.tcv_work).starState = (
                                                    AwardView.State.GRAY
                                                )
                                                work!!.reviewState =
                                                    "NOT_SUBMIT" // 某些逻辑依赖这里 需要赋值
                                                findViewById<TaskCardViewV3>(R.id.tcv_work).workState = (
                                                    TaskCardViewV3.State.NOT_COMMIT
                                                )

                                            } else {
                                                findViewById<TaskCardViewV3>(R.id.tcv_work).starState = (
                                                    AwardView.State.LIGHT
                                                )
                                                work!!.reviewState =
                                                    "PASS" // 某些逻辑依赖这里 需要赋值
                                                findViewById<TaskCardViewV3>(R.id.tcv_work).workState = (
                                                    TaskCardViewV3.State.PASS
                                                )
                                            }
                                        } else {
                                            // Not cached: with no upload, workRewardPending is
                                            // cleared. An upload made after the screen opened
                                            // keeps the star GRAY and raises workRewardPending, so
                                            // the next onResume animates it.
                                            if (TextUtils.isEmpty(freeCourse.work_bcm_url)) {
                                                findViewById<TaskCardViewV3>(R.id.tcv_work).starState = (
                                                    AwardView.State.GRAY
                                                )
                                                workRewardPending = false
                                                work!!.reviewState =
                                                    "NOT_SUBMIT" // 某些逻辑依赖这里 需要赋值

                                                findViewById<TaskCardViewV3>(R.id.tcv_work).workState = (
                                                    TaskCardViewV3.State.NOT_COMMIT
                                                )

                                            } else {
                                                findViewById<TaskCardViewV3>(R.id.tcv_work).starState = (
                                                    AwardView.State.GRAY
                                                )
                                                workRewardPending = true
                                                work!!.reviewState =
                                                    "PASS" // 某些逻辑依赖这里 需要赋值

                                                findViewById<TaskCardViewV3>(R.id.tcv_work).workState = (
                                                    TaskCardViewV3.State.PASS
                                                )

                                            }
                                        }
                                    } else {
                                        // Not studied yet: the card is locked and shows a LOCK
                                        // star.
                                        findViewById<TaskCardViewV3>(R.id.tcv_work).unlock = false
                                        findViewById<TaskCardViewV3>(R.id.tcv_work).starVisible = (true)
                                        findViewById<TaskCardViewV3>(R.id.tcv_work).starState = (
                                            AwardView.State.LOCK
                                        )
                                    }
                                }
                            }

                            override fun onError(error: Throwable) {
                                Logger.info("CourseActivity", error)
                            }
                        })
                }
            } else {
                findViewById<TaskCardViewV3>(R.id.tcv_work).visibility = View.GONE
            }
        } ?: let {
            findViewById<TaskCardViewV3>(R.id.tcv_work).visibility = View.GONE
        }
        bindAwardState(findViewById(R.id.tcv_work), work!!.sourceWizard)
    }

    // 刷新“视频随堂”
    private fun bindSignCard() {
        // Sets the star images, then binds the sign card. Unlock follows videoWork.wasUnlock, but
        // star visibility follows work.wasUnlock. checkStatus: "UNUPLOAD" lights the star only
        // when wasStar is set; "UNCHECK" uses the same reward rule as the work card; "CHECKED" is
        // LIGHT and PASS. A null or other status leaves the star and work state as they were.
        findViewById<TaskCardViewV3>(R.id.tcv_sign).starRes = (AppR.drawable.course_detail_star)
        findViewById<TaskCardViewV3>(R.id.tcv_sign)
            .starResGray = (AppR.drawable.course_detail_star_gray)
        videoWork?.let {
            if (it.wasDisplayVideoWork) {
                findViewById<TaskCardViewV3>(R.id.tcv_sign).visibility = View.VISIBLE
                findViewById<TaskCardViewV3>(R.id.tcv_sign).unlock = it.wasUnlock
                findViewById<TaskCardViewV3>(R.id.tcv_sign).starVisible = (work!!.wasUnlock)
                if (it.wasUnlock) {
                    it.checkStatus?.apply {
                        when (this) {
                            "UNUPLOAD" -> {
                                if (it.wasStar) {
                                    findViewById<TaskCardViewV3>(R.id.tcv_sign).starState = (
                                        AwardView.State.LIGHT
                                    )
                                } else {
                                    findViewById<TaskCardViewV3>(R.id.tcv_sign).starState = (
                                        AwardView.State.GRAY
                                    )
                                }
                                findViewById<TaskCardViewV3>(R.id.tcv_sign).workState = (
                                    TaskCardViewV3.State.NOT_COMMIT
                                )
                            }
                            "UNCHECK" -> {
                                // Example: after an upload, awardType 2 with wasSent false stays
                                // GRAY until playPendingAnimations marks the reward as sent.
                                if (it.sourceWizard.awardType != 0
                                    && !it.sourceWizard.wasSent
                                ) {
                                    findViewById<TaskCardViewV3>(R.id.tcv_sign).starState = (
                                        AwardView.State.GRAY
                                    )
                                } else {
                                    findViewById<TaskCardViewV3>(R.id.tcv_sign).starState = (
                                        AwardView.State.LIGHT
                                    )
                                }
                                findViewById<TaskCardViewV3>(R.id.tcv_sign).workState = (
                                    TaskCardViewV3.State.UNREVIEW
                                )
                            }
                            "CHECKED" -> {
                                findViewById<TaskCardViewV3>(R.id.tcv_sign).starState = (
                                    AwardView.State.LIGHT
                                )
                                findViewById<TaskCardViewV3>(R.id.tcv_sign).workState = (
                                    TaskCardViewV3.State.PASS
                                )
                            }
                        }
                    }
                } else {
                    // A locked sign card always shows a LOCK star, whatever the work card's state.
                    findViewById<TaskCardViewV3>(R.id.tcv_sign).starVisible = (true)
                    findViewById<TaskCardViewV3>(R.id.tcv_sign).starState = (AwardView.State.LOCK)
                }
            } else {
                findViewById<TaskCardViewV3>(R.id.tcv_sign).visibility = View.GONE
            }
        } ?: let {
            findViewById<TaskCardViewV3>(R.id.tcv_sign).visibility = View.GONE
        }
        bindAwardState(findViewById(R.id.tcv_sign), videoWork!!.sourceWizard)
    }

    // 刷新“学习报告”
    private fun bindReportCard() {
        // Sets the star images, then binds the report card. The star is hidden in every branch
        // that runs. Logged in, unlock follows wasUnlock. Logged out, the card unlocks once the
        // local record has a work_bcm_url; with none it gets a LOCK state, and an empty result
        // changes nothing.
        findViewById<TaskCardViewV3>(R.id.tcv_report)
            .starRes = (AppR.drawable.course_detail_star)
        findViewById<TaskCardViewV3>(R.id.tcv_report)
            .starResGray = (AppR.drawable.course_detail_star_gray)
        studyReport?.let {
            if (it.wasDisplayStudyReport) {
                findViewById<TaskCardViewV3>(R.id.tcv_report).visibility = View.VISIBLE
                if (MelbeRixAccountHelper.isLoggedIn()) {
                    findViewById<TaskCardViewV3>(R.id.tcv_report).unlock = it.wasUnlock
                    if (it.wasUnlock) {
                        findViewById<TaskCardViewV3>(R.id.tcv_report).starVisible = (false)
                    } else {
                        findViewById<TaskCardViewV3>(R.id.tcv_report).starVisible = (false)
                        findViewById<TaskCardViewV3>(R.id.tcv_report).starState = (AwardView.State.LOCK)
                    }
                } else {
                    RealmDBHelper.getInstance()
                        .findFreeCourseById("${course!!.id}", object : RealmResult<FreeCourseDB> {
                            override fun onSuccess(results: List<FreeCourseDB>) {
                                if (!results.isNullOrEmpty()) {
                                    val freeCourse = results[0]
                                    if (TextUtils.isEmpty(freeCourse?.work_bcm_url)) {
                                        findViewById<TaskCardViewV3>(R.id.tcv_report).starVisible = (false)
                                        findViewById<TaskCardViewV3>(R.id.tcv_report).starState = (
                                            AwardView.State.LOCK
                                        )
                                    } else {
                                        findViewById<TaskCardViewV3>(R.id.tcv_report).unlock = true
                                        findViewById<TaskCardViewV3>(R.id.tcv_report).starVisible = (false)
                                    }
                                }
                            }

                            override fun onError(error: Throwable) {
                                Logger.info("CourseActivity", error)
                            }
                        })
                }
            } else {
                findViewById<TaskCardViewV3>(R.id.tcv_report).visibility = View.GONE
            }
        } ?: let {
            findViewById<TaskCardViewV3>(R.id.tcv_report).visibility = View.GONE
        }
        bindAwardState(findViewById(R.id.tcv_report), studyReport!!.sourceWizard)
    }

    /**
     * Sets the star images, then binds the study card. An unlocked card always shows its star.
     * Logged in, "FINISH_CLASS" uses the reward rule (GRAY while a reward is unsent, else LIGHT),
     * "UNATTEND_CLASS" is GRAY, and other statuses leave the star state. Logged out, the local
     * record's study_status is compared with studyStatusCached. A locked card shows LOCK.
     */
    private fun bindStudyCard() {
        findViewById<TaskCardViewV3>(R.id.tcv_study).starRes = (AppR.drawable.course_detail_star)
        findViewById<TaskCardViewV3>(R.id.tcv_study)
            .starResGray = (AppR.drawable.course_detail_star_gray)
        course?.let {
            if (it.wasDisplayCourse) {
                findViewById<TaskCardViewV3>(R.id.tcv_study).visibility = View.VISIBLE
                findViewById<TaskCardViewV3>(R.id.tcv_study).unlock = course!!.wasUnlock
                if (course!!.wasUnlock) {
                    findViewById<TaskCardViewV3>(R.id.tcv_study).starVisible = (true)
                    if (MelbeRixAccountHelper.isLoggedIn()) {
                        when (course!!.userCourseStatus) {
                            "FINISH_CLASS" -> {
                                if (course!!.sourceWizard.awardType != 0
                                    && !course!!.sourceWizard.wasSent
                                ) {
                                    findViewById<TaskCardViewV3>(R.id.tcv_study).starState = (
                                        AwardView.State.GRAY
                                    )
                                } else {
                                    findViewById<TaskCardViewV3>(R.id.tcv_study).starState = (
                                        AwardView.State.LIGHT
                                    )
                                }
                            }
                            "UNATTEND_CLASS" -> {
                                findViewById<TaskCardViewV3>(R.id.tcv_study).starState = (
                                    AwardView.State.GRAY
                                )
                            }
                        }
                    } else {
                        RealmDBHelper.getInstance()
                            .findFreeCourseById("${course!!.id}",
                                object : RealmResult<FreeCourseDB> {
                                    override fun onSuccess(results: List<FreeCourseDB>) {
                                        if (!results.isNullOrEmpty()) {
                                            val freeCourse = results[0]
                                            // Already studied when first read: the star simply
                                            // mirrors the current record, LIGHT when studied and
                                            // GRAY otherwise.
                                            if (studyStatusCached) {
                                                if (freeCourse?.study_status == true) {
                                                    findViewById<TaskCardViewV3>(R.id.tcv_study)
                                                        .starState = (AwardView.State.LIGHT)
                                                } else {
                                                    findViewById<TaskCardViewV3>(R.id.tcv_study).starState = (
                                                        AwardView.State.GRAY
                                                    )
                                                }
                                            } else {
                                                // Example: the screen opened with study_status
                                                // false, so the cache is false. After studying, the
                                                // record reads true, so the star stays GRAY,
                                                // studyRewardPending is raised for the next
                                                // onResume, and the cache becomes true so that the
                                                // next bind lights the star.
                                                if (freeCourse?.study_status == true) {
                                                    findViewById<TaskCardViewV3>(R.id.tcv_study).starState = (
                                                        AwardView.State.GRAY
                                                    )
                                                    studyRewardPending = true
                                                    studyStatusCached =
                                                        true //本次若学完, 记录可领奖励, 下次可直接领
                                                } else {
                                                    findViewById<TaskCardViewV3>(R.id.tcv_study).starState = (
                                                        AwardView.State.GRAY
                                                    )
                                                    studyRewardPending =
                                                        false //本次若学完, 不可领奖励
                                                    studyStatusCached = false
                                                }
                                            }
                                        } else {
                                            // No local record means no progress, so the star is
                                            // GRAY.
                                            findViewById<TaskCardViewV3>(R.id.tcv_study).starState = (
                                                AwardView.State.GRAY
                                            )
                                        }
                                    }

                                    override fun onError(error: Throwable) {
                                        Logger.info("CourseActivity", error)
                                    }
                                })

                    }
                } else {
                    findViewById<TaskCardViewV3>(R.id.tcv_study).starVisible = (true)
                    findViewById<TaskCardViewV3>(R.id.tcv_study).starState = (AwardView.State.LOCK)
                }
            } else {
                findViewById<TaskCardViewV3>(R.id.tcv_study).visibility = View.GONE
            }
        } ?: let {
            findViewById<TaskCardViewV3>(R.id.tcv_study).visibility = View.GONE
        }
        bindAwardState(findViewById(R.id.tcv_study), course!!.sourceWizard)
    }


    /**
     * The video and challenge cards get only their unlock state from the data, which
     * onStudyFinishEvent can change. These two bind methods hide both the star and the reward.
     */
    private fun bindVideoCard() {
        realVideo?.let {
            findViewById<TaskCardViewV3>(R.id.tcv_video).unlock = it.wasUnlock
            findViewById<TaskCardViewV3>(R.id.tcv_video).starVisible = (false)
            findViewById<TaskCardViewV3>(R.id.tcv_video).rewardVisible = (false)
        }
    }

    private fun bindChallengeCard() {
        challenge?.let {
            findViewById<TaskCardViewV3>(R.id.tcv_challenge).unlock = it.wasUnlock
            findViewById<TaskCardViewV3>(R.id.tcv_challenge).starVisible = (false)
            findViewById<TaskCardViewV3>(R.id.tcv_challenge).rewardVisible = (false)
        }
    }

    /**
     * awardType 0 hides the reward. 1 uses the egg images, and any other non-zero value uses the
     * medal images. The reward is LIGHT only when wasSent is true and the user is logged in, and
     * GRAY otherwise. The amount shows as "+" followed by awardAmount, so awardAmount 5 shows
     * "+5".
     */
    private fun bindAwardState(view: TaskCardViewV3, sourceWizard: DetailSourceWizard) {
        view.rewardVisible = (sourceWizard.awardType != 0)
        if (sourceWizard.awardType != 0) {
            view.rewardRes = (
                if (sourceWizard.awardType == 1) AppR.drawable.course_detail_egg
                else AppR.drawable.course_detail_medal
            )
            view.rewardResGray = (
                if (sourceWizard.awardType == 1) AppR.drawable.course_detail_egg_gray
                else AppR.drawable.course_detail_medal_gray
            )
            if (sourceWizard.wasSent) {
                if (MelbeRixAccountHelper.isLoggedIn()) {
                    view.rewardState = (AwardView.State.LIGHT)
                } else {
                    view.rewardState = (AwardView.State.GRAY)
                }
            } else {
                view.rewardState = (AwardView.State.GRAY)
            }
            view.amount = ("+" + sourceWizard.awardAmount)
        }
    }


    /**
     * Plays the click sound, then goes through onBackPressed, so the close button follows the same
     * reload-before-finish path as the back key.
     */
    private fun onCloseClicked(view: View?) {
        SoundPoolManager.instanceLazy.play(AppR.raw.click_ui_audio)
        onBackPressed()
    }

}
