/*
 * Gives JavaScript in a WebView page access to native features through @JavascriptInterface
 * methods: copying a link to the clipboard, reporting the app version and user id, checking for
 * and opening WeChat, sharing images to WeChat, playing a click sound, answering a typed
 * postMessage query and saving a base64 image. These methods are called off the main thread, so
 * toasts, permission requests and the error view are posted through host.act.runOnUiThread. Those
 * steps are skipped when host or its activity is null. Saving a photo runs as a chain: a
 * permission request, then SavePermissionAction parses the message, DecodeImageAction decodes and
 * writes the bitmap on an io thread, and SaveImageObserver reports back on the main thread.
 * Several paths also send a "ShareReportEvent" broadcast.
 */
package cn.melberix.android.kids.lite.web

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.webkit.JavascriptInterface
import cn.melberix.android.kids.b2c.R
import cn.melberix.android.kids.b2c.wxapi.WXEntryActivity
import cn.melberix.android.kids.lite.KidsApplication
import cn.melberix.android.kids.lite.audio.SoundPoolManager
import cn.melberix.android.kids.lite.common.display.AppVersionUtils
import cn.melberix.android.kids.lite.common.ui.GsonUtils
import cn.melberix.android.kids.lite.common.ui.JsBridgeBaseBean
import cn.melberix.android.kids.lite.componentbase.logging.Logger
import cn.melberix.android.kids.lite.utils.BitmapUtils
import cn.melberix.android.kids.lite.utils.ClipboardUtils
import cn.melberix.android.kids.lite.utils.CommonUtils
import cn.melberix.android.kids.lite.utils.FileUtils
import cn.melberix.android.kids.lite.utils.LoadingHelper
import cn.melberix.android.kids.lite.utils.PermissionHelper
import cn.melberix.android.kids.lite.utils.ToastUtils
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import org.json.JSONException
import org.json.JSONObject
import share.sdk.wechat.api.callback.ShareCallback

/**
 * host is nullable, and every use goes through safe calls, so with no host most methods silently
 * do nothing for the UI.
 */
class JsBridge(val host: WebActivityView?) {
    /**
     * Runs action inline when the caller is already on the main looper; otherwise it posts the
     * action to the host activity.
     */
    fun runOnMainThread(action: () -> Unit) {
        val myLooper = Looper.myLooper()
        val currentLooper = Looper.getMainLooper()
        if (myLooper == currentLooper) {
            action.invoke()
            return
        } else {
            // If the activity is not usable, the action is dropped rather than posted.
            if (CommonUtils.isContextInvalid(host?.act)) {
                return
            }
            host?.act?.runOnUiThread { action.invoke() }
        }
    }

