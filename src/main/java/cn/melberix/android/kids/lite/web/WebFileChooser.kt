package cn.melberix.android.kids.lite.web

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView

/**
 * Answers a page's file input: opens the system chooser the page asks for and hands the picked
 * files back through the callback once the activity forwards its result.
 */
class WebFileChooser(private val activity: Activity) {

    private var pendingCallback: ValueCallback<Array<Uri>>? = null

    fun onShowFileChooser(
        webView: WebView?,
        filePathCallback: ValueCallback<Array<Uri>>?,
        fileChooserParams: WebChromeClient.FileChooserParams?
    ): Boolean {
        // A request still open is cancelled first; the page may only wait on one at a time.
        pendingCallback?.onReceiveValue(null)
        pendingCallback = filePathCallback
        val intent = fileChooserParams?.createIntent() ?: Intent(Intent.ACTION_GET_CONTENT).apply {
            type = "*/*"
            addCategory(Intent.CATEGORY_OPENABLE)
        }
        return try {
            activity.startActivityForResult(intent, REQUEST_CODE)
            true
        } catch (e: ActivityNotFoundException) {
            pendingCallback = null
            false
        }
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode != REQUEST_CODE) return
        pendingCallback?.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data))
        pendingCallback = null
    }

    companion object {
        const val REQUEST_CODE = 0x5743
    }
}
