/*
 * Shows a course's links as a column of task cards and sends a tap on an unlocked card to the
 * screen for that link's type, after checks for network, pending stored records and camera needs.
 * onCreate reads the outline from the intent, builds one card per link and fades them in. onResume
 * reads the id of the last opened link from the store; for normal links it uploads any pending
 * record and reloads the outline on success, for other types it reloads at once. After a reload
 * refreshLinks updates the cards and the stored record keys are removed, while isUploading,
 * recordLinkId and linkType tie these paths together.
 */
package cn.melberix.android.kids.lite.module.math.view

import android.Manifest
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.lifecycle.lifecycleScope

import cn.melberix.android.account.MelbeRixAccount
import cn.melberix.android.kids.b2c.R
import cn.melberix.android.kids.lite.web.CommonWebActivity
import cn.melberix.android.kids.lite.audio.SoundPoolManager
import cn.melberix.android.kids.lite.audio.SoundEffectPlayer
import cn.melberix.android.kids.lite.common.display.FileUtils
import cn.melberix.android.kids.lite.common.display.MathPaths
import cn.melberix.android.kids.lite.componentbase.notch.NotchManager
import cn.melberix.android.kids.lite.componentbase.logging.Logger
import cn.melberix.android.kids.lite.tracking.AnalyticsReporter
import cn.melberix.android.kids.lite.databinding.ActivityMathCourseLinkBinding
import cn.melberix.android.kids.lite.enums.LoadState
import cn.melberix.android.kids.lite.network.ApiService
import cn.melberix.android.kids.lite.network.ServiceManager
import cn.melberix.android.kids.lite.http.net.BaseActivity2
import cn.melberix.android.kids.lite.http.net.BaseCourseViewModel2
import cn.melberix.android.kids.lite.http.net.BaseViewModel2
import cn.melberix.android.kids.lite.module.art.view.PicPreviewActivity
import cn.melberix.android.kids.lite.module.art.view.WorkDecorateActivity
import cn.melberix.android.kids.lite.module.course.model.CommitBean
import cn.melberix.android.kids.lite.module.course.model.Course
import cn.melberix.android.kids.lite.module.course.model.CourseDetailParams
import cn.melberix.android.kids.lite.module.course.model.CourseOverall
import cn.melberix.android.kids.lite.module.course.model.CourseRecordReq
import cn.melberix.android.kids.lite.module.course.model.EmptyModel
import cn.melberix.android.kids.lite.module.course.model.InteractiveVideoRecord
import cn.melberix.android.kids.lite.module.course.model.Link
import cn.melberix.android.kids.lite.module.course.model.Work
import cn.melberix.android.kids.lite.module.course.model.WorkInfoEvent
import cn.melberix.android.kids.lite.module.course.view.CourseVideoSignActivity
import cn.melberix.android.kids.lite.module.course.view.StudyReportActivity2
import cn.melberix.android.kids.lite.module.course.view.WorkCommentActivity
import cn.melberix.android.kids.lite.module.math.model.CourseDetailClickBean
import cn.melberix.android.kids.lite.module.math.viewmodel.RecordKeys
import cn.melberix.android.kids.lite.utils.MelbeRixAccountHelper as UserAccountHelper
import cn.melberix.android.kids.lite.utils.MelbeRixUpdateHelper as AppUpdateHelper
import cn.melberix.android.kids.lite.utils.DownloadUtil
import cn.melberix.android.kids.lite.utils.FileMd5Utils
import cn.melberix.android.kids.lite.utils.KeyValueStore
import cn.melberix.android.kids.lite.utils.NetworkUtils
import cn.melberix.android.kids.lite.utils.PermissionHelper
import cn.melberix.android.kids.lite.utils.ToastUtils
import cn.melberix.android.kids.lite.views.TaskCardViewV3

import com.melberix.interact_video.floatview.PreviewHelper
import com.melberix.interact_video.interact.bean.InteractConfig
import com.melberix.interact_video.interact.InteractConfigValidator
import com.google.gson.Gson
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.lang.ref.WeakReference

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject

import retrofit2.HttpException

/**
 * MathCourseLinkActivity
 *
 * Activity for displaying a list of course links (task cards).
 * It fetches course data, manages interactive links (video steps, quests), handles animations,
 * and uploads completion records.
 */
class MathCourseLinkActivity : BaseActivity2<ActivityMathCourseLinkBinding, BaseViewModel2>() {
    /**
     * Each access calls findViewById again, so nothing is cached and every use walks the view tree
     * for that id.
     */
    private val iv_close: android.view.View get() = findViewById(R.id.iv_close)
    private val ll_link: android.view.ViewGroup get() = findViewById(R.id.ll_link)
    private val load_view: cn.melberix.android.kids.lite.views.LoadView get() = findViewById(R.id.load_view)
    private val tv_title: android.widget.TextView get() = findViewById(R.id.tv_title)