    @JavascriptInterface
    fun copy_link(o: Any?) {
        try {
            // A null argument becomes the string "null", which JSONObject rejects with an
            // exception that the catch below logs.
            val jsonObject = JSONObject(o.toString())
            if (jsonObject.has("url")) {
                val url = jsonObject.getString("url")
                // The !! throws when there is no application instance, and the broad catch absorbs
                // that too.
                val context = KidsApplication.getApplication()!!
                ClipboardUtils.copyText(context, url)
                host?.act?.runOnUiThread { showCopySuccessToast() }
                Logger.info("OldJs", "copy link success" + url)
            } else {
                host?.act?.runOnUiThread { showCopyFailureToast() }
                Logger.info("OldJs", "copy link failed jsonObject.has not url ")
            }
            // The broadcast is sent whether or not the url key was present.
            host?.let {
                host.act?.sendBroadcast(Intent("ShareReportEvent"))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.info("OldJs", "copy link failed " + e.localizedMessage)
        }
    }

    @JavascriptInterface
    fun getAppVersion(o: Any?): String {
        // Returns the same value as get_app_version; the page can call either name.
        val context = KidsApplication.getApplication()
        return AppVersionUtils.getVersionName(context)
    }

    @JavascriptInterface
    fun get_app_version(o: Any?): String {
        val context = KidsApplication.getApplication()
        return AppVersionUtils.getVersionName(context)
    }

    @JavascriptInterface
    fun get_user_id(o: Any?): Long {
        // Yields 0 when there is no host.
        return host?.userID ?: 0L
    }

    @JavascriptInterface
    fun is_wechat_installed(o: Any?): String {
        // The page receives the string "true" or "false", not a boolean.
        return if (LoadingHelper(host?.act).isWechatInstalled()) {
            "true"
        } else "false"
    }

    @JavascriptInterface
    fun native_login(o: Any?) {
        host?.act?.let {
            it.runOnUiThread { doNothing() }
        }
    }

    private fun doNothing() {

    }

    private fun showCopySuccessToast() {
        ToastUtils.showResToast(R.string.copy_link_success, true)
    }

    private fun showCopyFailureToast() {
        ToastUtils.showResToast(R.string.copy_link_failure, true)
    }

    /**
     * open wx app
     */
    @JavascriptInterface
    fun open_wechat_official_account(msg: Any): String {
        // The argument's string form is copied to the clipboard before WeChat is opened.
        val code = msg.toString()
        ClipboardUtils.copyTextWithToast(host?.act, code, false)
        host?.act?.runOnUiThread { showBuyCourseOpenedToast() }
        // The return value tells the page whether openWechat reported success; on failure a toast
        // is also posted.
        return if (LoadingHelper(host?.act).openWechat()) {
            "success"
        } else {
            host?.act?.runOnUiThread { showWxOpenFailedToast() }
            "fail"
        }
    }

    private fun showBuyCourseOpenedToast() {
        ToastUtils.showResToast(R.string.buy_course_has_cpoy_opening_text, true)
    }

    private fun showWxOpenFailedToast() {
        ToastUtils.showResToast(R.string.buy_course_cannot_open_wx_text)
    }

    @JavascriptInterface
    fun playClickVoice(o: Any?) {
        host?.act?.runOnUiThread { playClickSound() }
    }

    private fun playClickSound() {
        SoundPoolManager.getInstanceLazy().play(R.raw.click_ui_audio)
    }

    @JavascriptInterface
    fun postMessage(msg: Any): String? {
        try {
            // Only a bean whose type is "GET_APP_INFO" produces a reply. Any other type, a null
            // bean or any parse error returns null to the page.
            val bean = GsonUtils.getGson().fromJson(msg.toString(), JsBridgeBaseBean::class.java)
            return when (bean?.type) {
                "GET_APP_INFO" -> CourseAppInfo.toJsonString()
                else -> null
            }
        } catch (e: Throwable) {
            return null
        }
    }

    @SuppressLint("CheckResult")
    @JavascriptInterface
    fun save_photo(msg: Any) {
        // The permission request is started from the UI thread; the actual save continues in
        // SavePermissionAction once the result arrives.
        host?.act?.let {
            it.runOnUiThread { requestStoragePermissionAndSave(this, msg) }
        }
    }

    private fun requestStoragePermissionAndSave(bridge: JsBridge, msg: Any) {
        val action = SavePermissionAction(msg, bridge)
        // The callback object receives true or false from PermissionHelper, and that flag decides
        // whether the image is saved.
        PermissionHelper.requestPermissions(bridge.host?.act!!, "需要存储权限",
                "我们需要您的同意使用相册存储的权限，才能帮助您使用保存图片的功能。",
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), action)
    }

