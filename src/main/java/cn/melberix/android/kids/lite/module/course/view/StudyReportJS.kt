/*
 * A bridge object that a web page calls to copy a link, read the app version, save a base64 image,
 * or share one to a chat session or timeline. Bridge calls may arrive off the main thread, so
 * toasts and permission requests are posted through activity.runOnUiThread or changeToMainThread.
 * Saving passes through PermissionCallback. SaveImageAction then decodes and writes the file on an
 * IO thread, and PicSaveObserver reports back on the main thread while toggling the host's loading
 * view. Copy, save and successful shares send a "ShareReportEvent" broadcast.
 */
package cn.melberix.android.kids.lite.module.course.view

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.webkit.JavascriptInterface
import androidx.appcompat.app.AppCompatActivity
import cn.melberix.android.kids.b2c.R
import cn.melberix.android.kids.b2c.wxapi.WXEntryActivity
import cn.melberix.android.kids.lite.KidsApplication
import cn.melberix.android.kids.lite.common.display.AppVersionUtils
import cn.melberix.android.kids.lite.componentbase.logging.Logger
import cn.melberix.android.kids.lite.utils.BitmapUtils
import cn.melberix.android.kids.lite.utils.ClipboardUtils
import cn.melberix.android.kids.lite.utils.CommonUtils
import cn.melberix.android.kids.lite.utils.FileUtils
import cn.melberix.android.kids.lite.utils.LoadingHelper
import cn.melberix.android.kids.lite.utils.PermissionHelper
import cn.melberix.android.kids.lite.utils.ToastUtils
import cn.melberix.android.kids.lite.web.CommonWebActivity
import cn.melberix.android.kids.lite.web.CommonWebActivity2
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

class StudyReportJS(var activity: AppCompatActivity) {

    val TAG: String = "StudyReportJS"

