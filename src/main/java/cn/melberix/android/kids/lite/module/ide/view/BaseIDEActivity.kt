/*
 * Hosts a block-programming IDE page inside a pooled X5 web view, and switches between loading,
 * error, dialog and normal views as the page reports progress through EventBus events handled by
 * the @Subscribe methods below. init wires the views and the native bridge. addJavascriptObject
 * then registers JsBridge and a web client whose page-finished callback reaches
 * onLoadPageFinished. LoadBcmEV results choose a dialog or the normal view, and those set
 * isLoadComplete, which gates onExitIDE. Photo requests arrive as UpdatePhotoEV, pass a permission
 * check, open an in-page album fragment or KidsActivity, and return to the page as base64 through
 * setPhoto2Web. saveProjectBeforeExit and its failure dialog end by posting ExitIDEEV, whose
 * handler finishes the activity and posts BcmFinishedEvent.
 */
package cn.melberix.android.kids.lite.module.ide.view

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.AssetManager
import android.content.res.Configuration
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import cn.melberix.android.kids.b2c.R
import cn.melberix.android.kids.lite.componentbase.logging.Logger
import cn.melberix.android.kids.lite.bridge.IdeBridge
import cn.melberix.android.kids.lite.bridge.IdeNativeBridge
import cn.melberix.android.kids.lite.network.ServiceManager
import cn.melberix.android.kids.lite.network.ApiService
import cn.melberix.android.kids.lite.network.rx.RxSchedulers
import cn.melberix.android.kids.lite.http.response.ResponseObserver
import cn.melberix.android.kids.lite.module.ide.data.ExitIDEEV
import cn.melberix.android.kids.lite.module.ide.data.ErrorMessages
import cn.melberix.android.kids.lite.module.ide.data.GlideImageLoader
import cn.melberix.android.kids.lite.module.ide.data.IDERecordBean
import cn.melberix.android.kids.lite.module.ide.data.IDEStatusEV
import cn.melberix.android.kids.lite.module.ide.data.LoadBcmEV
import cn.melberix.android.kids.lite.module.ide.data.MobSizeEV
import cn.melberix.android.kids.lite.module.ide.data.OrientationEV
import cn.melberix.android.kids.lite.module.ide.data.SizeEV
import cn.melberix.android.kids.lite.module.ide.data.UpdatePhotoEV
import cn.melberix.android.kids.lite.module.main.data.BcmFinishedEvent
import cn.melberix.android.kids.lite.module.main.data.FlagBean
import cn.melberix.android.kids.lite.module.main.data.HomeEvent
import cn.melberix.android.kids.lite.utils.MelbeRixAccountHelper
import cn.melberix.android.kids.lite.utils.DeviceUtils
import cn.melberix.android.kids.lite.utils.PermissionHelper
import cn.melberix.android.kids.lite.utils.RecordReporter
import cn.melberix.android.kids.lite.views.LoadView
import cn.melberix.android.kids.lite.views.ReusableDialog
import cn.melberix.android.kids.lite.web.DsbridgeWebClient
import cn.melberix.android.kids.lite.web.PageFinishedListener
import cn.melberix.android.kids.lite.web.WebViewPool
import cn.melberix.android.sketch.album.AlbumListener
import cn.melberix.android.sketch.album.KidsFragment
import com.melberix.liu.block.NewIDEActivity
import com.melberix.liu.block.bridge.JsBridge
import com.melberix.liu.block.util.ImageEncoder
import com.melberix.liu.block.utils.JsonMapUtil
import com.melberix.liu.block.bean.JsRebodyBean
import com.melberix.liu.musicsketch.SetResourceBean
import com.melberix.liu.musicsketch.SyncMusicStateBean
import com.google.gson.Gson
import com.networkbench.agent.impl.instrumentation.NBSWebChromeX5Client
import io.reactivex.Observable
import java.io.File
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import okhttp3.ResponseBody
import wendu.dsbridge.X5DWebView

/** The IDE page, handed the app's API base (api=) that its own requests go to. */
fun idePageUrl() = "file:///android_asset/webpage/index.html?api_env=production&api=" +
    android.net.Uri.encode(ServiceManager.getInstance().getRetrofit().baseUrl().toString())