    /** Lazily obtained course detail parameters */
    private val courseDetailParams: CourseDetailParams? by lazy { intent.getParcelableExtra<CourseDetailParams>("courseDetailParams") }
    /** Click analytics bean for this screen */
    private lateinit var courseDetailClickBean: CourseDetailClickBean
    /** Course overall model */
    private var courseOverall: CourseOverall? = null
    /** Sound effect player */
    private var soundPlayer: SoundEffectPlayer = SoundEffectPlayer.getInstance()
    /** Task card views */
    val views = mutableListOf<TaskCardViewV3>()
    /** Cached interactive configs */
    val configCache = mutableMapOf<String, InteractConfig>()
    /** Flag indicating local record uploading progress */
    private var isUploading = false
    /** Last clicked link */
    private var lastClickedLink: Link? = null
    /** Link id for record */
    private var recordLinkId: String = ""
    /** Type of last record */
    private var linkType: Int = Link.TYPE.NORMAL.value

    /** Composite disposable for RxJava bindings */
    private val disposables = CompositeDisposable()

    /**
     * Callers must pass both extras; onCreate finishes with an error toast when either the params
     * or the outline is missing.
     */
    companion object {
        /**
         * Starts this activity
         */
        @JvmStatic
        fun start(context: Context, params: CourseDetailParams, overall: CourseOverall) {
            // The keys "courseDetailParams" and "overall" must match the ones the lazy field and
            // onCreate read back.
            context.startActivity(Intent(context, MathCourseLinkActivity::class.java).apply {
                putExtra("courseDetailParams", params)
                putExtra("overall", overall)
            })
        }
    }

    override fun contentViewId(): Int = R.layout.activity_math_course_link

    /**
     * Store names are scoped per user by appending the user id. For name "math_link_record" and
     * user id 42 the result is "math_link_record_42", so records of different accounts on one
     * device stay apart.
     */
    private fun spName(name: String): String = "${name}_${UserAccountHelper.getUserId()}"

    /**
     * 初始化点击分析
     */
    private fun initClickBean() {
        // Returns early without initializing the lateinit bean when params are missing; onCreate
        // then finishes before any card exists, so onLinkClick, which writes to the bean, cannot
        // run.
        if (courseDetailParams == null) return
        courseDetailClickBean = CourseDetailClickBean().apply {
            page = "sagment"
            courseId = courseDetailParams?.courseId
            userId = "${UserAccountHelper.getUserId()}"
            termId = courseDetailParams?.termsId
            // classId is read from courseOverall, so this has to run after onCreate has taken the
            // outline from the intent, which is the order used there.
            classId = courseOverall?.classId
            packageId = "${courseDetailParams?.coursePackageId}"
        }
    }

    /**
     * Returns null without a store lookup when no link id is known. Otherwise it reads the JSON
     * saved under the key RecordKeys builds from the link id and params, and parses it with Gson;
     * an empty stored string means nothing is pending.
     */
    private fun readCourseRecord(): CourseRecordReq? {
        if (recordLinkId.isEmpty()) return null
        val recordStr =
            KeyValueStore.getInstance(spName("math_link_record")).getString(RecordKeys.keyByLink(recordLinkId, courseDetailParams));
        return if(recordStr.isNotEmpty()) {
            Logger.debug("MathCourseLinkActivity", recordStr);
            Gson().fromJson(recordStr, CourseRecordReq::class.java)
        } else null;
    }

    /**
     * Same lookup as readCourseRecord, but in the separate interactive store and parsed as an
     * InteractiveVideoRecord.
     */
    private fun readInteractiveRecord(): InteractiveVideoRecord? {
        if (recordLinkId.isEmpty()) return null
        val recordStr =
            KeyValueStore.getInstance(spName("interactive_link_record")).getString(RecordKeys.keyByLink(recordLinkId, courseDetailParams));
        return if(recordStr.isNotEmpty()) {
            Logger.debug("MathCourseLinkActivity", recordStr);
            Gson().fromJson(recordStr, InteractiveVideoRecord::class.java)
        } else null;
    }

    override fun onResume() {
        super.onResume()

        // The last opened link id is read under a key built only from the params, so it is found
        // again on every resume until loadCourseOverall removes it.
        recordLinkId =
            KeyValueStore.getInstance(spName("math_link_record")).getString(RecordKeys.keyForLinkId(courseDetailParams))

        if (recordLinkId.isNotEmpty()) {
            // The type comes from the matching link in the current outline; when no link has that
            // id, the previous linkType stays.
            linkType = courseOverall!!.linkList.firstOrNull { it.id == recordLinkId }?.type ?: linkType
        }
        // Normal links upload pending records first and reload the outline only from an upload's
        // success callback; every other type reloads at once. A normal link with no pending record
        // of either kind triggers no reload here.
        when (linkType) {
            Link.TYPE.NORMAL.value -> {
                val record = readCourseRecord()
                val interactiveRecord = readInteractiveRecord()
                if (record != null || interactiveRecord != null) {
                    // Set before the uploads start so onLinkClick refuses taps meanwhile. When
                    // both records exist both uploads run and each success starts its own reload;
                    // each failure or offline case clears the flag.
                    isUploading = true
                    record?.let {
                        uploadCourseRecord(it)
                    }

                    interactiveRecord?.let {
                        uploadInteractiveRecord(it)
                    }
                }
            }
            else -> {
                loadCourseOverall()
            }
        }
    }

