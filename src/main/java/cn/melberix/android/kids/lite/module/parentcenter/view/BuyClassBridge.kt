/*
 * Lets page scripts copy a value to the clipboard and open WeChat, or shows a not-installed toast
 * when WeChat is missing.
 */
package cn.melberix.android.kids.lite.module.parentcenter.view

import android.content.Context
import android.webkit.JavascriptInterface
import cn.melberix.android.kids.b2c.R
import cn.melberix.android.kids.lite.utils.ToastUtils

class BuyClassBridge(private val context: Context) {
    @JavascriptInterface
    fun open_wechat_official_account(value: Any?) {
        val isWechatAppInstalled = WeChatHelper.isWeChatInstalled(context)
        if (isWechatAppInstalled) {
            // The value becomes text through toString, so a null argument is copied as the literal
            // text "null".
            WeChatHelper.copyToClipboard(
                context,
                value.toString()
            )
            WeChatHelper.openWeChat(context)
        } else {
            ToastUtils.showTextToast(context.getString(R.string.wechat_no_installation_prompt))
        }
    }
}
