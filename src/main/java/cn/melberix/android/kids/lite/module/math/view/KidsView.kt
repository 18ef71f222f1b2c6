/*
 * Hosts a pooled web view running a block-coding IDE page inside a ConstraintLayout, with a
 * LoadView overlay for loading and error states. Control starts at start(), which builds the view
 * tree and loads the page; onPageFinished then runs loadWork once, which picks a local file, an
 * online project or an online bcm and asks IdeBridge to load it. Results come back as EventBus
 * events on the main thread, where onLoadBcmEV walks a fallback chain through curOpenMethods and
 * finally shows an error view or dialog. Saving, resetting, photo return and music sync also
 * travel through EventBus events and IdeBridge calls, and onDetachedFromWindow releases the
 * bridges and returns the web view to its pool.
 */
package cn.melberix.android.kids.lite.module.math.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import cn.melberix.android.kids.b2c.R
import cn.melberix.android.kids.lite.common.callback.ResultCallbackImpl
import cn.melberix.android.kids.lite.common.display.FileUtils
import cn.melberix.android.kids.lite.db.RealmDBHelper
import cn.melberix.android.kids.lite.db.table.WorksRB
import cn.melberix.android.kids.lite.bridge.IdeBridge
import cn.melberix.android.kids.lite.bridge.IdeNativeBridge
import cn.melberix.android.kids.lite.module.course.view.DownloadPromoteDialog
import cn.melberix.android.kids.lite.module.ide.data.CourseIDE
import cn.melberix.android.kids.lite.module.ide.data.ErrorMessages
import cn.melberix.android.kids.lite.module.ide.data.ExitIDEEV
import cn.melberix.android.kids.lite.module.ide.data.IDERecordBean
import cn.melberix.android.kids.lite.module.ide.data.IDEStatusEV
import cn.melberix.android.kids.lite.module.ide.data.LoadBcmEV
import cn.melberix.android.kids.lite.module.ide.data.OpenNativeComponentBean
import cn.melberix.android.kids.lite.module.ide.data.UpdatePhotoEV
import cn.melberix.android.kids.lite.module.ide.view.idePageUrl
import cn.melberix.android.kids.lite.module.ide.viewmodel.CommitModel
import cn.melberix.android.kids.lite.module.ide.viewmodel.IDEViewModel
import cn.melberix.android.kids.lite.module.main.data.HomeEvent
import cn.melberix.android.kids.lite.module.parentcenter.view.ValidatorDialog
import cn.melberix.android.kids.lite.network.rx.RxSchedulers
import cn.melberix.android.kids.lite.utils.MelbeRixAccountHelper as AccountHelper
import cn.melberix.android.kids.lite.utils.BcmUtil
import cn.melberix.android.kids.lite.utils.PrefsHelper
import cn.melberix.android.kids.lite.utils.RecordReporter
import cn.melberix.android.kids.lite.utils.ToastUtils
import cn.melberix.android.kids.lite.views.LoadView
import cn.melberix.android.kids.lite.views.ReusableDialog
import cn.melberix.android.kids.lite.web.DsbridgeWebClient
import cn.melberix.android.kids.lite.web.PageFinishedListener
import cn.melberix.android.kids.lite.web.WebViewPool
import com.melberix.liu.block.bridge.FileHandler
import com.melberix.liu.block.bridge.JsBridge
import com.melberix.liu.block.util.ImageEncoder
import com.melberix.liu.block.utils.JsonMapUtil
import com.melberix.liu.block.event.NativeEV
import com.melberix.liu.musicsketch.MusicBoadActivityV2
import com.melberix.liu.musicsketch.MusicSetResourceInfo
import com.melberix.liu.musicsketch.SetResourceBean
import com.melberix.liu.musicsketch.SyncMusicStateBean
import com.google.gson.Gson
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import io.reactivex.Observable
import java.io.File
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import wendu.dsbridge.X5DWebView

/**
 * Open so subclasses can override setPhoto2Web; the two-argument constructor delegates with
 * defStyleAttr 0, and nothing is built until start() is called with a non-null CourseIDE.
 */
