package cn.melberix.android.kids.lite.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.Toast
import cn.melberix.android.kids.b2c.R

/**
 * Puts plain text on the clipboard, optionally confirming it with a toast.
 */
object ClipboardUtils {

    @JvmStatic
    @JvmOverloads
    fun copyText(context: Context?, text: String?, showToast: Boolean = true): Boolean {
        context ?: return false
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager ?: return false
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text ?: ""))
        if (showToast) Toast.makeText(context.applicationContext, R.string.copy_link_success, Toast.LENGTH_SHORT).show()
        return true
    }

    @JvmStatic
    fun copyToClipboard(context: Context?, text: String?): Boolean = copyText(context, text, false)

    @JvmStatic
    fun copyTextWithToast(context: Context?, text: String?, showToast: Boolean): Boolean = copyText(context, text, showToast)
}