    @JavascriptInterface
    fun share_wechat_session(o: Any?) {
        // Posts a check that shows a hint if WeChat is missing; the share code below runs
        // independently of that check.
        host?.act?.let {
            it.runOnUiThread { showWxNotInstalledForSession() }
        }
        try {
            val jsonObject = JSONObject(o.toString())
            // Without an image_base64 key nothing is shared and nothing is reported to the page.
            if (jsonObject.has("image_base64")) {
                val weChatEntryActivity = WXEntryActivity()
                // listeneWxResp is called with the application context before the share is
                // started.
                weChatEntryActivity.listeneWxResp(KidsApplication.getApplication())
                val image_base64 = jsonObject.getString("image_base64")
                val context = KidsApplication.getApplication()!!
                // On success the callback toasts and broadcasts "ShareReportEvent"; failure and
                // cancel are only logged.
                LoadingHelper(context).shareToSession(image_base64, object : ShareCallback {
                    override fun onSuccess(message: String) {
                        host?.act?.runOnUiThread { showShareSuccessToast() }
                        Logger.info("OldJs", "share wechat friend success")
                        host?.act?.sendBroadcast(Intent("ShareReportEvent"))
                    }

                    private fun showShareSuccessToast() {
                        ToastUtils.showResToast(R.string.study_report_share_success_text, true)
                    }

                    override fun onFailure(message: String) {
                        Logger.info("OldJs", "share wechat friend onFailure = $message")
                    }

                    override fun onCancel(message: String) {
                        Logger.info("OldJs", "share wechat onCancel = $message")
                    }
                })
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            Logger.info("OldJs", "share wechat friend  = " + e.localizedMessage)
        }
    }

    private fun showWxNotInstalledForSession() {
        val application = KidsApplication.getApplication()!!
        if (!LoadingHelper(application).api.isWXAppInstalled) {
            ToastUtils.showResToast(R.string.wx_not_installed_hint)
        }
    }

    @JavascriptInterface
    fun share_wechat_timeline(o: Any?) {
        // Same flow as share_wechat_session, but it goes through shareToTimeline.
        host?.act?.let {
            it.runOnUiThread { showWxNotInstalledForTimeline() }
        }
        try {
            val jsonObject = JSONObject(o.toString())
            if (jsonObject.has("image_base64")) {
                val image_base64 = jsonObject.getString("image_base64")
                val weChatEntryActivity = WXEntryActivity()
                weChatEntryActivity.listeneWxResp(KidsApplication.getApplication())
                val context = KidsApplication.getApplication()!!
                // Success toasts and broadcasts; failure and cancel only log.
                LoadingHelper(context).shareToTimeline(image_base64, object : ShareCallback {
                    override fun onSuccess(message: String) {
                        host?.act?.runOnUiThread { showShareSuccessToast() }
                        Logger.info("OldJs", "share wechat1 success")
                        host?.act?.sendBroadcast(Intent("ShareReportEvent"))
                    }

                    private fun showShareSuccessToast() {
                        ToastUtils.showResToast(R.string.study_report_share_success_text, true)
                    }

                    override fun onFailure(message: String) {
                        Logger.info("OldJs", "share wechat1 onFailure = $message")
                    }

                    override fun onCancel(message: String) {
                        Logger.info("OldJs", "share wechat1 onCancel = $message")
                    }
                })
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            Logger.info("OldJs", "share wechat1 = " + e.localizedMessage)
        }
    }

    private fun showWxNotInstalledForTimeline() {
        val application = KidsApplication.getApplication()!!
        if (!LoadingHelper(application).api.isWXAppInstalled) {
            ToastUtils.showResToast(R.string.wx_not_installed_hint)
        }
    }

    @JavascriptInterface
    fun show_failure_view(o: Any?) {
        // showError must touch views, so it is posted to the UI thread.
        host?.act?.let {
            it.runOnUiThread { showFailureView(this) }
        }
    }

    private fun showFailureView(bridge: JsBridge) {
        bridge.host?.showError()
    }

    /**
     * Function object handed to PermissionHelper; it holds the original message and the bridge
     * until the permission result comes back.
     */
    private class SavePermissionAction(private val msg: Any, private val bridge: JsBridge) : (Boolean) -> Unit {
        override fun invoke(permissionGranted: Boolean) {
            onPermissionResult(permissionGranted)
        }

        private fun onPermissionResult(permissionGranted: Boolean) {
            if (permissionGranted) {
                try {
                    // The message is parsed only after permission is granted, so a malformed
                    // message fails silently here with a stack trace.
                    val jsonObject = JSONObject(msg.toString())
                    if (jsonObject.has("image_base64")) {
                        // This runs from the permission callback; runOnMainThread runs it at once
                        // when already on the main thread.
                        bridge.runOnMainThread(DecodeImageAction(jsonObject, bridge))
                    }
                    // The broadcast goes out as soon as decoding is scheduled, before the file is
                    // written, and even when the image key is missing.
                    bridge.host?.let {
                        bridge.host.act?.sendBroadcast(Intent("ShareReportEvent"))
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            } else {
                // A denied permission shows a text toast and saves nothing.
                ToastUtils.showTextToast("权限被禁止，无法保存图片")
            }
        }

        /**
         * Starts the decode-and-save pipeline for the image_base64 value that was already
         * confirmed present.
         */
        private class DecodeImageAction(private val jsonObject: JSONObject, private val bridge: JsBridge) : () -> Unit {
            override fun invoke() {
                val image_base64 = jsonObject.getString("image_base64")
                // emitBitmap runs on an io scheduler and its results are delivered to
                // SaveImageObserver on the Android main thread.
                Observable.create<String> { emitBitmap(image_base64, it) }.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(SaveImageObserver(bridge))
            }

            private fun emitBitmap(image_base64: String, it: ObservableEmitter<String>) {
                // A null result from decodeDataUri ends the stream through onError, so the
                // observer hides loading and shows the failure toast.
                val bitmap = BitmapUtils.decodeDataUri(image_base64)
                //保存文件
                if (bitmap == null) {
                    it.onError(Error("bitmap is null"))
                } else {
                    // The path returned by saveBitmap is emitted once, and then the stream
                    // completes.
                    val fileName = FileUtils.saveBitmap(bitmap)
                    it.onNext(fileName)
                    it.onComplete()
                }
            }

            /**
             * showLoading is called on subscribe, and hideLoading runs on either onError or
             * onComplete, so the two calls stay paired.
             */
            private class SaveImageObserver(private val bridge: JsBridge) : Observer<String> {
                override fun onSubscribe(d: Disposable) {
                    bridge.host?.showLoading()
                }

                override fun onNext(filePath: String) {
                    // If the activity is gone, the scan and the success toast are skipped;
                    // onComplete still hides loading.
                    if (CommonUtils.isContextInvalid(bridge.host?.act)) {
                        return
                    }
                    // The media scanner broadcast lets the gallery index the newly written file.
                    val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                    intent.data = Uri.fromFile(File(filePath))
                    bridge.host?.act?.sendBroadcast(intent)
                    ToastUtils.showResToast(R.string.study_report_pic_save_success_text, true)
                    Logger.info("FileHelper", "savePicFile fileName = $filePath")
                }

                override fun onError(e: Throwable) {
                    bridge.host?.hideLoading()
                    ToastUtils.showResToast(R.string.study_report_pic_save_fail_text)
                    Logger.info("FileHelper", "savePicFile failed : ${e.message}")
                }

                override fun onComplete() {
                    bridge.host?.hideLoading()
                }
            }
        }
    }
}
