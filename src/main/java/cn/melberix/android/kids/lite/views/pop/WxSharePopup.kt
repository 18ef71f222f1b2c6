/*
 * Shows a full-screen WeChat sharing popup for either a link (type 1) or an image passed as a
 * base64 data URI (type 2), picking a portrait or landscape layout from oritation. onCreate hands
 * off to initViews, which looks up the views, sets the save button's icon and label by type and
 * wires every click, while onShow reports the share to analytics. The timeline and chat buttons
 * check that WeChat is installed, route the content through shareByType and register a listener
 * that relays "1" or "0" to jsCallback. The save button either copies the link or saves the
 * rendered image, depending on type.
 */
package cn.melberix.android.kids.lite.views.pop

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Outline
import android.graphics.Rect
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.ImageView
import androidx.core.view.drawToBitmap
import cn.melberix.android.kids.b2c.R
import cn.melberix.android.kids.b2c.wxapi.WXEntryActivity
import cn.melberix.android.kids.lite.KidsApplication
import cn.melberix.android.kids.lite.R.id as LiteId
import cn.melberix.android.kids.lite.common.callback.JsCallback
import cn.melberix.android.kids.lite.common.callback.PermissionCallback
import cn.melberix.android.kids.lite.common.callback.WxRespCallback
import cn.melberix.android.kids.lite.common.display.PermissionRequester
import cn.melberix.android.kids.lite.componentbase.logging.Logger
import cn.melberix.android.kids.lite.componentbase.view.FontTextView
import cn.melberix.android.kids.lite.tracking.AnalyticsReporter
import cn.melberix.android.kids.lite.utils.BitmapUtils
import cn.melberix.android.kids.lite.common.display.ClickThrottle
import cn.melberix.android.kids.lite.utils.ClipboardUtils
import cn.melberix.android.kids.lite.utils.CommonUtils
import cn.melberix.android.kids.lite.utils.FileUtils
import cn.melberix.android.kids.lite.utils.LoadingHelper
import cn.melberix.android.kids.lite.utils.ToastUtils
import com.lxj.xpopup.impl.FullScreenPopupView
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import java.io.File

/**
 * The context must be an Activity, because saveImage casts it; jsCallback may be null, in which
 * case no result is relayed.
 */