    /**
     * Runs the block at once on the main thread. From any other thread it posts the block to the
     * UI thread, or drops it silently when CommonUtils reports the activity invalid.
     */
    fun changeToMainThread(runnable: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable()
        } else {
            if (CommonUtils.isContextInvalid(activity)) {
                return
            }
            activity.runOnUiThread {
                runnable()
            }
        }
    }

    @JavascriptInterface
    fun copy_link(msg: Any?) {
        try {
            val jsonObject = JSONObject(msg.toString())
            if (jsonObject.has("url")) {
                val url = jsonObject.getString("url")
                ClipboardUtils.copyText(KidsApplication.application!!, url)
                activity?.runOnUiThread {
                    ToastUtils.showResToast(R.string.copy_link_success, true)
                }
                Logger.info(TAG, "copy link success${url}")
            } else {
                activity?.runOnUiThread {
                    ToastUtils.showResToast(R.string.copy_link_failure, true)
                }
                Logger.info(TAG, "copy link failed jsonObject.has not url ")

            }
            activity?.sendBroadcast(Intent("ShareReportEvent"))
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.info(TAG, "copy link failed ${e.localizedMessage}")
        }

    }

    @JavascriptInterface
    fun getAppVersion(msg: Any?): String {
        return AppVersionUtils.getVersionName(KidsApplication.application)
    }

    @SuppressLint("CheckResult")
    @JavascriptInterface
    fun save_photo(msg: Any) {
        activity?.runOnUiThread {
            PermissionHelper.requestPermissions(
                activity,
                "需要存储权限",
                "我们需要您的同意使用存储的权限，才能帮助您使用保存图片的功能",
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                PermissionCallback(msg, this)
            )
        }
    }

    /**
     * 分享到微信会话
     */
    @JavascriptInterface
    fun share_wechat_session(msg: Any?) {
        // The install check only shows a hint, and the share below is attempted either way.
        // Because the check is posted, its toast may appear after the share starts.
        activity?.runOnUiThread {
            if (!LoadingHelper(KidsApplication.application!!).api.isWXAppInstalled) {
                ToastUtils.showResToast(R.string.wx_not_installed_hint)
            }
        }
        try {
            val jsonObject = JSONObject(msg.toString())
            // Without image_base64, nothing is shared or logged.
            if (jsonObject.has("image_base64")) {
                // listeneWxResp is called on a new WXEntryActivity before each share.
                WXEntryActivity().listeneWxResp(KidsApplication.application)
                val imageBase64 = jsonObject.getString("image_base64")
                LoadingHelper(KidsApplication.application!!).shareToSession(
                    imageBase64, object : ShareCallback {
                        override fun onCancel(s: String) {
                            Logger.info(TAG, "share wechat onCancel = $s")

                        }

                        override fun onFailure(s: String) {
                            Logger.info(TAG, "share wechat friend onFailure = $s")
                        }

                        // Only a reported success toasts and broadcasts ShareReportEvent; cancel
                        // and failure are just logged.
                        override fun onSuccess(s: String) {
                            activity.runOnUiThread {
                                ToastUtils.showResToast(R.string.study_report_share_success_text, true)
                            }
                            Logger.info(TAG, "share wechat friend success")
                            activity.sendBroadcast(Intent("ShareReportEvent"))
                        }
                    })
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            Logger.info(TAG, "share wechat friend  = ${e.localizedMessage}")
        }
    }

    /**
     * 分享到朋友圈
     */
    @JavascriptInterface
    fun share_wechat_timeline(msg: Any?) {
        activity?.runOnUiThread {
            if (!LoadingHelper(KidsApplication.application!!).api.isWXAppInstalled) {
                ToastUtils.showResToast(R.string.wx_not_installed_hint)
            }
        }
        // Same flow as share_wechat_session, but through shareToTimeline and with its own log
        // texts.
        try {
            val jsonObject = JSONObject(msg.toString())
            if (jsonObject.has("image_base64")) {
                val imageBase64 = jsonObject.getString("image_base64")
                WXEntryActivity().listeneWxResp(KidsApplication.application)
                LoadingHelper(KidsApplication.application!!).shareToTimeline(
                    imageBase64,
                    object : ShareCallback {
                        override fun onCancel(s: String) {
                            Logger.info(TAG, "share wechat1 onCancel = $s")
                        }

                        override fun onFailure(s: String) {
                            Logger.info(TAG, "share wechat1 onFailure = $s")
                        }

                        override fun onSuccess(s: String) {
                            activity.runOnUiThread {
                                ToastUtils.showResToast(R.string.study_report_share_success_text, true)
                            }
                            Logger.info(TAG, "share wechat1 success")
                            activity.sendBroadcast(Intent("ShareReportEvent"))
                        }
                    })
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            Logger.info(TAG, "share wechat1 = ${e.localizedMessage}")
        }
    }

    /**
     * Toggles the loading view only on CommonWebActivity or CommonWebActivity2 hosts. Any other
     * activity, or an invalid context, makes this a no-op.
     */
    fun showLoading(show: Boolean) {
        if (CommonUtils.isContextInvalid(activity)) {
            return
        }
        if (activity is CommonWebActivity) {
            (activity as CommonWebActivity).setLoadViewState(show)
        }
        if (activity is CommonWebActivity2) {
            (activity as CommonWebActivity2).setLoadViewState(show)
        }
    }

    /**
     * Function object handed to PermissionHelper; it is invoked with whether storage access was
     * granted.
     */
    private class PermissionCallback(
        private val msg: Any, private val host: StudyReportJS
    ) : (Boolean) -> Unit {
        override operator fun invoke(hasPermission: Boolean) {
            if (hasPermission) {
                try {
                    val jsonObject = JSONObject(msg.toString())
                    // A parsable msg always broadcasts ShareReportEvent, even without image_base64
                    // and before the asynchronous save finishes. A parse error skips both.
                    if (jsonObject.has("image_base64")) {
                        host.changeToMainThread(SaveImageAction(jsonObject, host))
                    }
                    host.activity?.sendBroadcast(Intent("ShareReportEvent"))
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            } else {
                //没有权限，提示无法保存图片
                ToastUtils.showTextToast("权限被禁止，无法保存图片")
            }
        }

        /**
         * Saving starts through changeToMainThread, so the subscribe runs on the main thread, and
         * with it onSubscribe, which shows the loading view.
         */
        private class SaveImageAction(private val jsonObject: JSONObject, private val host: StudyReportJS) :
            () -> Unit {
            override fun invoke() {
                saveImage()
            }

            private fun saveImage() {
                val imageBase64: String = jsonObject.getString("image_base64")
                // Decoding and writing run on an IO thread, and the observer's callbacks are
                // delivered on the main thread.
                Observable.create { emit: ObservableEmitter<String> ->
                    emitBitmapBase64(imageBase64, emit)
                }.subscribeOn(Schedulers.io()) //请求在新的线程中执行
                    .observeOn(AndroidSchedulers.mainThread()) //请求完成后在主线程更显UI
                    .subscribe(PicSaveObserver(host))
            }

            private fun emitBitmapBase64(imageBase64: String, it: ObservableEmitter<String>) {
                // A data URI that decodes to null ends the stream with onError. A throw from
                // decoding or saving inside create also reaches onError.
                val bitmap = BitmapUtils.decodeDataUri(imageBase64)
                if (bitmap != null) {
                    val filePath: String = FileUtils.saveBitmap(bitmap)
                    it.onNext(filePath)
                    it.onComplete()
                } else {
                    it.onError(Error("bitmap is null"))
                }
            }

            /**
             * Loading is shown on subscribe and hidden by onComplete or onError, one of which ends
             * every run.
             */
            private class PicSaveObserver(private val host: StudyReportJS) : Observer<String> {
                override fun onSubscribe(d: Disposable) {
                    host.showLoading(true)
                }

                override fun onNext(filePath: String) {
                    // When the activity is gone, no scan or toast happens. onComplete still calls
                    // showLoading, which checks validity itself.
                    if (CommonUtils.isContextInvalid(host.activity)) {
                        return
                    }
                    // Asks the media scanner to index the saved file so it appears in the gallery.
                    val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE) //通知图库更新
                    intent.data = Uri.fromFile(File(filePath))
                    host.activity.sendBroadcast(intent)
                    ToastUtils.showResToast(R.string.study_report_pic_save_success_text, true)
                    Logger.info("FileHelper", "savePicFile fileName = $filePath")
                }

                override fun onError(e: Throwable) {
                    host.showLoading(false)
                    ToastUtils.showResToast(R.string.study_report_pic_save_fail_text)
                    Logger.info("FileHelper", "savePicFile failed : " + e.message)
                }

                override fun onComplete() {
                    host.showLoading(false)
                }
            }
        }

    }
}
