package cn.melberix.android.kids.lite.utils

import android.content.Context
import android.graphics.Bitmap
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.io.ByteArrayOutputStream

/**
 * WeChat sharing: holds the WeChat API handle and sends images to a chat (scene 1) or to the
 * moments timeline (scene 2).
 */
class LoadingHelper(context: Context?) {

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

    companion object {
        private const val WECHAT_APP_ID = "YOUR_WECHAT_APP_ID"
        private const val THUMB_SIZE = 150
    }
}