/**
 * Subclasses supply workId and openBcm; the rest of the IDE lifecycle, dialogs and event handling
 * live here.
 */
abstract class BaseIDEActivity : NewIDEActivity(), PageFinishedListener {
    // Used as the work id in every IDERecordBean built here and in the BcmFinishedEvent posted on
    // exit.
    abstract val workId: String

    protected lateinit var ideView: ConstraintLayout
    // Compared with curOpenMethods in onLoadBcmSuccessed: when the two differ after a normal load,
    // the reset dialog is shown instead of the plain view.
    protected var firstOpenMethods = 0
    protected var curOpenMethods = 0
    private lateinit var loadView: LoadView
    private var mAnimation: AnimationDrawable? = null
    private var mDialog: ReusableDialog? = null
    private var mIDEModel: IdeNativeBridge? = null
    private var alum_content: FrameLayout? = null
    private var webViewClient: DsbridgeWebClient? = null
    var updatePhotoEV: UpdatePhotoEV? = null
    // Set to true only by showNormal and showError. onExitIDE does nothing while it is false, and
    // it is kept across recreation under the key "load".
    var isLoadComplete: Boolean = false
    // Created in init on the main looper; the save-failure dialog uses it with !!, so that dialog
    // must not be reached before init has run.
    var handler: Handler? = null
    var kidsFragment: KidsFragment? = null

    companion object {
        const val EXTRA_TAB = "tab"
        const val EXTRA_MEDIA = "media"
        const val OPEN_EXSIT_PROJECT: Int = 1
        const val OPEN_DEFAULT_PROJECT: Int = 2

        const val OPEN_ONLINE_PROJECT: Int = 3
        const val OPEN_ONLINE_BCM: Int = 4
        const val EXTRA_DATA: String = "data"
        const val TAG = "BaseIDEActivity"
    }

    override fun init() {
        // addJavascriptObject hands mIDEModel to JsBridge, so the native bridge has to exist by
        // then; onDestroy recycles it.
        mIDEModel = IdeNativeBridge(this)
        ideView = findViewById(R.id.layout_ide)
        loadView = findViewById(R.id.loadView)
        alum_content = findViewById(R.id.alum_content)
        // The retry button on the load view shows the rocket again and asks the subclass to reopen
        // the project.
        loadView.getView<View>(R.id.ivBtn).setOnClickListener {
            showLoading()
            openBcm()
        }
        showLoading()
        // Tapping the error area only hides the load view; it does not retry.
        loadView.getView<View>(R.id.root_error).setOnClickListener { loadView.setVisibility(View.GONE) }
        handler = Handler(Looper.getMainLooper())
        //空闲时执行一次后即移除
        Looper.myQueue().addIdleHandler {
            false
        }


    }

    abstract fun openBcm()

    override fun getAssets(): AssetManager = resources.assets
    override fun addJavascriptObject() {
        //X5浏览器调试开关 关闭
        X5DWebView.setWebContentsDebuggingEnabled(false)
        mDsbridge = JsBridge(mIDEModel)
        // Copied to a local value so the null check smart-casts, since the inherited property is
        // mutable and nulled in onDestroy.
        val webview = webview
        if (webview != null) {
            webview.addJavascriptObject(mDsbridge, null)
            NBSWebChromeX5Client.addWebViewBridge(webview)
            webViewClient = DsbridgeWebClient(this)
            webview.webViewClient = webViewClient
        }

        // The page URL is handed to the web client class even when no web view exists yet.
        DsbridgeWebClient.setPageUrl(url())
    }

    override fun onPageFinished(p0: Boolean) {
        onLoadPageFinished()
    }

    override fun url() = idePageUrl()
    // The web view comes from the shared pool and is inserted at index 0 of ideView, so it is
    // drawn beneath the other children of that layout.
    override fun createWebview(): X5DWebView {
        val pool = WebViewPool.getInstance()
        val x5DWebView = pool.obtainWebView(this)
        ideView.addView(x5DWebView, 0)
        return x5DWebView
    }

