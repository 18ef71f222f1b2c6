/*
 * Embeds a block-coding editor web page in a course step and drives the loading, saving and
 * committing of the child's work in it. initData takes a pooled WebView, registers the JS bridge
 * and loads the page. When the page finishes, saveWork looks up or creates a Realm work record and
 * asks IdeBridge to load the saved local file, the online project or the step's bcm file. Each
 * load result comes back as a LoadBcmEV on EventBus and either ends loading or moves status down
 * the chain 1 → 3 → 4. The shared fields status, targetStatus, loaded, submitAllowed and
 * pendingAction connect these callbacks, and workId can only be read after saveWork has set
 * worksRecord.
 */
package cn.melberix.android.kids.lite.module.math.view

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.core.view.isVisible
import cn.melberix.android.kids.b2c.R
import cn.melberix.android.kids.lite.common.callback.ResultCallbackImpl
import cn.melberix.android.kids.lite.common.display.FileUtils
import cn.melberix.android.kids.lite.databinding.FragmentIdeLocalBinding
import cn.melberix.android.kids.lite.db.RealmDBHelper
import cn.melberix.android.kids.lite.db.table.WorksRB
import cn.melberix.android.kids.lite.http.response.ResponseObserver
import cn.melberix.android.kids.lite.bridge.IdeBridge
import cn.melberix.android.kids.lite.bridge.IdeNativeBridge
import cn.melberix.android.kids.lite.module.course.model.KidsDetail
import cn.melberix.android.kids.lite.module.course.view.DownloadPromoteDialog
import cn.melberix.android.kids.lite.module.ide.data.CourseIDE
import cn.melberix.android.kids.lite.module.ide.data.ErrorMessages
import cn.melberix.android.kids.lite.module.ide.data.ExitIDEEV
import cn.melberix.android.kids.lite.module.ide.data.IDERecordBean
import cn.melberix.android.kids.lite.module.ide.data.IDEStatusEV
import cn.melberix.android.kids.lite.module.ide.data.LoadBcmEV
import cn.melberix.android.kids.lite.module.ide.data.OpenNativeComponentBean
import cn.melberix.android.kids.lite.module.ide.data.SideBarEV
import cn.melberix.android.kids.lite.module.ide.data.UpdatePhotoEV
import cn.melberix.android.kids.lite.module.ide.view.KidsActivity
import cn.melberix.android.kids.lite.module.ide.view.idePageUrl
import cn.melberix.android.kids.lite.module.ide.viewmodel.CommitModel
import cn.melberix.android.kids.lite.module.ide.viewmodel.IDEViewModel
import cn.melberix.android.kids.lite.module.main.data.BcmFinishedEvent
import cn.melberix.android.kids.lite.module.main.data.HomeEvent
import cn.melberix.android.kids.lite.module.math.model.VideoPlayerBean
import cn.melberix.android.kids.lite.module.math.viewmodel.KidsViewModel
import cn.melberix.android.kids.lite.module.parentcenter.view.ValidatorDialog
import cn.melberix.android.kids.lite.network.ApiService
import cn.melberix.android.kids.lite.network.ServiceManager
import cn.melberix.android.kids.lite.network.rx.RxSchedulers
import cn.melberix.android.kids.lite.utils.BcmUtil
import cn.melberix.android.kids.lite.utils.MelbeRixAccountHelper
import cn.melberix.android.kids.lite.utils.MediaManager
import cn.melberix.android.kids.lite.utils.PermissionHelper
import cn.melberix.android.kids.lite.utils.PrefsHelper
import cn.melberix.android.kids.lite.utils.RecordReporter
import cn.melberix.android.kids.lite.utils.ToastUtils
import cn.melberix.android.kids.lite.views.ReusableDialog
import cn.melberix.android.kids.lite.web.DsbridgeWebClient
import cn.melberix.android.kids.lite.web.PageFinishedListener
import cn.melberix.android.kids.lite.web.WebViewPool
import com.melberix.liu.block.bridge.FileHandler
import com.melberix.liu.block.bridge.JsBridge
import com.melberix.liu.block.util.ImageEncoder
import com.melberix.liu.block.utils.JsonMapUtil
import com.melberix.liu.block.event.MusicStartEV
import com.melberix.liu.block.event.NativeEV
import com.melberix.liu.musicsketch.MusicBoadActivityV2
import com.melberix.liu.musicsketch.MusicSetResourceInfo
import com.melberix.liu.musicsketch.SetResourceBean
import com.melberix.liu.musicsketch.SyncMusicStateBean
import com.google.gson.Gson
import io.reactivex.Observable
import java.io.File
import okhttp3.ResponseBody
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import org.json.JSONObject
import wendu.dsbridge.X5DWebView