    /**
     * 加载课程大纲
     */
    private fun loadCourseOverall() {
        // Fetches the outline on the IO scheduler and handles the result on the main thread. The
        // subscription goes into disposables so onDestroy can cancel it; missing course and term
        // ids fall back to "0".
        disposables.add(
            ServiceManager.getInstance().create(ApiService::class.java).getCourseOverall(
                courseDetailParams?.courseId ?: "0",
                courseDetailParams?.termsId ?: "0",
                courseDetailParams?.coursePackageId.toString()
            ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
                // The cards are refreshed before the stored keys are removed, so a pending record
                // is dropped only after the server's outline has arrived.
                isUploading = false
                refreshLinks(it)
                // Removes the link's course record, then the saved last-link id, then the link's
                // interactive record; the next onResume reads an empty id and skips uploading.
                KeyValueStore.getInstance(spName("math_link_record"))
                    .remove(RecordKeys.keyByLink(recordLinkId, courseDetailParams))

                KeyValueStore.getInstance(spName("math_link_record"))
                    .remove(RecordKeys.keyForLinkId(courseDetailParams))

                KeyValueStore.getInstance(spName("interactive_link_record"))
                    .remove(RecordKeys.keyByLink(recordLinkId, courseDetailParams))
            }, {
                // On failure only the flag is cleared; the stored records stay, so the next resume
                // or tap tries again.
                Logger.error("MathCourseLinkActivity", "courseOverall", it)
                isUploading = false
                // Only HTTP errors are inspected. The error body is parsed as JSON, and status 422
                // with the force-update error code starts the forced update check; a missing or
                // non-JSON body throws inside the try and is only printed.
                if (it is HttpException) {
                    try {
                        val errorBody = it.response()!!.errorBody()!!.string()
                        val errorCode = JSONObject(errorBody).get("error_code")
                        if (it.code() == 422 && "Is-Force-Update@codecamp-app-api" == errorCode) {
                            DownloadUtil.checkForceUpdate(this)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            })
        )
    }

    /**
     * 刷新链接并更新视图
     */
    private fun refreshLinks(it: CourseOverall?) {
        // Keeps the new outline so openLink and goClassByLink read fresh link state later; a null
        // outline leaves every card as it was.
        courseOverall = it
        courseOverall?.let { overall ->
            var i = 0;
            // Cards and links are paired by position: card i shows linkList[i], the order
            // renderLinkCards built them in.
            views.forEach { v ->
                val link = overall.linkList[i]
                val isUnlock = overall.linkList[i].isUnlock
                v.mathSpecial = true
                v.unlock = isUnlock
                applyWorkState(link, v)

                // The first unlocked, unfinished link is searched inside the loop, so the same
                // animation decision repeats for each card. Example: links [done, unlocked and not
                // done, locked] give index 1, so card 1 pulses and cards 0 and 2 stop.
                val index = overall.linkList.indexOfFirst { it.isUnlock && !it.wasDone }
                // When no link is unlocked and unfinished, every card stops pulsing.
                if (index == -1) {
                    views.forEach {
                        it.stopScaleAnim()
                    }
                } else {
                    // A study report at that index stops its own card's pulse, but the other cards
                    // are left as they were.
                    if (overall.linkList[index].type != Link.TYPE.STUDY_REPORT.value) {
                        views[index].startScaleAnim()
                        dismissOtherViews(index, views)
                    } else {
                        views[index].stopScaleAnim()
                    }
                }
                i++
            }
        }
    }

    override fun createViewModel(): BaseViewModel2 {
        return BaseViewModel2()
    }

    fun isFeatureEnabled() = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered before the data checks and unregistered in onDestroy, which also runs after
        // an early finish, so getWorkInfo gets WorkInfoEvent posts for the activity's whole life.
        EventBus.getDefault().register(this)
        // The outline from the intent is used first; later reloads through loadCourseOverall
        // replace it.
        courseOverall = intent.getParcelableExtra("overall")

        // Runs after the outline is read so the bean can take classId from it.
        initClickBean()
        if (courseOverall == null || courseDetailParams == null) {
            ToastUtils.showTextToast(getString(R.string.cm_data_error))
            finish()
            return
        }

        // Cards must exist in views before the entrance animation starts; both blocks run only
        // with a non-null outline.
        courseOverall?.let {
            renderLinkCards(it)
        }
        courseOverall?.let {
            playEntranceAnimation(views)
        }
        AnalyticsReporter.reportSegmentVisit(courseDetailParams?.courseId)
    }

    /**
     * 渲染链接卡片
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    private fun renderLinkCards(overall: CourseOverall) {
        // The close button plays a click sound and goes through onBackPressed, so the optional
        // back-path reload applies here too.
        iv_close.setOnClickListener {
            SoundPoolManager.getInstanceLazy().play(R.raw.click_ui_audio)
            onBackPressed()
            SensorsDataAutoTrackHelper.trackViewOnClick(it);
        }
        tv_title.text = overall.courseName
        // The title is moved only when a notch is reported: it is measured at a fixed 185dp width,
        // then centered in the 80dp bar below the notch. Example: notch 60px, bar 200px, title
        // 40px give an extra top margin of 60 + (200 - 60 - 40) / 2 = 110px.
        val notchHeight = NotchManager.getInstance().getNotchHeight(this);
        if (notchHeight != 0) {
            val tvPartLayoutParams = tv_title.layoutParams as FrameLayout.LayoutParams
            tvPartLayoutParams.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
            val act_bar_height = resources.getDimension(R.dimen.dp_80)
            val widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(resources.getDimension(R.dimen.dp_185).toInt(), View.MeasureSpec.EXACTLY)
            // (1 shl 30) - 1 is the largest size a MeasureSpec can hold, so AT_MOST with it lets
            // the title take its natural height.
            val heightMeasureSpec = View.MeasureSpec.makeMeasureSpec((1 shl 30) - 1, View.MeasureSpec.AT_MOST)
            tv_title.measure(widthMeasureSpec, heightMeasureSpec)
            tvPartLayoutParams.topMargin += (notchHeight + (act_bar_height - notchHeight - tv_title.measuredHeight) / 2).toInt()
            tv_title.layoutParams = tvPartLayoutParams
        }

        // One params object serves every card, giving each a 14dp bottom margin in the column.
        val params = ViewGroup.MarginLayoutParams(
            ViewGroup.MarginLayoutParams.WRAP_CONTENT,
            ViewGroup.MarginLayoutParams.WRAP_CONTENT
        ).apply {
            bottomMargin = resources.getDimension(R.dimen.dp_14).toInt()
        }
        overall.linkList.forEachIndexed { i, link ->
            val v = TaskCardViewV3(this).apply {
                tag = link.id
                starVisible = false
                // Cards start fully transparent and unscaled in effect; playEntranceAnimation
                // fades and grows them in after all are added.
                alpha = 0f
                mathSpecial = true
            }
            applyWorkState(link, v);
            // The card's word: the link's name over its picture.
            v.addView(android.widget.TextView(this).apply { text = link.name; textSize = 20f }, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
            // The icon depends on the link type. Normal links and H5 links with a preview URL load
            // the remote preview for both states; other types use bundled drawables, some with a
            // gray image for locked cards. A type not listed here gets no icon.
            when (link.type) {
                Link.TYPE.NORMAL.value -> {
                    v.grayUrl = link.previewUrl
                    v.lightUrl = link.previewUrl
                    v.remoteLogo = true
                }
                Link.TYPE.WORK.value -> {
                    v.light = getDrawable(R.drawable.course_detail_work)
                    v.gray = getDrawable(R.drawable.course_detail_work_gray)
                }
                Link.TYPE.VIDEO.value -> {
                    v.light = getDrawable(R.drawable.course_detail_sign)
                    v.gray = getDrawable(R.drawable.course_detail_sign)
                }
                Link.TYPE.STUDY_REPORT.value -> {
                    v.light = getDrawable(R.drawable.course_detail_report)
                    v.gray = getDrawable(R.drawable.course_detail_report)
                }
                Link.TYPE.PICTURE.value -> {
                    v.light = getDrawable(R.drawable.course_detail_picture_small)
                    v.gray = getDrawable(R.drawable.course_detail_picture_small)
                }
                Link.TYPE.H5.value -> {
                    if (link.previewUrl.isEmpty()) {
                        v.light = getDrawable(R.drawable.course_detail_h5)
                        v.gray = getDrawable(R.drawable.course_detail_h5_gray)
                    } else {
                        v.grayUrl = link.previewUrl
                        v.lightUrl = link.previewUrl
                        v.remoteLogo = true
                    }
                }
                Link.TYPE.PREVIEW.value -> {
                    v.light = getDrawable(R.drawable.course_detail_preview)
                    v.gray = getDrawable(R.drawable.course_detail_preview)
                }
                Link.TYPE.REVIEW.value -> {
                    v.light = getDrawable(R.drawable.course_detail_review)
                    v.gray = getDrawable(R.drawable.course_detail_review)
                }

            }
            // Lock state comes straight from the outline and is updated by refreshLinks after each
            // reload.
            v.unlock = link.isUnlock
            // The listener is told whether the card is enabled; a locked card only shows a hint
            // and plays a sound.
            v.listener = { isEnable: Boolean ->
                if (isEnable) {
                    // The interactive config is read from disk once per link id and kept in
                    // configCache. A missing file or failed parse caches nothing, so the next tap
                    // reads again.
                    var cachedConfig = configCache[link.id]
                    if (cachedConfig == null) {
                        cachedConfig =
                            loadInteractConfig(link.normalDetail?.interactiveVideo?.path)
                        if (cachedConfig != null)
                            configCache[link.id] = cachedConfig
                    }
                    // The config only decides whether camera permission is asked before opening; a
                    // null config is handed to the validator as is.
                    checkCameraAndOpen(cachedConfig, i, link)
                } else {
                    ToastUtils.showTextToast(getString(R.string.lock_hint))
                    soundPlayer.play(R.raw.cute_girl_2);
                }
            }

            // Same first unlocked, unfinished rule as refreshLinks, checked per card; that card
            // pulses unless it is a study report.
            val index = overall.linkList.indexOfFirst { it.isUnlock && !it.wasDone }
            if (i == index) {
                if (link.type != Link.TYPE.STUDY_REPORT.value)
                    v.startScaleAnim()
            }
            // views keeps cards in link order, which refreshLinks and playEntranceAnimation rely
            // on.
            views.add(v)

            ll_link.addView(v, params)
        }
    }

    /**
     * When the params ask to go back to the path page, course data is loaded first and the
     * activity finishes only on success. On error it stays open with a toast, and if the load call
     * throws it finishes at once; otherwise it finishes directly.
     */
    override fun onBackPressed() {
        if (courseDetailParams?.needGoBackPathPage == true) {
            val courseViewModel = BaseCourseViewModel2();
            // The observer is bound to this activity's lifecycle; each back press creates a new
            // view model and a new observer.
            courseViewModel.loadState.observe(this) {
                when (it) {
                    LoadState.LOADING -> {
                        load_view.showLoadingView()
                    }
                    LoadState.ERROR -> {
                        load_view.hide()
                        ToastUtils.showResToast(R.string.cm_data_error)
                    }
                    LoadState.SUCCESS -> {
                        load_view.hide()
                        finish()
                    }
                    else -> {
                    }
                }
            };
            try {
                // Missing package or term ids fall back to 0; a termsId that is not a number
                // throws here and the catch below finishes the activity.
                courseViewModel.loadCourseData(this,
                    courseDetailParams?.coursePackageId ?: 0L,
                    courseDetailParams?.termsId?.toLong() ?: 0L,
                    courseDetailParams?.attribute,
                    courseDetailParams?.coursePackageName);
            } catch (e:Exception){
                e.printStackTrace();
                finish()
            }

        } else {
            finish()
        }
    }

    /**
     * The path is joined to the math root path with no separator added. Returns null for a null
     * path, a missing file or JSON that Gson cannot parse.
     */
    private fun loadInteractConfig(path: String?): InteractConfig? {
        return path?.let {
            val file = File("${MathPaths.getMathRootPath()}${it}")
            if (file.exists()) {
                val json = FileUtils.readText(file.absolutePath)
                try {
                    Gson().fromJson(json, InteractConfig::class.java)
                } catch (e: Exception) {
                    null
                }
            } else null
        }
    }

    /**
     * Each card animates alpha 0 to 1 and scale 0 to 1.2 to 1 over 600ms, each starting 150ms
     * after the one before. The card at index 3 starts at 450ms and ends at 1050ms.
     */
    private fun playEntranceAnimation(views: List<TaskCardViewV3>) {
        val alphaHolder = PropertyValuesHolder.ofFloat("alpha", 0f, 1f)
        val scaleXHolder = PropertyValuesHolder.ofFloat("scaleX", 0f, 1.2f, 1f)
        val scaleYHolder = PropertyValuesHolder.ofFloat("scaleY", 0f, 1.2f, 1f)
        views.forEachIndexed { index, v ->
            val anim = ObjectAnimator.ofPropertyValuesHolder(v, alphaHolder, scaleXHolder, scaleYHolder)
            anim.duration = 600
            anim.startDelay = index * 150L
            anim.start()
        }
    }

    /**
     * Prefers the link at the same position in the current outline, which may have been reloaded
     * since the card was built, so the tap sees fresh state; the captured link is used only
     * without an outline.
     */
    private fun openLink(i: Int, it: Link) {
        val overallLink: Link? = if (courseOverall != null && courseOverall?.linkList != null) {
            courseOverall?.linkList!![i]
        } else {
            null
        }
        if (overallLink != null)
            onLinkClick(overallLink)
        else {
            onLinkClick(it)
        }
    }

    /**
     * 检查相机权限并打开链接
     */
    @SuppressLint("CheckResult")
    private fun checkCameraAndOpen(config: InteractConfig?, i: Int, it: Link) {
        // Only configs with camera preview nodes trigger the permission request; any other config
        // opens the link directly.
        val hasCamera = InteractConfigValidator.hasCameraPreviewNodes(config)
        if (hasCamera) {
            Log.e("TAG", "hasCamera")
            // The link opens whether or not permission is granted; a refusal only adds a toast.
            PermissionHelper.requestPermissions(this, "需要相机权限", "我们需要您的同意使用相机的权限，才能帮助您进行拍摄照片和录制视频。", arrayOf(Manifest.permission.CAMERA)) { granted: Boolean ->
                if (!granted) {
                    ToastUtils.showResToast(R.string.camera_permission_prompt)
                }
                openPreviewThenLink(i, it)
            }
        } else {
            Log.e("TAG", "not hasCamera")
            openLink(i, it)
        }
    }

    /**
     * 检查前置摄像头并打开链接
     */
    private fun openPreviewThenLink(i: Int, it: Link) {
        // The front camera result only decides a toast; openLink runs right after the check
        // starts, not inside its callback.
        PreviewHelper.checkFrontCamera(this) { hasFrontCamera: Boolean ->
            if (!hasFrontCamera) {
                ToastUtils.showResToast(R.string.has_no_font_camera)
            }
        }
        openLink(i, it)
    }

    /**
     * 停止其他View的缩放动画
     */
    private fun dismissOtherViews(index: Int, views: List<TaskCardViewV3>) {
        // Stops the pulse on every card except the one at index.
        views.filterIndexed { i, _ -> i != index }.forEach { it.stopScaleAnim() }
    }


    /**
     * Handles internal link navigation based on link type
     */
    private fun onLinkClick(it: Link) {
        // Analytics are sent before any check, so a tap refused for no network or a pending upload
        // is still reported.
        courseDetailClickBean.linkId = it.id
        courseDetailClickBean.linkName = it.name
        courseDetailClickBean.element = "enter"
        AnalyticsReporter.reportClickParams(courseDetailClickBean)

        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showResToast(R.string.cm_no_network_hint)
            return
        }

        // While an upload started by onResume is running, taps are refused with a busy toast.
        if (isUploading) {
            ToastUtils.showTextToast(getString(R.string.cm_handling_business))
            return
        }

        // A pending record for the last opened link is uploaded instead of opening the tapped
        // link; the tap is used up, and the outline reloads after a successful upload.
        val record = readCourseRecord()
        val interactiveRecord = readInteractiveRecord()
        if(record != null || interactiveRecord != null) {
            ToastUtils.showTextToast(getString(R.string.cm_handling_business))
            record?.let {
                uploadCourseRecord(it)
            }
            interactiveRecord?.let {
                uploadInteractiveRecord(it)
            }
            return;
        }
        // Saved before navigating so the next onResume looks up records for this link and picks
        // upload or reload by its type.
        recordLinkId = it.id;
        linkType = it.type
        when (it.type) {
            Link.TYPE.NORMAL.value -> {
                lastClickedLink = it
                // A finished normal link with comments shown opens the comment screen, unless its
                // work was never submitted, in which case the class reopens with both flags true.
                if (it.showComment && it.wasDone) {
                    if (it.workDetail?.reviewState == "NOT_SUBMIT") {
                        goClassByLink(it,true,true)
                    } else {
                        it.workDetail?.let { workDetail ->
                            val work = Work()
                            work.comment = workDetail.comment
                            work.reviewState = workDetail.reviewState
                            work.teacherAvatar = workDetail.teacherAvatar
                            work.teacherName = workDetail.teacherName

                            val course = Course()
                            course.attribute = courseDetailParams?.attribute
                            course.id = courseDetailParams?.courseId?.toLong() ?: 0L
                            course.name = courseOverall?.courseName ?: ""
                            course.previewUrl = courseDetailParams?.previewUrl
                            course.questions = arrayListOf()
                            course.termId = courseDetailParams?.termsId?.toLong() ?: 0L
                            course.bcmUrl = ""
                            course.userCourseStatus = "FINISH_CLASS"

                            val coursePackageId = courseDetailParams?.coursePackageId ?: 0L
                            WorkCommentActivity.startActivity(this,work,course,
                                coursePackageId,courseDetailParams?.coursePackageType,true)
                        }
                    }
                } else {
                    goClassByLink(it);
                }
            }
            Link.TYPE.WORK.value -> {
                // A WORK link opens the comment screen the same way; a null work detail makes the
                // tap do nothing.
                it.workDetail?.let { workDetail ->
                    val work = Work()
                    work.comment = workDetail.comment
                    work.reviewState = workDetail.reviewState
                    work.teacherAvatar = workDetail.teacherAvatar
                    work.teacherName = workDetail.teacherName
                    val course = Course()
                    course.attribute = courseDetailParams?.attribute
                    course.id = courseDetailParams?.courseId?.toLong() ?: 0L
                    course.name = courseOverall?.courseName ?: ""
                    course.previewUrl = courseDetailParams?.previewUrl
                    course.questions = arrayListOf()
                    course.termId = courseDetailParams?.termsId?.toLong() ?: 0L
                    course.bcmUrl = ""
                    course.userCourseStatus = "FINISH_CLASS"
                    val coursePackageId = courseDetailParams?.coursePackageId ?: 0L
                    WorkCommentActivity.startActivity(this,work,course,
                        coursePackageId,courseDetailParams?.coursePackageType,true)
                }
            }

            Link.TYPE.VIDEO.value -> {
                // Without a period id the tap does nothing.
                it.videoDetail?.periodId?.let { periodId ->
                    CourseVideoSignActivity.startActivity(
                        this,
                        courseDetailParams?.termsId?.toLong()
                            ?: 0L,
                        courseDetailParams?.courseId?.toLong()
                            ?: 0L,
                        periodId.toLong()
                    )
                }
            }

            Link.TYPE.STUDY_REPORT.value -> {
                // An empty report URL shows a data error; a null report detail does nothing.
                it.studyReportDetail?.let { reportDetail ->
                    if (reportDetail.url.isNotEmpty()) {
                        StudyReportActivity2.launch(this,
                            reportDetail.url,
                            keyTitleToken = MelbeRixAccount.getAccountToken())
                    } else {
                        ToastUtils.showTextToast(getString(R.string.cm_data_error))
                    }
                }
            }

            Link.TYPE.PICTURE.value -> {
                // With picture URLs the preview screen opens; a null or empty list opens the
                // decorate screen.
                if (it.pictureDetail?.pictures != null && it.pictureDetail?.pictures?.urls?.isNotEmpty() == true) {
                    PicPreviewActivity.start(this, it,
                        courseDetailParams,
                        courseName = courseOverall?.courseName ?: "")
                } else {
                    WorkDecorateActivity.start(this, it, courseDetailParams, courseName = courseOverall?.courseName ?: "")
                }
            }

            Link.TYPE.H5.value -> {
                // A missing H5 URL is passed on as an empty string.
                CommonWebActivity.launch(this, it.h5Detail?.url ?: "",
                    title = it.name)
            }

            Link.TYPE.PREVIEW.value ->{
                // Preview and review share MathPreviewActivity: the last argument is true for
                // preview and false for review, and a null or empty picture list shows a parameter
                // error instead.
                val contentPictureList = it.previewDetail?.contentPictureList
                if (contentPictureList.isNullOrEmpty()) {
                    ToastUtils.showResToast(R.string.params_error)
                } else {
                    MathPreviewActivity.startActivity(this, courseDetailParams, contentPictureList, true)
                }
            }

            Link.TYPE.REVIEW.value -> {
                val contentPictureList = it.reviewDetail?.contentPictureList
                if (contentPictureList.isNullOrEmpty()) {
                    ToastUtils.showResToast(R.string.params_error)
                } else {
                    MathPreviewActivity.startActivity(this, courseDetailParams, contentPictureList, false)
                }
            }
        }
    }

