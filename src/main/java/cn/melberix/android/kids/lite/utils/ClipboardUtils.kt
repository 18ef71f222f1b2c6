package cn.melberix.android.kids.lite.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import cn.melberix.android.kids.b2c.R

/**
 * Puts plain text on the system clipboard, with an optional "copied" toast.
 */
object ClipboardUtils {

    @JvmStatic
    @JvmOverloads
    fun copyText(context: Context?, text: String?, showToast: Boolean = false): Boolean {
        val manager = context?.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager ?: return false
        manager.setPrimaryClip(ClipData.newPlainText("text", text ?: ""))
        if (showToast) ToastUtils.showResToast(R.string.copy_link_success, true)
        return true
    }

    @JvmStatic
    fun copyTextWithToast(context: Context?, text: String?, showToast: Boolean): Boolean =
        copyText(context, text, showToast)

    @JvmStatic
    fun copyToClipboard(context: Context?, text: String?): Boolean = copyText(context, text)
}