/**
 * Step screen that receives page-finished callbacks from DsbridgeWebClient and click callbacks
 * from the bugle, info and action buttons. It also subscribes to several EventBus events sent by
 * the editor and by native screens.
 */
class KidsStepFragment : MathStepFragment<FragmentIdeLocalBinding, KidsViewModel>(),
    PageFinishedListener, View.OnClickListener {
    /**
     * Singleton player for the step's task audio; startTask and stopTask are the only places it is
     * used.
     */
    private val mediaManager = MediaManager.getInstance()
    /**
     * The photo request whose JS handler is waiting for an image; set in requestStoragePermission,
     * completed and cleared by uploadPhoto.
     */
    private var pendingPhotoEvent: UpdatePhotoEV? = null
    override fun getLayoutId(): Int {
        return R.layout.fragment_ide_local
    }

    override fun shouldPreload(): Boolean {
        return true
    }

    /**
     * True only while showErrorMessage has never run, because errorCount is only ever incremented
     * in the shown code.
     */
    fun isLoadSucceeded(): Boolean {
        return errorCount < 1
    }

    private var webView: X5DWebView? = null
    private lateinit var ideViewModel: IDEViewModel
    private lateinit var commitModel: CommitModel
    /**
     * Assigned from the step detail; left as an empty string when the step has none, which shows
     * the data error dialog.
     */
    private lateinit var bcmUrl: String
    private var worksRecord: WorksRB? = null
    private var hostHelper: IdeNativeBridge? = null
    private var blockBridge: JsBridge? = null
    /**
     * Set by hideLoading or when the load chain gives up; runAction does nothing while it is
     * false, and it survives recreation through the "load" key.
     */
    private var loaded = false
    private var rocketAnimation: AnimationDrawable? = null
    /**
     * Number of error views shown so far; once it reaches 2, the next final failure shows
     * DownloadPromoteDialog instead.
     */
    private var errorCount = 0
    /**
     * Guards onPageFinished so the project load and editor setup happen only once, even if the
     * client reports more than one finish.
     */
    private var pageFinished = false
    /**
     * Current load stage: 1 is the local file, 3 is the online project and 4 is the step's bcm
     * file; handleLoadStatus moves it forward after each failure.
     */
    private var status = 0
    /**
     * Stage that saveWork started from; when a later stage succeeds, status no longer equals it
     * and the reset dialog is scheduled.
     */
    private var targetStatus = 0
    private var reusableDialog: ReusableDialog? = null
    /**
     * Dialog to show once loading completes; the schedule methods set it and the loading-complete
     * callback runs it.
     */
    private var pendingAction: Runnable? = null
    private var kidsDetail: KidsDetail? = null
    private val tag = "KidsStepFragment"
    /**
     * Cleared while a save started by runAction or the action button is running, so repeat taps
     * are ignored; both save callbacks set it back.
     */
    private var submitAllowed = true
    /**
     * True while task audio plays, so startTask does not start it a second time.
     */
    private var taskLoading = false

    /**
     * Order matters: the view models are attached to the lifecycle first, then the step detail is
     * read. An empty bcmUrl returns before a WebView is taken, so webView stays null and EventBus
     * is not registered.
     */
    override fun initData() {
        super.initData()
        ideViewModel = IDEViewModel()
        commitModel = CommitModel()
        lifecycle.addObserver(ideViewModel)
        lifecycle.addObserver(commitModel)
        hostHelper = IdeNativeBridge(activity)
        refreshDetail()
        bcmUrl = kidsDetail?.bcmUrl ?: ""
        if (TextUtils.isEmpty(bcmUrl)) {
            showDataErrorDialog()
            return
        }
        webView =
            WebViewPool.getInstance().obtainWebView(context)
        // Index 0 puts the WebView under the other children, so the loading view and buttons stay
        // on top of it.
        mDataBinding.rootLayout.addView(webView, 0)
        registerEventBus()
        mDataBinding.loadView.getView<View>(R.id.ivBtn).setOnClickListener {
            onRetryClick(it)
        }
        // FileHandler needs the application context before the page can call into the bridge.
        FileHandler.appContext = context?.applicationContext
        initWebView()
        // The URL is loaded only after initWebView, so the JS object and the client that reports
        // onPageFinished are already in place.
        webView?.loadUrl(getWebUrl())
        mDataBinding.bugleView.setOnClickListener(this)
        mDataBinding.ivInfo.setOnClickListener(this)
        mDataBinding.ivAction.setOnClickListener(this)
        // When loading completes, the loading view is hidden without preloading, any scheduled
        // dialog is shown and the task audio starts.
        setLoadingCompleteCallback {
            hideLoading(false)
            pendingAction?.run()
            startTask()
        }
        // Opening the leave dialog pauses the audio and the running project; cancelling it starts
        // the audio again.
        setLeaveDialogShowCallback {
            stopTask()
            IdeBridge.stopProject()
        }
        setLeaveDialogCancelCallback { startTask() }
    }

    /**
     * Only audio tasks (taskType 1) are affected; resetting taskLoading lets the next startTask
     * play again.
     */
    private fun stopTask() {
        if (kidsDetail?.taskType == 1) {
            mediaManager.stop()
            mDataBinding.bugleView.stop()
            taskLoading = false
        }
    }

    /**
     * Plays taskUrl and animates the bugle; both finish and error call stopTask, so the flags
     * reset whichever way playback ends.
     */
    private fun startTask() {
        if (kidsDetail?.taskType == 1) {
            if (!taskLoading) {
                mDataBinding.bugleView.play()
                taskLoading = true
                mediaManager.play(kidsDetail?.taskUrl, object : MediaManager.MediaCallback {
                    override fun onFinish() {
                        stopTask()
                    }

                    override fun onError(msg: String) {
                        stopTask()
                    }

                })
            }
        }

    }

    override fun onStepEnter() {
        super.onStepEnter()
        // The detail is read again because the current step may have changed since the last entry.
        refreshDetail()
        startTask()
    }

    override fun onStepSelected() {
        super.onStepSelected()
        stopTask()
        removeStubContainer()
    }

    /**
     * Shows or hides the node navigation, the action button and one help button. Example: with
     * taskType 1 the bugle follows ev.show, and the info button keeps the state refreshDetail gave
     * it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTitleShow(ev: SideBarEV) {
        setNodeNavVisible(ev.show)
        mDataBinding.ivAction.isVisible = ev.show
        if (kidsDetail?.taskType != 2) {
            mDataBinding.bugleView.isVisible = ev.show
        } else {
            mDataBinding.ivInfo.isVisible = ev.show
        }
    }

    /**
     * Sets the action icon to upload or next step, and chooses the help buttons by taskType. Type
     * 1 shows only the bugle, type 2 only the info button, and any other value shows both. With an
     * empty bcmUrl the icons are not updated.
     */
    private fun refreshDetail() {
        kidsDetail = currentStep?.kidsDetail
        bcmUrl = kidsDetail?.bcmUrl ?: ""
        if (TextUtils.isEmpty(bcmUrl)) {
            showDataErrorDialog()
            return
        }
        if (needsUpload()) {
            mDataBinding.ivAction.setImageResource(R.drawable.icon_upload_nor)
        } else {
            mDataBinding.ivAction.setImageResource(R.drawable.selector_next_step)
        }
        mDataBinding.bugleView.isVisible = kidsDetail?.taskType != 2
        mDataBinding.ivInfo.isVisible = kidsDetail?.taskType != 1

    }

    private fun initWebView() {
        // The bridge wraps hostHelper, so hostHelper must be created before this runs, as initData
        // does.
        blockBridge = JsBridge(hostHelper)
        webView?.apply {
            // Registered with a null namespace, so the page calls its methods without a prefix.
            addJavascriptObject(getJsBridge(), null)
            webViewClient = DsbridgeWebClient(this@KidsStepFragment)
        }
        DsbridgeWebClient.log(getWebUrl())
    }

    protected fun getJsBridge(): JsBridge? {
        return blockBridge
    }

    /**
     * Hides loading (with a preload) and stores the dialog, which the loading-complete callback
     * then shows.
     */
    protected fun scheduleResetDialog() {
        hideLoading()
        pendingAction = Runnable { showResetDialog(this) }

    }

    /**
     * Keeps at most one ReusableDialog: any earlier one is dismissed before the new one is built,
     * and the confirm button is passed to the listener.
     */
    protected fun showDialog(
        @LayoutRes layoutId: Int,
        listener: ViewClickListener
    ) {
        if (reusableDialog != null) {
            reusableDialog?.dismiss()
        }
        reusableDialog = ReusableDialog.Builder(requireActivity())
            .setContentLayout(layoutId)
            .setThemeRes(R.style.ReusableDialog_backgroundDim_ok)
            .build()
        reusableDialog?.let { dialog ->
            dialog.findView<View>(R.id.confirmBtn).setOnClickListener {
                listener.onClick2(it)
            }
            dialog.show()
        }
    }

    /**
     * Each schedule method's dialog uses this pattern: its confirm button only dismisses the
     * dialog.
     */
    private fun showResetDialog(fragment: KidsStepFragment) {
        fragment.showDialog(
            R.layout.dialog_ide_reset
        ) { fragment.reusableDialog?.dismiss() }
    }

    /**
     * The rocket drawable is created on first use and then reused, so every retry restarts the
     * same animation.
     */
    private fun showRocketAnimation() {
        mDataBinding.loadView.show()
        if (rocketAnimation == null) {
            rocketAnimation =
                resources.getDrawable(R.drawable.anim_rocket) as AnimationDrawable
        }
        (mDataBinding.loadView.getView<View>(R.id.ivAnim) as ImageView).background =
            rocketAnimation
        rocketAnimation?.start()
    }

    private fun showReplaceDialog(fragment: KidsStepFragment) {
        fragment.showDialog(
            R.layout.dialog_ide_replace
        ) {
            fragment.reusableDialog?.dismiss()
        }
    }

    protected fun scheduleReplaceDialog() {
        hideLoading()
        pendingAction = Runnable { showReplaceDialog(this) }
    }

    private fun showDamageDialog(fragment: KidsStepFragment) {
        fragment.showDialog(
            R.layout.dialog_ide_damage
        ) { fragment.reusableDialog?.dismiss() }
    }

    protected fun scheduleDamageDialog() {
        hideLoading()
        pendingAction = Runnable { showDamageDialog(this) }
    }

    /**
     * Saves the current project, then reloads the step's original bcm with source "reset". The
     * result returns as a LoadBcmEV that onLoadBcmResult or handleLoadFailure handles. If the save
     * fails, loading is hidden without preloading.
     */
    fun commitWork() {
        showRocketAnimation()
        commitModel.saveProjectForResult(false, object : ResultCallbackImpl<Any>() {
            override fun success(data: Any?) {
                resetBcm()
            }

            override fun failure() {
                hideLoading(false)
            }
        }, false)
    }

    /**
     * Handles a successful load. For source "normal", bcm_was_fixed_up schedules the replace
     * dialog. Otherwise a changed stage means a fallback succeeded: target 1 with the local load
     * failing and the online project loading leaves status 3 ≠ 1, so the reset dialog is
     * scheduled.
     */
    fun onLoadBcmResult(ideEV: LoadBcmEV) {
        if ("reset" == ideEV.source) {
            hideLoading()
            ToastUtils.showResToast(R.string.reset_success, true)
        } else if ("normal" == ideEV.source) {
            if (ideEV.code == "bcm_was_fixed_up") {
                scheduleReplaceDialog()
            } else {
                if (status != targetStatus) {
                    scheduleResetDialog()
                } else {
                    hideLoading()
                }
            }
        }
    }

    /**
     * Nothing is reloaded when the step has no bcm URL.
     */
    private fun resetBcm() {
        if (!TextUtils.isEmpty(bcmUrl)) {
            IdeBridge.loadOnlineBcm(
                workId, bcmUrl, "reset"
            )
        }
    }

    /**
     * Fallback after a failed "normal" load. From stage 1 it tries the online project (3) if the
     * step has a nonzero workId, otherwise the bcm file (4). Stage 3 falls back to 4, and any
     * other stage gives up. Example: workId 0 with the local load failing gives 1 → 4; if that
     * also fails, an error view appears and errorCount becomes 1.
     */
    private fun handleLoadStatus(code: String) {
        if (status == 1) {
            if (kidsDetail?.workId != 0L) {
                status = 3
                IdeBridge.loadOnlineProject(
                    workId, kidsDetail?.workId!!
                )
            } else {
                status = 4
                IdeBridge.loadOnlineBcm(
                    workId, bcmUrl
                )
            }
        } else if (status == 3) {
            status = 4
            IdeBridge.loadOnlineBcm(
                workId, bcmUrl
            )
        } else {
            // Loading is counted as finished even when it fails, so runAction is no longer
            // blocked.
            loaded = true
            // Two earlier error views have been shown. The dialog's confirm moves to the next step
            // with goNextStep(0), and its other callbacks do nothing.
            if (errorCount >= 2) {
                val dialog = DownloadPromoteDialog(
                    context
                )
                dialog.setListener(object : DownloadPromoteDialog.DownloadPromoteListener {
                    override fun onConfirm(
                        downloadPromoteDialog: DownloadPromoteDialog?,
                        promoteType: DownloadPromoteDialog.PromoteType?
                    ) {
                        downloadPromoteDialog?.dismiss()
                        goNextStep(0)
                    }

                    override fun onForceConfirm(
                        downloadPromoteDialog: DownloadPromoteDialog?,
                        promoteType: DownloadPromoteDialog.PromoteType?
                    ) {
                    }

                    override fun onCancel(
                        downloadPromoteDialog: DownloadPromoteDialog?,
                        promoteType: DownloadPromoteDialog.PromoteType?
                    ) {
                    }

                    override fun onShow(
                        downloadPromoteDialog: DownloadPromoteDialog?,
                        promoteType: DownloadPromoteDialog.PromoteType?
                    ) {
                    }
                })
                dialog.show()
            } else {
                showErrorMessage(code)
            }
        }
    }

    /**
     * loadSuccess is not read. The project load starts first, then the editor is configured:
     * materials access, course and terms extension config, hidden exit and upload buttons, and
     * explore mode.
     */
    override fun onPageFinished(loadSuccess: Boolean) {
        if (pageFinished) {
            return
        }
        pageFinished = true
        saveWork()
        IdeBridge.setMaterials("", "JK", PrefsHelper.isMaterialsAuthorized())
        IdeBridge.setExtensionConfig(
            mActViewModel.courseDetailParams.courseId, mActViewModel.courseDetailParams.termsId
        )
        IdeBridge.toggleExitButton(false)
        IdeBridge.toggleUploadButton(false)
        IdeBridge.setExploreMode(true)
    }

    /**
     * A missing record, or a record whose bcm file is gone, means the work is saved to Realm and
     * loaded from the server. Otherwise the saved local file is loaded. Retry also runs this
     * method and resets status to the new target.
     */
    private fun saveWork() {
        worksRecord = findWorkByBcmUrl(bcmUrl)
        // The || short-circuits, so workId (which needs worksRecord) is only read when a record
        // was found.
        if (worksRecord == null || !File(BcmUtil.getBcmPath(workId)).exists()) {
            val newId = BcmUtil.createID()
            val now = System.currentTimeMillis()
            var record = worksRecord
            when {
                record == null -> {
                    record = WorksRB()
                    worksRecord = record
                    record.id = newId
                    record.setCreate_time(now)
                    record.setUpdate_time(now)
                    record.setBcm_url(bcmUrl)
                    record.setVideo_course_id(kidsDetail?.workId ?: 0L)
                    record.setAuthor(MelbeRixAccountHelper.getUserId())
                    // The title joins the course and step names, for example "Course-Step 2".
                    record.setVideo_course_title(mActViewModel.courseName + "-" + currentStep?.name)
                }
                else -> {
                    try {
                        record.setUpdate_time(now)
                    } catch (e: Exception) {
                        // An exception while setting the update time is swallowed, and the record
                        // is still written below.
                        e.localizedMessage
                    }
                }
            }
            RealmDBHelper.getInstance().insertOrUpdate(worksRecord)
            // A positive step workId means a server project exists for this step; otherwise the
            // step's bcm file is the starting point.
            if (kidsDetail?.workId!! > 0) {
                targetStatus = 3
                IdeBridge.loadOnlineProject(
                    workId, kidsDetail?.workId!!
                )
            } else {
                targetStatus = 4
                IdeBridge.loadOnlineBcm(workId, bcmUrl)
            }
        } else {
            targetStatus = 1
            IdeBridge.loadLocalProject(workId, FileUtils.readFileStr(BcmUtil.getBcmPath(workId)))
        }
        status = targetStatus
    }

    /**
     * Throws if worksRecord is still null, so callers must run after saveWork, which
     * onPageFinished starts.
     */
    private val workId: String
        get() = worksRecord?.id!!

    private fun findWorkByBcmUrl(bcmUrl: String): WorksRB? {
        return RealmDBHelper.getInstance().findProjectByBcmUrl(bcmUrl)
    }

    fun setLoaded(loaded: Boolean) {
        this.loaded = loaded
    }

    /**
     * True when the step's next action is an upload (nextStep 2) and the work has not passed.
     * Example: nextStep 2 with workState null or "FAIL" gives true.
     */
    private fun needsUpload(): Boolean {
        return kidsDetail?.nextStep == 2 && !TextUtils.equals(
            kidsDetail?.workState, "PASS"
        )
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) {
            // Defaults to true when the key is missing from the bundle.
            setLoaded(savedInstanceState.getBoolean("load", true))
        }
        super.onViewStateRestored(savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean("load", loaded)
        super.onSaveInstanceState(outState)
    }

    /**
     * Starts the whole load again from saveWork, behind the rocket animation.
     */
    private fun onRetryClick(v: View) {
        showRocketAnimation()
        saveWork()
    }

    /**
     * Tells commitModel to skip its onStop handling, then asks the editor whether a hat block was
     * used before deciding to report the work.
     */
    private fun commitOnExit() {
        commitModel.setSkipOnStop(true)
        IdeBridge.queryUsingHatBlock {
            onCommitResult(it)
        }
    }

    private fun onCommitResult(usedHat: Boolean) {
        // The WORK record is sent only when a hat block was used and the user is logged in.
        if (usedHat && MelbeRixAccountHelper.isLoggedIn()) {
            uploadRecord(IDERecordBean("WORK", 0, workId))
        }
    }

    private fun stopPlayback() {
        IdeBridge.stopProject()
    }

    /**
     * Builds the commit payload from the step, course and work ids. Reading workId means this
     * needs worksRecord, and the termsId, courseId and linkId strings must parse as numbers.
     */
    fun buildCourseIde(): CourseIDE {
        val courseIDE = CourseIDE()
        courseIDE.work_id = workId
        courseIDE.course_work_id = kidsDetail?.workId ?: 0
        courseIDE.course_bcm_url = bcmUrl
        courseIDE.course_term_id = mActViewModel.courseDetailParams.termsId.toLong()
        courseIDE.course_id = mActViewModel.courseDetailParams.courseId.toLong()
        courseIDE.course_name = mActViewModel.courseName
        courseIDE.course_attribute = "LESSON"
        courseIDE.link_id = mActViewModel.linkId.toLong()
        courseIDE.step_id = currentStep?.id
        return courseIDE
    }

    /**
     * No thread mode is given, so this runs on the thread that posted the event. A single
     * parameter is wrapped in an array, and no parameter passes null.
     */
    @Subscribe
    fun onNativeEvent(ev: NativeEV) {
        if (webView != null) {
            var args: Array<String>? = null
            val param = ev.params
            if (param != null) {
                args = arrayOf(param)
            }
            webView!!.callHandler(ev.method, args, ev.back)
        }
    }

    /**
     * Each call counts one failure, stops the animation and shows the error view. The text is
     * looked up in ErrorMessages by code, with a fixed fallback when the code has no entry or an
     * empty one. The current step is then preloaded.
     */
    protected fun showErrorMessage(code: String) {
        errorCount++
        rocketAnimation?.stop()
        mDataBinding.loadView.showErrorView()
        (mDataBinding.loadView.getView<View>(R.id.tvErr) as TextView).text =
            if (TextUtils.isEmpty(ErrorMessages.MESSAGES[code])) "网络加载异常" else ErrorMessages.MESSAGES[code]
        preloadStep(currentStep?.id ?: "")
    }

    /**
     * For a "normal" load, a resource write error gets the damage dialog and other codes go
     * through the fallback chain. For a failed "reset", the saved local file is loaded again so
     * the editor returns to the child's work, and a toast reports why.
     */
    private fun handleLoadFailure(ev: LoadBcmEV) {
        if ("normal" == ev.source) {
            if (ev.code == "write_resource_error") {
                scheduleDamageDialog()
            } else {
                handleLoadStatus(ev.code)
            }
        } else if ("reset" == ev.source) {
            IdeBridge.loadLocalProject(workId, FileUtils.readFileStr(BcmUtil.getBcmPath(workId)))
            if ("network_error" == ev.code) {
                ToastUtils.showResToast(R.string.net_is_bad)
            } else {
                ToastUtils.showResToast(R.string.reset_failure)
            }
            hideLoading()
        }
    }

    /**
     * Marks the step as loaded and hides the loading view; preloading the current step is the
     * default.
     */
    protected fun hideLoading(preload: Boolean = true) {
        loaded = true
        if (rocketAnimation != null) {
            rocketAnimation?.stop()
        }
        mDataBinding.loadView.hide()
        if (preload) {
            preloadStep(currentStep?.id ?: "")
        }
    }

    /**
     * The action runs only when no commit is in progress, no save is running and the page has
     * loaded; otherwise it is dropped. The posted ExitIDEEV also reaches this fragment, and the
     * action runs whether the save succeeds or fails.
     */
    override fun runAction(action: () -> Unit) {
        if (!commitModel.isCommitting() && submitAllowed) {
            if (loaded) {
                submitAllowed = false
                EventBus.getDefault().post(ExitIDEEV())
                commitModel.saveProjectForResult(true, object : ResultCallbackImpl<Any>() {
                    override fun success(data: Any?) {
                        action()
                        submitAllowed = true
                    }

                    override fun failure() {
                        ToastUtils.showResToast(R.string.kids_work_save_fail, false)
                        action()
                        submitAllowed = true
                    }
                }, false)
            }
        }
    }

    /**
     * Sends the record and ignores the response: both subscriber callbacks below are empty.
     */
    private fun uploadRecord(bean: IDERecordBean) {
        ServiceManager.getInstance().create(ApiService::class.java)
            .uploadIdeRecord(bean)
            .compose(RxSchedulers.applySchedulers())
            .subscribe(ResponseBodySubscriber())
    }

    private class ResponseBodySubscriber : ResponseObserver<ResponseBody>() {

        override fun onSuccess(body: ResponseBody?) {}

        override fun onFailure(code: Int, msg: String) {

        }
    }

    /**
     * Turns the picked image into a PNG data URI and completes the waiting JS handler with
     * is_success, result and error_msg. The file is deleted and the pending event cleared on
     * success and on error. A null, empty or missing path does nothing, so the handler is never
     * completed.
     */
    @SuppressLint("CheckResult")
    private fun uploadPhoto(filePath: String?) {
        if (!TextUtils.isEmpty(filePath) && File(filePath).exists()) {
            Observable.just(filePath)
                .filter { !TextUtils.isEmpty(it) && File(it).exists() }
                .map { "data:image/png;base64," + ImageEncoder.encodeBase64(File(it)) }
                .compose(RxSchedulers.applySchedulers())
                .subscribe({ base64: String ->
                    pendingPhotoEvent?.handler?.let { handler ->
                        handler.complete(
                            JsonMapUtil.build(
                                "is_success", true,
                                "result", base64, "error_msg", ""
                            ).toString()
                        )
                    }
                    File(filePath).delete()
                    pendingPhotoEvent = null
                }) { e: Throwable ->
                    pendingPhotoEvent?.handler?.let { handler ->
                        handler.complete(
                            JsonMapUtil.build(
                                "is_success", false,
                                "result", e, "error_msg", e.localizedMessage
                            ).toString()
                        )
                    }
                    if (File(filePath).exists()) {
                        File(filePath).delete()
                    }
                    pendingPhotoEvent = null
                }
        }
    }

    @SuppressLint("CheckResult")
    private fun requestStoragePermission(ev: UpdatePhotoEV) {
        // The event is stored before asking, so the later activity result can still reach its
        // handler.
        pendingPhotoEvent = ev
        val activity = activity as Activity
        PermissionHelper.requestPermissions(
            activity,
            "需要存储权限",
            "我们需要您的同意使用相册存储的权限，才能帮助您使用相册的内容进行创作。",
            arrayOf(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        ) { isGranted ->
            if (isGranted) {
                // Passes the root layout's size and bottom margin to KidsActivity; the result
                // returns to onActivityResult under UPLOAD_PHOTO.
                val width: Int = mDataBinding.rootLayout.width
                val height: Int = mDataBinding.rootLayout.height
                var marginBottom: Int = 0
                (mDataBinding.rootLayout.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
                    marginBottom = it.bottomMargin
                }
                KidsActivity.startKids(
                    this, UPLOAD_PHOTO,
                    width, height, marginBottom, ev.isActor
                )
            } else {
                ToastUtils.showTextToast("权限被禁止，无法打开相册")
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == UPLOAD_PHOTO) {
            uploadPhoto(data?.getStringExtra("filePath"))
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUploadPhoto(ev: UpdatePhotoEV) {
        requestStoragePermission(ev)
    }

    @Throws(JSONException::class)
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOpenNativeComponent(openComponentBean: OpenNativeComponentBean) {
        // Components other than these two names are ignored.
        when (openComponentBean.component) {
            "midi_editor" -> {
                openMidiEditor(openComponentBean)
            }
            "check_box" -> {
                openCheckBoxDialog(openComponentBean)
            }
        }
    }

    /**
     * Requires a logged-in user. The prompt comes from the "text" field of args. Passing the
     * validator calls commitWork, which saves the work and then reloads the original step project.
     */
    @Throws(JSONException::class)
    private fun openCheckBoxDialog(openComponentBean: OpenNativeComponentBean) {
        if (!MelbeRixAccountHelper.isLoggedIn()) {
            ToastUtils.showResToast(R.string.reset_artifact_tips)
            return
        }
        var msg = ""
        if (openComponentBean.args != null) {
            val jsonObject = JSONObject(openComponentBean.args.toString())
            msg = jsonObject.optString("text")
        }
        ValidatorDialog(requireContext(), R.layout.dialog_parent_validator_bcm, msg)
            .setListener(object : ValidatorDialog.ValidatorCallback {
                override fun onSuccess() {
                    commitWork()
                    sendClickEvent("kids_reset_success")
                }

                override fun onCancel() {
                    sendClickEvent(" kids_reset_cancel")
                }

                override fun onWrong() {

                }
            }).show()
    }

    private fun openMidiEditor(openComponentBean: OpenNativeComponentBean) {
        // args is converted to JSON and back with Gson to build MusicSetResourceInfo. The editor
        // screen reports back through the SyncMusicStateBean and SetResourceBean events handled
        // below.
        val args = Gson().toJson(openComponentBean.args)
        val data: MusicSetResourceInfo = Gson().fromJson(
            args,
            MusicSetResourceInfo::class.java
        )
        val intent = Intent(context, MusicBoadActivityV2::class.java)
        intent.putExtra("data", data)
        startActivity(intent)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onExitIDEEV(ev: ExitIDEEV) {
        commitOnExit()
        EventBus.getDefault().post(BcmFinishedEvent(workId))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoadBcmEV(ev: LoadBcmEV) {
        // Successful loads and failed loads go down separate paths; each then branches on
        // ev.source.
        if (ev.is_success) {
            onLoadBcmResult(ev)
        } else {
            handleLoadFailure(ev)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onIDEStatusEV(ev: IDEStatusEV) {
        // Each run adds a CODE record with the current block count to RecordReporter's totals.
        if (ev.isRun) {
            RecordReporter.accumulateRecord(IDERecordBean("CODE", ev.block_num, workId))
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onHomeEvent(ev: HomeEvent) {
        // Stops the running project when the app goes to the background.
        if (!ev.isForeground) {
            stopPlayback()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun sycMusicState(resourceBean: SyncMusicStateBean) {
        if (mDataBinding.loadView == null) {
            return
        }
        IdeBridge.postNativeMessage(
            resourceBean.audio_tag, resourceBean.msg,
            resourceBean.eventType
        )
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSaveMusicResource(resourceBean: SetResourceBean) {
        if (mDataBinding.loadView == null) {
            return
        }
        IdeBridge.sendResourceData(resourceBean)
    }

    /**
     * Releases the bridges and EventBus registration, returns the WebView to the pool and drops
     * the reference, then stops the task audio.
     */
    override fun onDestroy() {
        super.onDestroy()
        hostHelper?.recycle()
        unregisterEventBus()
        blockBridge?.destroy()
        WebViewPool.getInstance().recycleWebView(webView)
        webView = null
        stopTask()
    }

    private fun getWebUrl(): String {
        return idePageUrl()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMusicStart(ev: MusicStartEV) {
        stopTask()
        removeStubContainer()
    }

    /**
     * Info plays the task video and stops the project, and sound replays the task audio. The
     * action button commits the work when an upload is needed; otherwise it saves and goes on with
     * goNextStep(1) after success or goNextStep(0) after failure.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_info -> {
                sendClickEvent("video_click")
                kidsDetail?.let {
                    playVideo(VideoPlayerBean(it.taskUrl))
                    IdeBridge.stopProject()
                }
            }
            R.id.iv_sound -> {
                kidsDetail?.let {
                    sendClickEvent("voice_click")
                    IdeBridge.stopProject()
                    startTask()
                }
            }
            R.id.iv_action -> if (needsUpload()) {
                if (!activity?.isDestroyed!!) {
                    commitModel.commit(requireActivity(), buildCourseIde())
                }
            } else {
                if (!submitAllowed) return
                submitAllowed = false
                commitModel.saveProjectForResult(true, object : ResultCallbackImpl<Any>() {
                    override fun success(data: Any?) {
                        goNextStep(1)
                        submitAllowed = true
                    }

                    override fun failure() {
                        ToastUtils.showResToast(R.string.kids_work_save_fail, false)
                        goNextStep(0)
                        submitAllowed = true
                    }
                }, false)
            }
        }
    }

    /**
     * Declared as a fun interface, so the show*Dialog methods can pass lambdas for the confirm
     * button.
     */
    fun interface ViewClickListener {
        fun onClick2(view: View)
    }

    companion object {
        /**
         * Request code for KidsActivity; onActivityResult uses it to find the photo result.
         */
        private const val UPLOAD_PHOTO = 1123
    }
}