    private fun uploadInteractiveRecord(record: InteractiveVideoRecord) {
        // When offline, nothing is sent and isUploading is cleared.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            isUploading = false
            return
        }
        // On success the outline reloads, which clears the flag and removes the stored records; on
        // failure only the flag is cleared and the record stays stored for a later retry.
        disposables.add(ServiceManager.getInstance().create(ApiService::class.java).uploadInteractiveVideoRecord(record)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
                    onInteractiveUploaded();
                }) {
                    onInteractiveUploadError(it);
                })
    }

    private fun onInteractiveUploaded() {
        loadCourseOverall()
    }

    private fun onInteractiveUploadError(it: Throwable) {
        Logger.error("MathCourseLinkActivity", "uploadInteractiveVideoRecord", it)
        isUploading = false;
    }

    private fun uploadCourseRecord(record: CourseRecordReq) {
        // Offline returns clear the flag without sending, leaving the record stored for the next
        // resume or tap.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            isUploading = false
            return
        }
        Logger.debug("MathCourseLinkActivity", record.toString())
        disposables.add(
            ServiceManager.getInstance().create(ApiService::class.java).uploadCourseRecord(record)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // The reload, not the upload, clears isUploading and removes the stored keys.
                onCourseRecordUploaded()
            }) {
                onCourseRecordUploadError(it);
            })
    }

    private fun onCourseRecordUploaded() {
        loadCourseOverall()
    }

    /**
     * Only logs and clears the flag; the stored record remains and is sent again later.
     */
    private fun onCourseRecordUploadError(it: Throwable) {
        Logger.error("MathCourseLinkActivity", "uploadRecord", it)
        isUploading = false;
    }

    /**
     * With no thread mode given, EventBus calls this on the posting thread. It reopens the last
     * clicked normal link; the event's isFromKids fills the isFromMathCourse parameter and
     * isCommentStepFirst fills isFromKids.
     */
    @Subscribe
    fun getWorkInfo(workInfoEv: WorkInfoEvent) {
        lastClickedLink?.let {
            goClassByLink(it, workInfoEv.isFromKids, workInfoEv.isCommentStepFirst)
        }
    }

    private fun goClassByLink(
        it: Link,
        isFromMathCourse: Boolean = false,
        isFromKids: Boolean = false
    ) {
        // Only links with a step detail go on; a copy of the outline's link list is passed to the
        // next screen.
        it.normalDetail?.let { stepDetail ->
            val links = ArrayList<Link>();
            courseOverall?.linkList?.forEach { link ->
                links.add(link);
            }

            // Step type 1 opens MathStepsActivity and type 2 opens InteractiveActivity; any other
            // type does nothing.
            when (stepDetail.type) {
                1 -> {
                    // An empty or null step list shows a hint and opens nothing.
                    if (stepDetail.stepList.isNullOrEmpty()) {
                        ToastUtils.showTextToast(getString(R.string.cm_empty_step_hint))
                        return
                    }
                    MathStepsActivity.start(this,
                        courseDetailParams,
                        courseOverall?.courseName ?: "",
                        it,
                        links,
                        courseOverall?.mathlandVersion,
                        courseOverall?.mathGameVersion,
                        isFromMathCourse)
                }
                2 -> {
                    if (stepDetail.interactiveVideo == null) {
                        ToastUtils.showTextToast(getString(R.string.cm_empty_step_hint))
                    } else {
                        // lifecycleScope cancels this work when the activity is destroyed; file
                        // reads move to the IO dispatcher and results come back on the main
                        // thread.
                        lifecycleScope.launch {
                            // The cached config is used when present; otherwise it is read on IO
                            // and cached only if it parses.
                            val interactConfig =
                                configCache[it.id] ?: withContext(Dispatchers.IO) { loadInteractConfig(stepDetail.interactiveVideo.path) }?.also { cfg -> configCache[it.id] = cfg }
                            // With no readable config an error dialog is shown, and dismissing it
                            // finishes this activity.
                            if (interactConfig == null) {
                                val dialog: Dialog = MathDataErrorDialog(this@MathCourseLinkActivity,getString(R.string.course_path_link_itv_file_is_empty))
                                dialog.setOnDismissListener { finish() }
                                dialog.show()
                            } else {
                                // When isValidConfig returns false an update check runs instead of
                                // opening the video; only a valid config leads on.
                                val isNeedUpdate = InteractConfigValidator.isValidConfig(interactConfig)
                                Log.d("MathCourseLinkActivity", "init: isNeedUpdate:  $isNeedUpdate")
                                if (!isNeedUpdate) { // 弹出检查更新
                                    AppUpdateHelper.instance.checkForUpdate(WeakReference(this@MathCourseLinkActivity))
                                } else { // 进入互动视频
                                    // A hashing failure leaves md5 empty and the video still
                                    // opens; the hash travels in the commit bean.
                                    var md5 = ""
                                    try {
                                        md5 = withContext(Dispatchers.IO) { FileMd5Utils.getFileMD5(File("${MathPaths.getMathRootPath()}${stepDetail.interactiveVideo.path}")) }
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }

                                    val commitBean = CommitBean(courseDetailParams?.coursePackageId,
                                        courseDetailParams?.termsId?.toLong(),
                                        courseDetailParams?.courseId?.toLong(),
                                        it.id.toLong(),
                                        it.workDetail?.workId,
                                        courseDetailParams?.attribute,
                                        courseOverall?.courseName ?: "",
                                        wasDone = it.wasDone,
                                        isComplete = it.isComplete,
                                        linkName = it.name,
                                        reviewState = it.workDetail?.reviewState,
                                        lessonType = courseDetailParams?.lessonType,
                                        interactiveVideoMd5 = md5)

                                    // submitted carries the isFromKids flag from the caller.
                                    InteractiveActivity.start(this@MathCourseLinkActivity,
                                        interactConfig,
                                        stepDetail.interactiveVideo,
                                        courseDetailParams, courseOverall?.courseName ?: "",
                                        commitBean, it,
                                        links, courseOverall?.mathlandVersion, courseOverall?.mathGameVersion, submitted = isFromKids)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // Each stop posts an EmptyModel to every EventBus subscriber and releases the sound player
        // taken at construction.
        EventBus.getDefault().post(EmptyModel())
        soundPlayer.release()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing the pending requests keeps their callbacks from touching a destroyed activity.
        disposables.clear()
        EventBus.getDefault().unregister(this)
    }

    /**
     * 根据链接类型及审核状态设置对应的完成情况展示图标
     */
    private fun applyWorkState(link: Link, v: TaskCardViewV3) {
        // WORK links map their review state to a card state and VIDEO links map their check
        // status. Other links show a review state only when done with comments shown, else
        // NOT_COMMIT. NOT_PASS_AGAIN_REVIEW shows as UNREVIEW, and any unknown or null state falls
        // to NOT_COMMIT.
        if (link.type == Link.TYPE.WORK.value) {
            when (link.workDetail?.reviewState) {
                "NOT_PASS_AGAIN_REVIEW" -> v.workState = TaskCardViewV3.State.UNREVIEW
                "NOT_PASS"              -> v.workState = TaskCardViewV3.State.NOT_PASS
                "PASS"                  -> v.workState = TaskCardViewV3.State.PASS
                "UNREVIEW"              -> v.workState = TaskCardViewV3.State.UNREVIEW
                else                    -> v.workState = TaskCardViewV3.State.NOT_COMMIT
            }
        } else if (link.type == Link.TYPE.VIDEO.value) {
            when (link.videoDetail?.checkStatus) {
                "UNCHECK" -> v.workState = TaskCardViewV3.State.UNREVIEW
                "CHECKED" -> v.workState = TaskCardViewV3.State.PASS
                else      -> v.workState = TaskCardViewV3.State.NOT_COMMIT
            }
        } else {
            if (link.showComment && link.wasDone) {
                when (link.workDetail?.reviewState) {
                    "NOT_PASS_AGAIN_REVIEW" -> v.workState = TaskCardViewV3.State.UNREVIEW
                    "NOT_PASS"              -> v.workState = TaskCardViewV3.State.NOT_PASS
                    "PASS"                  -> v.workState = TaskCardViewV3.State.PASS
                    "UNREVIEW"              -> v.workState = TaskCardViewV3.State.UNREVIEW
                    else                    -> v.workState = TaskCardViewV3.State.NOT_COMMIT
                }
            } else {
                v.workState = TaskCardViewV3.State.NOT_COMMIT
            }
        }
    }
}