open class KidsView(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int
) : ConstraintLayout(
    context, attrs, defStyleAttr
), PageFinishedListener {
    private var webView: X5DWebView? = null
    private var loadView: LoadView? = null
    /**
     * Created in initView from the host context, which must be a FragmentActivity or the cast
     * throws; JsBridge wraps it, so it has to exist before initWebView runs.
     */
    var mIDEModel: IdeNativeBridge? = null
    var currentWork: WorksRB? = null
    /**
     * When true, loadWork skips writing the work record to the Realm database.
     */
    var previewMode = false
    protected var mDsbridge: JsBridge? = null
    protected var courseIde: CourseIDE? = null
    protected var mListenA: StepStateListener? = null
    private var rocketAnimation: AnimationDrawable? = null
    var iDEViewModel: IDEViewModel? = null
    var commitModel: CommitModel? = null
    /**
     * Guards onPageFinished so loadWork and the IDE setup calls run only once per view, even if
     * the page-finished callback fires again.
     */
    private var pageFinished = false
    /**
     * Set when loading ends either way, by hiding the overlay or by reaching the end of the
     * fallback chain, and carried across onSaveInstanceState and onRestoreInstanceState.
     */
    var loadCompleted = false

    /**
     * 当前打开状态
     * 1:本地打开
     * 3:在线打开
     * 4:下载bcm
     */
    protected var curOpenMethods = 0

    /**
     * 当前首次打开方式
     */
    protected var firstOpenMethods = 0
    private var reusableDialog: ReusableDialog? = null
    /**
     * Counts error views shown by showLoadError; once it has reached 2, the next exhausted
     * fallback chain shows a DownloadPromoteDialog instead of the retryable error view.
     */
    private var errorCount = 0
    private var pendingRetryAction: Runnable? = null
    /**
     * Holds the photo request from onUploadPhoto until setPhoto2Web replies through its handler;
     * both reply paths clear it.
     */
    private var pendingPhotoEV: UpdatePhotoEV? = null

    /**
     * True when no exit save is in flight; controlNav sets it false before saving and back to true
     * in both callbacks, so repeated exit requests during a save are ignored.
     */
    private var exitHandled = true

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    private fun getIndexUrl(): String {
        return idePageUrl()
    }

    private fun initWebView() {
        // The bridge and client are attached before initView calls loadUrl, so the page can reach
        // native methods when its scripts run, and the client reports page completion back to this
        // view.
        mDsbridge = JsBridge(mIDEModel)
        webView?.addJavascriptObject(mDsbridge, null)
        webView?.setWebViewClient(DsbridgeWebClient(this))
        DsbridgeWebClient.setPageUrl(getIndexUrl())
    }

    //开始加载作品
    private fun loadWork() {
        // Chooses the first open method: a saved work whose bcm file exists on disk loads that
        // file (1); otherwise the work record is created or refreshed and loaded by course_work_id
        // (3) when that is above 0, else from the work's bcm_url (4). Example: no local file and
        // course_work_id 57 gives firstOpenMethods 3; course_work_id 0 with a bcm_url gives 4.
        currentWork = findWorkByBcmUrl(courseIde?.course_bcm_url)
        if (currentWork != null && File(BcmUtil.getBcmPath(currentWork!!.id)).exists()) {
            firstOpenMethods = 1
            IdeBridge.loadLocalProject(
                currentWork!!.id!!,
                FileUtils.readFileStr(BcmUtil.getBcmPath(currentWork!!.id))
            )
        } else {
            // A new ID is generated on every pass through this branch, but it is only applied when
            // a new WorksRB has to be built.
            val id = BcmUtil.createID()
            val currentTime = System.currentTimeMillis()
            if (currentWork == null) {
                currentWork = WorksRB().apply {
                    this.id = id
                    create_time = currentTime
                    update_time = currentTime
                    bcm_url = courseIde?.course_bcm_url
                    video_course_id = courseIde?.course_id ?: 0
                    video_course_package_id = courseIde?.course_package_id ?: 0
                    author = AccountHelper.getUserId()
                    video_course_title = courseIde?.course_name ?: ""
                    video_course_package_type = courseIde?.course_package_type ?: ""
                }
            } else {
                try {
                    currentWork?.update_time = currentTime
                } catch (e: Exception) {
                    e.localizedMessage
                }
            }
            if (!previewMode) {
                RealmDBHelper.getInstance().insertOrUpdate(currentWork)
            }
            if (courseIde?.course_work_id != null && courseIde?.course_work_id!! > 0) {
                firstOpenMethods = 3
                IdeBridge.loadOnlineProject(
                    currentWork?.id ?: "0",
                    courseIde?.course_work_id ?: 0
                )
            } else if (currentWork != null && currentWork!!.bcm_url != null) {
                firstOpenMethods = 4
                IdeBridge.loadOnlineBcm(currentWork?.id ?: "0", currentWork!!.bcm_url!!)
            }
        }
        // curOpenMethods restarts at the first method on every call, so the retry button walks the
        // whole fallback chain again.
        curOpenMethods = firstOpenMethods
    }

    private fun findWorkByBcmUrl(bcmUrl: String?): WorksRB? {
        return RealmDBHelper.getInstance().findProjectByBcmUrl(bcmUrl)
    }

    private fun resetBcmSource() {
        if (currentWork == null) return
        val bcmUrl = currentWork!!.bcm_url
        // The "reset" source tag routes this reload's result to the reset branches of
        // onLoadBcmSucceeded and onLoadBcmFailed.
        bcmUrl?.let { IdeBridge.loadOnlineBcm(currentWork?.id!!, it, "reset") }
    }

    private fun initView() {
        iDEViewModel = IDEViewModel()
        commitModel = CommitModel()
        mIDEModel = IdeNativeBridge(context as FragmentActivity)

//        背景透明
        setBackgroundColor(Color.TRANSPARENT)

//        loading
        loadView = LoadView(context)
        loadView?.layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT
        )
        loadView?.setLayoutIds(
            R.layout.load_bcm_err, R.layout.load_bcm_reload, R.layout.load_bcm_load
        )
        loadView?.hide()

        // loadView is added after the web view so it draws on top of it.
        webView = WebViewPool.getInstance().obtainWebView(context)
        addView(webView)
        addView(loadView)

        // Registered before the page loads, so LoadBcmEV and other IDE events posted during
        // startup are received.
        registerEventBus()

        showLoading()
        // The retry button on the error layouts reruns loadWork from the first open method.
        loadView?.getView<View>(R.id.ivBtn)?.setOnClickListener {
            showLoading()
            loadWork()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        FileHandler.appContext = context.applicationContext
        initWebView()
//        把html写死在本地 在这个方法里改
        webView?.let {
            val indexUrl = getIndexUrl()
            it.loadUrl(indexUrl)
            SensorsDataAutoTrackHelper.loadUrl2(it, indexUrl)
        }
    }


    @SuppressLint("UseCompatLoadingForDrawables")
    private fun showLoading() {
        loadView?.showLoadingView()
        if (rocketAnimation == null) {
            rocketAnimation = resources.getDrawable(R.drawable.anim_rocket) as AnimationDrawable
        }
        (loadView?.getView(R.id.ivAnim) as ImageView?)?.background = rocketAnimation
        rocketAnimation?.start()
    }

    fun start(ide: CourseIDE?, ide_start: StepStateListener?, previewMode: Boolean = false) {
        courseIde = ide
        this.mListenA = ide_start
        this.previewMode = previewMode
        ide?.let { initView() }
    }

    /**
     * Home 则pause
     */
    fun pauseOnHomeBackground() {
        IdeBridge.stopProject()
    }

    /**
     * 返回主页前保存bcm源文件
     */
    fun controlNav(action: () -> Unit) {
        // Needs start to have been called with a non-null ide, since only initView creates
        // commitModel; action runs after the save whether it succeeds or fails, with a toast added
        // on failure.
        if (!commitModel!!.isCommitting() && exitHandled) {
            exitHandled = false
            EventBus.getDefault().post(ExitIDEEV())
            commitModel?.saveProjectForResult(true, object : ResultCallbackImpl<Any>() {
                override fun failure() {
                    ToastUtils.showResToast(R.string.kids_work_save_fail, false)
                    action()
                    exitHandled = true
                }

                override fun success(result: Any?) {
                    action()
                    exitHandled = true
                }
            }, false)
        }
    }

    fun commitWork() {
        // After a successful save the overlay stays up until the reset reload reports back through
        // onLoadBcmEV; only a failed save hides it here.
        showLoading()
        commitModel?.saveProjectForResult(false, object : ResultCallbackImpl<Any>() {
            override fun failure() {
                hideLoading(false)
            }

            override fun success(result: Any?) {
                resetBcmSource()
            }
        }, false)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onHomeEvent(ev: HomeEvent) {
        if (!ev.isForeground) {
            pauseOnHomeBackground()
        }
    }

    private fun onLoadBcmSucceeded(ideEV: LoadBcmEV) {
        // For normal loads, a bcm that had to be fixed up shows the replace dialog, and success
        // through a fallback method (for example local 1 failed and online 3 succeeded, so
        // curOpenMethods differs from firstOpenMethods) shows the reset dialog; otherwise the
        // overlay just hides. Other sources are ignored.
        if ("reset" == ideEV.source) {
            hideLoading()
            ToastUtils.showResToast(R.string.reset_success, true)
        } else if ("normal" == ideEV.source) {
            if ("bcm_was_fixed_up" == ideEV.code) {
                showReplaceError()
            } else {
                if (curOpenMethods != firstOpenMethods) {
                    showResetError()
                } else {
                    hideLoading()
                }
            }
        }
    }

    private fun onLoadBcmFailed(ideEV: LoadBcmEV) {
        if ("normal" == ideEV.source) {
            // A resource write error shows the damage dialog directly instead of trying the next
            // open method.
            if ("write_resource_error" == ideEV.code) {
                showDamageError()
            } else {
                loadByOpenMethod(ideEV.code)
            }
        } else if ("reset" == ideEV.source) {
            // A failed reset restores the work from its local bcm file before the error toast is
            // shown.
            if (currentWork != null && currentWork!!.id != null) {
                IdeBridge.loadLocalProject(
                    currentWork!!.id!!,
                    FileUtils.readFileStr(BcmUtil.getBcmPath(currentWork!!.id))
                )
            }
            if ("network_error" == ideEV.code) {
                ToastUtils.showResToast(R.string.net_is_bad)
            } else {
                ToastUtils.showResToast(R.string.reset_failure)
            }
            hideLoading()
        }
    }


    private fun loadByOpenMethod(code: String) {
        // Steps to the next open method after a failure: 1 moves to 3 or 4, 3 moves to 4, and any
        // other value ends the chain. Example: local load fails (1), online project fails (3),
        // online bcm fails (4), and the error view then appears with errorCount 1.
        when (curOpenMethods) {
            1 -> {
                if (courseIde?.course_work_id == null || courseIde?.course_work_id?.toLong() != 0L) {
                    curOpenMethods = 3
                    IdeBridge.loadOnlineProject(
                        currentWork!!.id!!,
                        courseIde?.course_work_id ?: 0
                    )
                } else {
                    curOpenMethods = 4
                    IdeBridge.loadOnlineBcm(currentWork!!.id!!, currentWork!!.bcm_url!!)
                }
            }

            3 -> {
                curOpenMethods = 4
                IdeBridge.loadOnlineBcm(currentWork!!.id!!, currentWork!!.bcm_url!!)
            }

            else -> {
                loadCompleted = true
                // The first two exhausted chains show the retryable error view; from the third on,
                // the promote dialog appears instead.
                if (errorCount >= 2) {
                    DownloadPromoteDialog(context).apply {
                        setListener(PromoteDialogListener())
                        showKidsErrorView()
                    }
                } else {
                    showLoadError(code)
                }
            }
        }
    }

    /**
     * The dialog is shown after the loading view is
     * hidden.
     */
    protected fun showDamageError() {
        hideLoading()
        showDamageDialog()
    }

    protected fun showReplaceError() {
        hideLoading()
        showReplaceDialog()
    }

    protected fun showResetError() {
        hideLoading()
        showResetDialog()
    }

    protected fun showLoadError(code: String) {
        errorCount++
        rocketAnimation?.stop()
        // The text falls back to a fixed message when ErrorMessages has no entry for the code.
        loadView?.showErrorView()
        (loadView?.getView(R.id.tvErr) as TextView?)?.text =
            if (TextUtils.isEmpty(ErrorMessages.MESSAGES[code])) "网络加载异常" else ErrorMessages.MESSAGES[code]
    }

    protected fun hideLoading(loadComplete: Boolean = true) {
        loadCompleted = true
        rocketAnimation?.stop()
        loadView?.hide()
    }

    private fun showParentValidator(openNativeComponentBean: OpenNativeComponentBean) {
        // Resetting needs a logged-in account; without one only a toast is shown.
        if (!AccountHelper.isLoggedIn()) {
            ToastUtils.showResToast(R.string.reset_artifact_tips)
            return
        }
        // The prompt text comes from the optional "text" field of args and is empty when args is
        // null.
        val text = if (openNativeComponentBean.args != null) JSONObject(
            openNativeComponentBean.args.toString()
        ).optString("text")
        else ""
        ValidatorDialog(context, R.layout.dialog_parent_validator_bcm, text)
            .setListener(object : ValidatorDialog.ValidatorCallback {
                override fun onSuccess() {
                    // A passed check saves the work and then reloads its bcm source through
                    // commitWork.
                    commitWork()
                }

                override fun onWrong() {}
                override fun onCancel() {}
            }).show()
    }

    private fun registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    private fun unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Releases the native bridge, event subscriptions and JS bridge before handing the web
        // view back to the pool, then drops the reference so it is not touched after recycling.
        mIDEModel?.recycle()
        unregisterEventBus()
        mDsbridge?.release()
        WebViewPool.getInstance().recycleWebView(webView)
        webView = null

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOpenNativeComponent(openComponentBean: OpenNativeComponentBean) {
        val componentName = openComponentBean.component
        // Only "midi_editor" and "check_box" are handled; other component names are ignored.
        if ("midi_editor" == componentName) {
            openMidiEditor(openComponentBean)
        } else if ("check_box" == componentName) {
            showParentValidator(openComponentBean)
        }
    }

    private fun openMidiEditor(openNativeComponentBean: OpenNativeComponentBean) {
        // Args are round-tripped through Gson JSON to turn them into a MusicSetResourceInfo for
        // the editor intent.
        val stringBcm = Gson().toJson(openNativeComponentBean.args)
        val setResourceInfo = Gson().fromJson(stringBcm, MusicSetResourceInfo::class.java)
        val intent = Intent(context, MusicBoadActivityV2::class.java)
        intent.putExtra("data", setResourceInfo)
        context.startActivity(intent)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onIDEStatusEV(statusEV: IDEStatusEV) {
        // Only run events with a known work ID are accumulated into the CODE usage record.
        if (statusEV.isRun && currentWork?.id != null) {
            val ideRecordBean = IDERecordBean("CODE", statusEV.block_num, currentWork!!.id!!)
            RecordReporter.accumulateRecord(ideRecordBean)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoadBcmEV(ideEV: LoadBcmEV) {
        if (ideEV.is_success) {
            onLoadBcmSucceeded(ideEV)
        } else {
            onLoadBcmFailed(ideEV)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUploadPhoto(ev: UpdatePhotoEV) {
        // The reply is deferred: the listener decides how to obtain the photo and later calls
        // setPhoto2Web with its path.
        pendingPhotoEV = ev
        mListenA?.onStateChanged(ev.isActor)
    }

    /**
     * 检查文件是否存在
     */
    private fun isFileExists(path: String): Boolean {
        return !TextUtils.isEmpty(path) && File(path).exists()
    }

    /**
     * 转换为 Base64 Data URI
     */
    private fun toBase64DataUri(path: String): String {
        return "data:image/png;base64," + ImageEncoder.encodeBase64(File(path))
    }

    /**
     * 保存成功回调
     */
    private fun onPhotoSaved(path: String, base64: String) {
        pendingPhotoEV?.handler?.complete(
            JsonMapUtil.toJson(
                "is_success", true, "result", base64, "error_msg", ""
            ).toString()
        )
        // The image file is deleted once its Base64 copy has been sent to the page.
        File(path).delete()
        pendingPhotoEV = null
    }

    /**
     * 保存失败回调
     */
    private fun onPhotoSaveFailed(path: String, throwable: Throwable) {
        pendingPhotoEV?.handler?.complete(
            JsonMapUtil.toJson(
                "is_success", false, "result", throwable, "error_msg", throwable.localizedMessage
            ).toString()
        )
        if (File(path).exists()) File(path).delete()
        pendingPhotoEV = null
    }

    //    回传图片
    @SuppressLint("CheckResult")
    open fun setPhoto2Web(path: String?) {
        // Returns without replying when the path is empty or missing, which leaves pendingPhotoEV
        // in place.
        if (path.isNullOrEmpty() || !File(path).exists()) return

        // The filter re-checks the file; if it vanished in between, the stream ends empty and
        // neither callback runs.
        Observable.just(path)
            .filter { isFileExists(it) }
            .map { toBase64DataUri(it) }
            .compose(RxSchedulers.applySchedulers())
            .subscribe(
                { base64 -> onPhotoSaved(path, base64) }, { throwable -> onPhotoSaveFailed(path, throwable) }
            )
    }

    //ide请求更新录音资源
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSaveMusicResource(setResourceBean: SetResourceBean) {
        // loadView is non-null only after initView, so music requests arriving before the IDE is
        // set up are dropped.
        if (loadView != null) {
            IdeBridge.sendResourceData(setResourceBean)
        }
    }

    //ide向底层请求修改bgm
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun sycMusicState(syncMusicStateBean: SyncMusicStateBean) {
        if (loadView != null) {
            IdeBridge.postNativeMessage(
                syncMusicStateBean.audio_tag, syncMusicStateBean.msg, syncMusicStateBean.eventType
            )
        }
    }

    /**
     * native代码块回传
     */
    @Subscribe
    fun onNativeEvent(ev: NativeEV) {
        // Without a threadMode, EventBus delivers this on the posting thread; params, when
        // present, are passed as a single-element argument array.
        webView?.callHandler(ev.method, ev.params?.let { arrayOf(it) }, ev.back)
    }


    /**
     * 页面加载完毕之后回调 准备开始项目
     */
    override fun onPageFinished(finished: Boolean) {
        if (pageFinished) return
        pageFinished = true
        loadWork()
        // After loading starts, configures the IDE page: materials authorization, course and term
        // IDs ("0" when absent), false for the exit and upload button toggles, and explore mode.
        IdeBridge.setMaterials("", "JK", PrefsHelper.isMaterialsAuthorized())
        //设设置课件id
        IdeBridge.setExtensionConfig(
            (courseIde?.course_id?.toString() ?: "0"), (courseIde?.course_term_id?.toString() ?: "0")
        )
        //是否隐藏推出按钮
        IdeBridge.toggleExitButton(false)
        //是否隐藏上传button
        IdeBridge.toggleUploadButton(false)
        IdeBridge.setExploreMode(true)
    }

    /**
     * 保存页面数据
     */
    override fun onSaveInstanceState(): Parcelable? {
        val bundle = Bundle()
        // Wraps the parent state and loadCompleted under "super" and "isComplete";
        // onRestoreInstanceState expects exactly this Bundle.
        bundle.putParcelable("super", super.onSaveInstanceState())
        bundle.putBoolean("isComplete", loadCompleted)
        return bundle
    }

    /**
     * 恢复页面
     */
    override fun onRestoreInstanceState(state: Parcelable?) {
        val bundle = state as Bundle?
        val mState = bundle!!.getParcelable<Parcelable>("super")
        loadCompleted = bundle.getBoolean("isComplete")
        super.onRestoreInstanceState(mState)
    }

    private fun onListenerClick(listener: ClickListener, v: View) {
        listener.onClick(v)
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * 显示dialog的封装
     */
    protected fun showDialog(@LayoutRes layoutId: Int, listener: ClickListener) {
        // Only one reusable dialog is kept: any previous one is dismissed before the new one
        // replaces it.
        if (reusableDialog != null) {
            reusableDialog!!.dismiss()
        }
        reusableDialog = ReusableDialog.Builder(context)
            .setContentLayout(layoutId)
            .setThemeRes(R.style.ReusableDialog_backgroundDim_ok)
            .build()
        if (reusableDialog != null) {
            // The layout must contain a confirmBtn; its clicks go to the listener and are also
            // reported to click tracking.
            reusableDialog!!.findView<View>(R.id.confirmBtn).setOnClickListener {
                onListenerClick(listener, it)
            }
            reusableDialog!!.show()
        }
    }

    private fun showDamageDialog() {
        showDialog(R.layout.dialog_ide_damage, object : ClickListener {
            override fun onClick(v: View) {
                reusableDialog?.dismiss()
            }
        })
    }

    /**
     * bcm替换成功
     */
    private fun showReplaceDialog() {
        showDialog(R.layout.dialog_ide_replace, object : ClickListener {
            override fun onClick(v: View) {
                reusableDialog?.dismiss()
            }
        })
    }

    /**
     * 重置
     */
    private fun showResetDialog() {
        showDialog(R.layout.dialog_ide_reset, object : ClickListener {
            override fun onClick(v: View) {
                reusableDialog?.dismiss()
            }
        })
    }

    /**
     * 增加一个监听器 给个弹窗
     */
    interface ClickListener {
        fun onClick(v: View)
    }

    companion object
}
