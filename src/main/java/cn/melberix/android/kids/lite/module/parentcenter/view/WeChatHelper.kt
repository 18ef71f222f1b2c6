/*
 * Static entry points for Java callers. The install check and the launch each build a new
 * LoadingHelper per call and return its answer, and the copy writes a plain-text clip labelled
 * text through the system ClipboardManager.
 */
package cn.melberix.android.kids.lite.module.parentcenter.view

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import cn.melberix.android.kids.lite.utils.LoadingHelper

/**
 * Copies text for pasting in WeChat and opens WeChat.
 */
object WeChatHelper {

    @JvmStatic
    fun isWeChatInstalled(context: Context): Boolean = LoadingHelper(context).isWechatInstalled()

    @JvmStatic
    fun copyToClipboard(context: Context, text: String?) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Null text becomes an empty clip, which replaces whatever the clipboard held.
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text ?: ""))
    }

    @JvmStatic
    fun openWeChat(context: Context): Boolean = LoadingHelper(context).openWechat()
}