    // Tears down in order: dialog, native bridge, JS bridge, client listener, then returns the web
    // view to the pool. The field is nulled before super so the event handlers that check webview
    // stop forwarding.
    override fun onDestroy() {
        mDialog?.dismiss()
        mIDEModel?.recycle()
        mDsbridge?.destroy()
        webViewClient?.clearListener()

        val pool = WebViewPool.getInstance()
        pool.recycleWebView(webview)
        webview = null
        super.onDestroy()
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        // A missing key restores as true, so exit is allowed after recreation by default.
        isLoadComplete = savedInstanceState.getBoolean("load", true)
        super.onRestoreInstanceState(savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("load", isLoadComplete)
    }

    /**
     * 停止IDE运行
     */
    protected open fun stopIDE() {
        IdeBridge.stopProject()
    }

    /**
     * 页面加载完成回调
     */
    protected open fun onLoadPageFinished() {}
    protected open fun onLoadBcmFailured(ideEV: LoadBcmEV) {}

    /**
     * 退出IDE
     */
    public open fun onExitIDE() {
        // Exit requests are ignored until loading has ended through showNormal or showError.
        if (!isLoadComplete) {
            return
        }
        // The page is asked whether the work changed. A WORK record is uploaded only when it
        // changed and the user is logged in, while finish runs inside the callback in every case.
        IdeBridge.queryWorkModified { value ->
            if (value) {
                if (MelbeRixAccountHelper.isLoggedIn()) {
                    postIDERecord(IDERecordBean("WORK", 0L, workId))
                }
            }
            finish()
        }
    }

    /**
     * 保存当前工程
     */
    protected fun autoSaveProject() {
        IdeBridge.saveProject(false, null)
    }


    /**
     * 展示打开bcm报错
     */
    protected fun showBcmError() {
        mAnimation?.stop()
        loadView.showErrorView()
    }

    // Marks loading complete so the user can still exit. The code is looked up in
    // ErrorMessages.MESSAGES; a missing or empty entry shows the generic network error text
    // instead.
    protected fun showError(code: String) {
        isLoadComplete = true
        mAnimation?.stop()
        loadView.showError()
        val text = loadView.getView(R.id.tvErr) as TextView
        text.text = if (TextUtils.isEmpty(ErrorMessages.MESSAGES[code]))
            "网络加载异常"
        else
            ErrorMessages.MESSAGES[code]
    }

    // The rocket animation drawable is loaded once and reused; each call reattaches it as the
    // image background and restarts it.
    protected fun showLoading() {
        loadView.showLoading()
        if (mAnimation == null) {
            mAnimation = resources.getDrawable(R.drawable.anim_rocket) as AnimationDrawable
        }
        val imageView = (loadView.getView(R.id.ivAnim) as ImageView)
        imageView.background = mAnimation
        mAnimation?.start()
    }

    // The confirm button of the damage dialog closes the activity; the fixed and reset dialogs
    // below only dismiss themselves.
    protected fun showDamageDialog() {
        showNormal()
        createDialog(R.layout.dialog_ide_damage, object : ButtonClickListener {
            override fun onClick(v: View) {
                mDialog?.dismiss()
                finish()
            }
        })
    }

    /**
     * 设置背景为正常的界面
     */
    protected fun showNormal() {
        isLoadComplete = true
        mAnimation?.stop()
        loadView.hide()
    }

    protected fun showFixedDialog() {
        showNormal()
        createDialog(R.layout.dialog_ide_replace, object : ButtonClickListener {
            override fun onClick(v: View) {
                mDialog?.dismiss()
            }
        })
    }

    protected fun showResetDialog() {
        showNormal()
        createDialog(R.layout.dialog_ide_reset, object : ButtonClickListener {
            override fun onClick(v: View) {
                mDialog?.dismiss()
            }
        })
    }

    interface ButtonClickListener {
        fun onClick(v: View)
    }

    // Only one dialog is tracked at a time: the previous one is dismissed before a new one is
    // built. The new one is shown only while the activity is neither finishing nor destroyed, and
    // onDestroy dismisses whatever mDialog holds last.
    protected fun createDialog(@LayoutRes layoutId: Int, clickListener: ButtonClickListener?) {
        mDialog?.dismiss()
        val dialog = ReusableDialog.Builder(this)
            .setContentLayout(layoutId)
            .setThemeRes(R.style.ReusableDialog_backgroundDim_ok)
            .build()
        mDialog = dialog
        if (dialog != null) {
            // Every dialog layout passed here is expected to contain a view with id confirmBtn,
            // which forwards to the given listener.
            dialog.findView<View>(R.id.confirmBtn).setOnClickListener {
                clickListener?.onClick(it)
            }
            if (!isDestroyed && !isFinishing) {
                dialog.show()
            }
        }
    }

    /**
     * 加载完成
     */
    open fun onLoadBcmSuccessed(ideEV: LoadBcmEV) {
        // Only events whose source is "normal" change the screen. For example, code
        // "bcm_was_fixed_up" gives the fixed dialog. Any other code with curOpenMethods 2 and
        // firstOpenMethods 1 gives the reset dialog, and equal values give the plain view; all
        // three paths call showNormal.
        if ("normal" == ideEV.source) {
            if (ideEV.code == "bcm_was_fixed_up") {
                showFixedDialog()
            } else {
                if (curOpenMethods != firstOpenMethods) {
                    showResetDialog()
                } else {
                    showNormal()
                }
            }
        }
    }

    private fun postIDERecord(bean: IDERecordBean) {
        // Upload is fire-and-forget: success and failure callbacks are empty, so a failed record
        // upload is not retried or reported.
        ServiceManager.getInstance().create(ApiService::class.java).uploadIdeRecord(bean)
            .compose(RxSchedulers.applySchedulers()).subscribe(object : ResponseObserver<ResponseBody>() {
                override fun onSuccess(response: ResponseBody?) {
                }

                override fun onFailure(code: Int, msg: String) {
                }
            })
    }

    /**
     * 监听解析bcm完成
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoadBcmEV(ideEV: LoadBcmEV) {
        // Splits parse results into the success hook above and the overridable failure hook; every
        // event is logged either way.
        if (ideEV.is_success) {
            onLoadBcmSuccessed(ideEV)
        } else {
            onLoadBcmFailured(ideEV)
        }
        Logger.info(TAG, ideEV)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onExitIDEEV(ev: ExitIDEEV) {
        // BcmFinishedEvent is posted even when onExitIDE returned early because loading had not
        // completed.
        onExitIDE()
        EventBus.getDefault().post(BcmFinishedEvent(workId))
    }

    /**
     * 监听是否显示视频
     */
    open fun onSketchVideoShow(show: Boolean) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun sycMusicState(syncMusicStateBean: SyncMusicStateBean) {
        // Music messages are dropped once the web view has been released.
        if (webview != null) {
            IdeBridge.postNativeMessage(
                syncMusicStateBean.audio_tag,
                syncMusicStateBean.msg,
                syncMusicStateBean.eventType
            )
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSaveMusicResource(setResourceBean: SetResourceBean) {
        if (webview != null) {
            IdeBridge.sendResourceData(setResourceBean)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUploadPhoto(ev: UpdatePhotoEV) {
        // Kept so setPhoto2Web can answer this event's handler once a picture comes back, possibly
        // later from onActivityResult.
        this.updatePhotoEV = ev
        showAlum(ev)
    }

    private fun showAlum(ev: UpdatePhotoEV) {
        // Both storage permissions must be granted; on refusal the callback does nothing and the
        // page's handler is not answered here.
        PermissionHelper.requestPermissions(
            this,
            "需要存储权限",
            "我们需要您的同意使用相册存储的权限，才能帮助您使用相册的内容进行创作。",
            arrayOf(
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE"
            )
        ) { success ->
                if (success) {
                    val isTablet = DeviceUtils.isTablet(this)
                    // Only a tablet in portrait shows the album as a fragment inside alum_content;
                    // every other case starts KidsActivity for a result with request code 1123.
                    if (isTablet && resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
                    ) {
                        val beginTransaction = supportFragmentManager.beginTransaction()
                        kidsFragment = KidsFragment.newInstance(
                            false,
                            ev.isActor,
                            GlideImageLoader.getInstance(),
                            object : AlbumListener {
                                override fun onPicked(path: String) {
                                    setPhoto2Web(path)
                                    // After a pick, onCancel is reused to remove the fragment, so
                                    // picking and cancelling both close the album.
                                    onCancel()
                                }

                                override fun onCancel() {
                                    if (kidsFragment != null) {
                                        val ft = supportFragmentManager.beginTransaction()
                                        ft.remove(kidsFragment!!)
                                        // commitAllowingStateLoss lets the removal go through even
                                        // after the activity state has been saved.
                                        ft.commitAllowingStateLoss()
                                    }
                                }
                            })
                        // Crop bounds follow the IDE area: for example, a 1200x800 ideView with a
                        // 48 px bottom margin gives options (tablet, 1200, 800, 48). Layout params
                        // without margins give 0.
                        kidsFragment?.let {
                            val isTablet = DeviceUtils.isTablet(this)
                            val paramsTop = ideView.layoutParams
                            it.setCropOptions(
                                isTablet, ideView.width, ideView.height,
                                if (paramsTop is ViewGroup.MarginLayoutParams) {
                                    paramsTop.bottomMargin
                                } else {
                                    0
                                }
                            )
                        }
                        // The cutting state is broadcast as FlagBean so other listeners can react
                        // while the user crops.
                        kidsFragment?.setCutListener { isCutting ->
                            EventBus.getDefault().post(FlagBean(isCutting))
                        }
                        // replace swaps out any album fragment already in alum_content rather than
                        // stacking a second one.
                        beginTransaction.replace(R.id.alum_content, kidsFragment!!)
                        beginTransaction.commitAllowingStateLoss()
                    } else {
                        val width = ideView.width
                        val height = ideView.height
                        val params = ideView.layoutParams
                        // The IDE area's width, height and bottom margin are passed so the
                        // activity can match the crop to it, as the fragment path does.
                        KidsActivity.startKids(
                            this,
                            1123,
                            width,
                            height,
                            if (params is ViewGroup.MarginLayoutParams) {
                                params.bottomMargin
                            } else {
                                0
                            },
                            ev.isActor
                        )
                    }
                }
            }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 1123 matches the request code used for KidsActivity. The result code is not checked; a
        // cancel with no data gives a null path, which setPhoto2Web ignores.
        if (requestCode == 1123) {
            val filePath = data?.getStringExtra("filePath")
            setPhoto2Web(filePath)
        }
    }

    fun setPhoto2Web(filePath: String?) {
        // The path is checked here and again inside the filter; if it is empty or the file is
        // gone, nothing is sent and updatePhotoEV stays set.
        if (!TextUtils.isEmpty(filePath) && File(filePath).exists()) {
            Observable.just(filePath).filter { path -> !TextUtils.isEmpty(path) && File(path).exists() }
                .map { path -> "data:image/png;base64," + ImageEncoder.encodeBase64(File(path)) }
                .compose(RxSchedulers.applySchedulers())
                .subscribe({ base64 ->
                    updatePhotoEV?.handler?.complete(
                        JsonMapUtil.of(
                            "is_success",
                            true,
                            "result",
                            base64,
                            "error_msg",
                            ""
                        ).toString()
                    )
                    File(filePath).delete()
                    updatePhotoEV = null
                }) { throwable ->
                    updatePhotoEV?.handler?.complete(
                        JsonMapUtil.of(
                            "is_success",
                            false,
                            "result",
                            throwable,
                            "error_msg",
                            throwable?.localizedMessage
                        ).toString()
                    )
                    if (File(filePath).exists()) {
                        File(filePath).delete()
                    }
                    updatePhotoEV = null
                }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOrientationEV(ev: OrientationEV) {
        // Only switches between the two sensor orientations; any other requested orientation is
        // left unchanged by these events.
        if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE && ev.orientation == OrientationEV.Orientation.portrait) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
        }
        if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT && ev.orientation == OrientationEV.Orientation.landscape) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onHomeEvent(ev: HomeEvent) {
        // Moving the app to the background stops the running project.
        if (!ev.isForeground) {
            stopIDE()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onIDEStatusEV(ev: IDEStatusEV) {
        // Each run event adds a CODE record carrying its block count through RecordReporter, not
        // through postIDERecord.
        if (ev.isRun) {
            RecordReporter.accumulateRecord(IDERecordBean("CODE", ev.block_num, workId))
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMobSizeEv(ev: MobSizeEV) {
        // Null params keep the current layout, but the visibility flag is applied in every case.
        if (ev.mParams != null) {
            ideView.layoutParams = ev.mParams
        }
        ideView.visibility = if (ev.show) View.VISIBLE else View.GONE
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSizeEV(ev: SizeEV) {
        if (ev.mParams != null) {
            // The constraints of the root layout with id h5 are cloned, the IDE area's width and
            // height are set, its bottom is pinned to the parent with the given margin, and the
            // set is applied back to that layout.
            val set = ConstraintSet()
            set.clone(findViewById<ConstraintLayout>(cn.melberix.android.kids.lite.R.id.h5))
            set.constrainWidth(R.id.layout_ide, ev.mParams!!.width)
            set.constrainHeight(R.id.layout_ide, ev.mParams!!.height)
            set.connect(
                R.id.layout_ide,
                ConstraintSet.BOTTOM,
                ConstraintSet.PARENT_ID,
                ConstraintSet.BOTTOM,
                ev.mParams!!.bottomMargin
            )
            set.applyTo(findViewById(cn.melberix.android.kids.lite.R.id.h5))
        }
        ideView.visibility = if (ev.show) View.VISIBLE else View.GONE
    }

    /**
     * 真正保存并退出
     */
    fun saveProjectBeforeExit() {
        // A null reply, is_success false or unparsable JSON each open the failure dialog. Only a
        // successful save posts ExitIDEEV, which then finishes through onExitIDEEV.
        IdeBridge.saveProjectWithCallback(true) {
            if (null == it) {
                //保存失败
                showSaveProjectFailureDialog(null)
                Logger.warn(TAG, "showSaveProjectFailureDialog1")
                return@saveProjectWithCallback
            }
            try {
                val jsBean = Gson().fromJson(it.toString(), JsRebodyBean::class.java)
                if (jsBean.is_success) {
                    EventBus.getDefault().post(ExitIDEEV())
                } else {
                    showSaveProjectFailureDialog(jsBean.error_msg)
                    Logger.warn(TAG, "saveFailed1" + jsBean.error_msg)
                }
            } catch (e: Exception) {
                // json 解析异常
                showSaveProjectFailureDialog(null)
                Logger.warn(TAG, "saveFailed2" + e.localizedMessage)
            }
        }
    }

    /**
     * 展示保存工程失败弹窗
     */
    private fun showSaveProjectFailureDialog(message: String?) {
        // Posted to ideView so the dialog is built on the main thread even if the save callback
        // arrives elsewhere.
        ideView.post {
            val realErrorMessage = ErrorMessages.MESSAGES[message]
            // If the message key finds no text, including a null message, the text stored under
            // "load_bcm_error" is used instead.
            val compatMessage = if (realErrorMessage.isNullOrEmpty()) {
                ErrorMessages.MESSAGES["load_bcm_error"]
            } else {
                realErrorMessage
            }.toString()
            val dialog =
                V3PromoteDialog(this)
            dialog.setContent(compatMessage)
            dialog.setPromoteTitle(getString(R.string.save_fail_prompt))
            dialog.setLeftText(getString(R.string.not_save_exit))
            dialog.setRightText(getString(R.string.retry))
            dialog.setShowExitButton(true)
            dialog.setClickCallback(object :
                V3PromoteDialog.PromoteClickCallback {
                // Both leaving options dismiss first and post ExitIDEEV 100 ms later, so exit runs
                // without saving.
                override fun onExitClick() {
                    dialog.dismiss()
                    handler!!.postDelayed({
                        EventBus.getDefault().post(ExitIDEEV())
                    }, 100)
                }

                override fun onRightClick() {
                    dialog.dismiss()
                    // Retry runs the whole save again, so a second failure opens a new copy of
                    // this dialog.
                    saveProjectBeforeExit()
                }

                override fun onLeftClick() {
                    dialog.dismiss()
                    handler!!.postDelayed({
                        EventBus.getDefault().post(ExitIDEEV())
                    }, 100)
                }
            })
            dialog.show()
        }
    }
}