@SuppressLint("ViewConstructor")
open class WxSharePopup(
        context: Context,
        val webUrl: String,
        val base64: String,
        val url: String?,
        val title: String?,
        val description: String?,
        val type: Int,
        val jsCallback: JsCallback?,
        var oritation: Int
) : FullScreenPopupView(context) {

    /**
     * View references stay null until initViews runs from onCreate; tvCancel stays null in
     * landscape, so every call on it through ?. does nothing there.
     */
    var ivSave: ImageView? = null
    var ivTimeline: ImageView? = null
    var ivArt: ImageView? = null
    var ivClose: ImageView? = null
    var ivSession: ImageView? = null
    var tvSave: FontTextView? = null
    var tvCancel: FontTextView? = null

    /**
     * Any oritation other than portrait, including the undefined value, selects the landscape
     * layout.
     */
    override fun getImplLayoutId() =
            if (oritation == Configuration.ORIENTATION_PORTRAIT) {
                R.layout.popup_wx_share
            } else {
                R.layout.popup_wx_share_landscape
            }

    override fun onCreate() {
        super.onCreate()
        // initViews looks up views from the layout that getImplLayoutId selected, so it needs the
        // popup created first.
        initViews()
    }

    override fun onShow() {
        super.onShow()
        // Runs on every show and carries only the share type, before the user has picked any
        // channel.
        AnalyticsReporter.reportBrowserShare(webUrl, type)
    }

    private fun initViews() {
        ivSave = findViewById(R.id.iv_save)
        ivTimeline = findViewById(R.id.iv_timeline)
        ivArt = findViewById(R.id.art_view)
        ivClose = findViewById(R.id.iv_close)
        // Only portrait binds the cancel label; landscape instead rounds the corners of the art
        // view.
        if (oritation == Configuration.ORIENTATION_PORTRAIT){
            tvCancel = findViewById(R.id.tv_cancel)
        } else {
            val outLineProvider: ViewOutlineProvider = object : ViewOutlineProvider() {
                override fun getOutline(view: View, outline: Outline) {
                    val myRect = Rect()
                    view.getGlobalVisibleRect(myRect)
                    val leftMargin = 0
                    val topMargin = 0
                    // The outline starts at the view's own origin and takes the view's laid-out
                    // size, so a 400 by 600 view yields a 400 by 600 rounded rect.
                    val selfRect = Rect(0, 0, view.width - leftMargin, view.height - topMargin)
                    outline.setRoundRect(
                        selfRect,
                        resources.getDimension(R.dimen.dp_24)
                    )
                }
            }
            // clipToOutline makes the image draw inside the rounded outline; the landscape layout
            // must contain art_view, or the !! throws.
            ivArt!!.clipToOutline = true
            ivArt!!.outlineProvider = outLineProvider
        }
        ivSession = findViewById(R.id.iv_session)
        tvSave = findViewById(R.id.ftv_save)

        // Types other than 1 and 2 match neither branch, which leaves the layout's default icons
        // and visibilities.
        when (type) {
            SHARE_TYPE_LINK -> {
                ivSave?.setImageResource(R.mipmap.icon_share_copy_url)
                tvSave?.setText(R.string.cm_save_url)
                ivArt?.visibility = View.GONE
                tvCancel?.visibility = View.VISIBLE
                ivClose?.visibility = View.GONE
            }
            SHARE_TYPE_IMAGE -> {
                ivSave?.setImageResource(R.mipmap.icon_share_save)
                tvSave?.setText(R.string.cm_save_icon)
                // A decode failure is only logged, and the art view is still made visible, just
                // without a bitmap.
                try {
                    val bitmap = BitmapUtils.decodeDataUri(base64)
                    ivArt?.setImageBitmap(bitmap)
                } catch (e: Exception) {
                    e.printStackTrace()
                    Logger.error(TAG, "", e)
                }
                ivArt?.visibility = View.VISIBLE
                tvCancel?.visibility = View.GONE
                ivClose?.visibility = View.VISIBLE
            }
        }

        //切换为关闭
        ivClose?.setOnClickListener {
            dismiss()
        }

        // This one helper serves both share buttons, while each install check below builds a fresh
        // helper of its own.
        val shareUtils = LoadingHelper(context)

        //朋友圈
        ivTimeline?.setOnClickListener {
            if (ClickThrottle.isFastClick()) {
                return@setOnClickListener
            }
            // When WeChat is missing, jsCallback receives "0" and nothing is shared or reported.
            if (!LoadingHelper(context).api.isWXAppInstalled) {
                //提示用户没有安装微信
                ToastUtils.showResToast(R.string.wx_not_installed_hint)
                jsCallback?.run {
                    this.onOperationEnd("0")

                } //微信未安装
                return@setOnClickListener
            }

            // Here the share starts before the result listener is registered, whereas the chat
            // button does these two steps in the reverse order.
            shareByType(shareUtils, SendMessageToWX.Req.WXSceneTimeline)
            listenerShareWxResult()
            //分享渠道上报
            AnalyticsReporter.reportBrowserShareChannel(webUrl, type, 1)

        }
        //微信好友
        ivSession?.setOnClickListener {
            if (ClickThrottle.isFastClick()) {
                return@setOnClickListener
            }
            if (!LoadingHelper(context).api.isWXAppInstalled) {
                //提示用户没有安装微信
                ToastUtils.showResToast(R.string.wx_not_installed_hint)
                jsCallback?.run {
                    this.onOperationEnd("0")
                } //微信未安装
                return@setOnClickListener
            }

            listenerShareWxResult()
            shareByType(shareUtils, SendMessageToWX.Req.WXSceneSession)
            //分享渠道上报
            AnalyticsReporter.reportBrowserShareChannel(webUrl, type, 2)
        }

        //取消
        tvCancel?.setOnClickListener {
            if (ClickThrottle.isFastClick()) {
                return@setOnClickListener
            }
            dismiss()
        }

        ivSave?.setOnClickListener {
            if (ClickThrottle.isFastClick()) {
                return@setOnClickListener
            }
            // Channel codes sent to analytics are 1 for timeline, 2 for chat, 3 for copy link and
            // 4 for save image.
            when (type) {
                SHARE_TYPE_LINK -> {
                    copyLink()
                    AnalyticsReporter.reportBrowserShareChannel(webUrl, type, 3)
                }
                SHARE_TYPE_IMAGE -> {
                    saveImage()
                    AnalyticsReporter.reportBrowserShareChannel(webUrl, type, 4)
                }
            }
        }
    }

    @SuppressLint("CheckResult")
    private fun saveImage() {
        // Decoding first means an undecodable base64 returns silently, before any permission
        // prompt appears.
        val b = BitmapUtils.decodeDataUri(base64)
        if (b == null){
            return
        }
        // The cast throws ClassCastException if the popup was built with a context that is not an
        // Activity.
        PermissionRequester.requestPermission(
            context as Activity, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            context.getString(R.string.str_permission_read_and_write),
            "",
            "",
            context.getString(R.string.work_decorate_no_album_permission_hint),
            context.getString(R.string.work_decorate_no_album_setting_request),
            object : PermissionCallback() {
                override fun onGranted() {


                        // Saves the art view as it is drawn, landscape rounding included, and
                        // falls back to the raw decoded bitmap b only when flattenAlpha returns
                        // null.
                        val drawToBitmap = findViewById<ImageView>(LiteId.art_view).drawToBitmap()
                        val bitmap= BitmapUtils.flattenAlpha(drawToBitmap)
                        val path = FileUtils.saveBitmap(if (bitmap!==null) bitmap else b)
                        // An empty path means the save failed, so neither a scan nor a toast
                        // follows.
                        if (path.isNotEmpty()) {
                            // Skips the scan and the toast if the Activity is no longer valid by
                            // the time the permission result arrives.
                            if (CommonUtils.isContextInvalid(context as Activity)) return
                            // The media-scanner broadcast asks the system to index the new file so
                            // that it appears in the gallery.
                            val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                            intent.data = Uri.fromFile(File(path))
                            context.sendBroadcast(intent)
                            ToastUtils.showResToast(R.string.study_report_pic_save_success_text, true )
                        }

                }
            }
        )
    }

    private fun copyLink() {

        // TextUtils.isEmpty treats both null and "" as missing, so either value shows the failure
        // toast.
        if (TextUtils.isEmpty(url)) {
            ToastUtils.showResToast(R.string.copy_link_failure,true)
            Logger.info(TAG, "copy link failed jsonObject.has not url ")
        } else {
            ClipboardUtils.copyToClipboard(KidsApplication.getApplication()!!, url)
            ToastUtils.showResToast(R.string.copy_link_success,true)
            Logger.info(TAG, "copy link success$url")
        }
        // Sent whether or not the copy succeeded.
        context.sendBroadcast(Intent("ShareReportEvent"))
    }

    /**
     * shareLink receives WeChat's scene value unchanged, while shareImage maps it to shareBitmap's
     * own codes.
     */
    private fun shareByType(shareUtils: LoadingHelper, scene: Int) {
        when (type) {
            SHARE_TYPE_LINK -> shareLink(shareUtils, scene, url, base64, title, description)
            SHARE_TYPE_IMAGE -> shareImage(shareUtils, scene)
        }
    }

    private fun shareImage(shareUtils: LoadingHelper, scene: Int?) {
        // Called here without a callback, separately from the one that listenerShareWxResult
        // registers from the click handlers.
        WXEntryActivity().listeneWxResp(context)
        try {
            val bitmap = BitmapUtils.decodeDataUri(base64)
            // scene is nullable in this signature, but shareByType always passes an Int; a null
            // would skip the share.
            if (scene != null) {
                // shareBitmap takes 1 for the chat session and 2 for the timeline, not WeChat's scene values.
                shareUtils.shareBitmap(bitmap, if (scene == SendMessageToWX.Req.WXSceneTimeline) 2 else 1)
            }
        } catch (e: Exception) {
            // Exceptions from decoding or sharing are logged and not rethrown, and the popup stays
            // open.
            e.printStackTrace()
            Logger.error(TAG, "", e)
        }

    }

    private fun shareLink(
            shareUtils: LoadingHelper, scene: Int, url: String?, base64: String, title: String?,
            description: String?
    ) {
        shareUtils.shareWebLink(context, scene, url, base64, title, description)
    }


    private fun listenerShareWxResult() {

        // A new WXEntryActivity instance is created just for this call; an isSuccess of true
        // becomes "1" and false becomes "0".
        WXEntryActivity().listeneWxResp(context, object : WxRespCallback() {

            override fun onResult(isSuccess: Boolean) {
                jsCallback?.onOperationEnd(if (isSuccess) "1" else "0")

            }

        })

    }

    /**
     * The SHARE_TYPE values must match the type given to the constructor, and analytics receives
     * the same number.
     */
    companion object {
        private const val TAG = "WxSharePopup"
        private const val SHARE_TYPE_LINK = 1
        private const val SHARE_TYPE_IMAGE = 2
    }
}
