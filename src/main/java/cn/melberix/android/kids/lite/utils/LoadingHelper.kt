package cn.melberix.android.kids.lite.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXTextObject
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.io.ByteArrayOutputStream
import share.sdk.wechat.api.callback.ShareCallback

/**
 * WeChat sharing: holds the WeChat API handle and sends images to a chat (scene 1) or to the
 * moments timeline (scene 2).
 */
class LoadingHelper(private val context: Context?) {

    val api: IWXAPI = WXAPIFactory.createWXAPI(context, WECHAT_APP_ID, false).apply {
        registerApp(WECHAT_APP_ID)
    }

    fun shareBitmap(bitmap: Bitmap?, scene: Int): Boolean {
        if (bitmap == null || !api.isWXAppInstalled) return false
        val message = WXMediaMessage(WXImageObject(bitmap))
        val thumb = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE * bitmap.height / bitmap.width.coerceAtLeast(1), true)
        message.thumbData = ByteArrayOutputStream().use {
            thumb.compress(Bitmap.CompressFormat.JPEG, 80, it)
            it.toByteArray()
        }
        val req = SendMessageToWX.Req()
        req.transaction = "img" + System.currentTimeMillis()
        req.message = message
        req.scene = if (scene == 2) SendMessageToWX.Req.WXSceneTimeline else SendMessageToWX.Req.WXSceneSession
        return api.sendReq(req)
    }

    /**
     * WeChat can take the text only when it is installed: shareText then copies it for pasting.
     */
    @JvmField
    val copySucceeded: Boolean = api.isWXAppInstalled

    fun isWechatInstalled(): Boolean = api.isWXAppInstalled

    fun openWechat(): Boolean = api.isWXAppInstalled && api.openWXApp()

    fun shareText(text: String, description: String): Boolean {
        if (!api.isWXAppInstalled) return false
        ClipboardUtils.copyToClipboard(context, text)
        val message = WXMediaMessage(WXTextObject(text))
        message.description = description
        val req = SendMessageToWX.Req()
        req.transaction = "text" + System.currentTimeMillis()
        req.message = message
        req.scene = SendMessageToWX.Req.WXSceneSession
        return api.sendReq(req)
    }

    /**
     * Shares a web page card; scene is WeChat's own SendMessageToWX.Req scene value, and the thumb
     * comes from a base64 image (data URI or bare), left out when it does not decode.
     */
    fun shareWebLink(context: Context, scene: Int, url: String?, thumbBase64: String?, title: String?, description: String?): Boolean {
        if (url.isNullOrEmpty() || !api.isWXAppInstalled) return false
        val message = WXMediaMessage(WXWebpageObject(url))
        message.title = title
        message.description = description
        val thumb = runCatching {
            val bytes = Base64.decode(thumbBase64!!.substringAfter("base64,"), Base64.DEFAULT)
            BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        }.getOrNull()
        if (thumb != null) {
            val scaled = Bitmap.createScaledBitmap(thumb, THUMB_SIZE, THUMB_SIZE * thumb.height / thumb.width.coerceAtLeast(1), true)
            message.thumbData = ByteArrayOutputStream().use {
                scaled.compress(Bitmap.CompressFormat.JPEG, 80, it)
                it.toByteArray()
            }
        }
        val req = SendMessageToWX.Req()
        req.transaction = "webpage" + System.currentTimeMillis()
        req.message = message
        req.scene = scene
        return api.sendReq(req)
    }

    fun shareToSession(imageBase64: String, callback: ShareCallback) = shareBase64(imageBase64, 1, callback)

    fun shareToTimeline(imageBase64: String, callback: ShareCallback) = shareBase64(imageBase64, 2, callback)

    private fun shareBase64(imageBase64: String, scene: Int, callback: ShareCallback) {
        val bytes = Base64.decode(imageBase64.substringAfter("base64,"), Base64.DEFAULT)
        if (shareBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.size), scene)) callback.onSuccess("sent")
        else callback.onFailure("not sent")
    }

    companion object {
        private const val WECHAT_APP_ID = "YOUR_WECHAT_APP_ID"
        private const val THUMB_SIZE = 150
    }
}
