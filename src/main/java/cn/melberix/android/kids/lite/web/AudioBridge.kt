/*
 * Asks the page's JavaScript to play or stop audio by building a JsRequestBean with the method
 * name and an empty data field, then passing its string form to the page's native_call_sync
 * handler.
 */
package cn.melberix.android.kids.lite.web

import com.melberix.liu.block.bean.JsRequestBean
import wendu.dsbridge.X5DWebView

/**
 * @Description: 通信总线
 */
object AudioBridge {
    private fun callNativeSync(
        x5DWebView: X5DWebView?,
        msg: String?
    ) {
        // A null view skips the call, and a null message sends no arguments instead of a
        // one-element array.
        x5DWebView?.callHandler("native_call_sync", msg?.run { arrayOf(msg) })
    }

    fun playAudio(x5DWebView: X5DWebView?) {
        val jsRequestBean = JsRequestBean(
            method = "play_audio",
            data = ""
        )
        callNativeSync(x5DWebView, jsRequestBean.toString())
    }

    fun stopAudio(x5DWebView: X5DWebView?) {
        val jsRequestBean = JsRequestBean(
            method = "stop_audio",
            data = ""
        )
        callNativeSync(x5DWebView, jsRequestBean.toString())
    }
}
