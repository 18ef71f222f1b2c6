/*
 * Logs each page console message with its source and line at debug level, and logs the page URL at
 * info level when load progress reaches 100. Both overrides keep the SDK's default handling.
 */
package cn.melberix.android.kids.lite.web

import cn.melberix.android.kids.lite.componentbase.logging.Logger
import com.tencent.smtt.export.external.interfaces.ConsoleMessage
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView

/**
 * Chrome client shared by the bridge web views: page console output goes to the app log.
 */
open class DsbridgeChromeClient : WebChromeClient() {

    override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
        // A null message prints as null in each field.
        Logger.debug(tag, "${consoleMessage?.message()} (${consoleMessage?.sourceId()}:${consoleMessage?.lineNumber()})")
        return super.onConsoleMessage(consoleMessage)
    }

    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        super.onProgressChanged(view, newProgress)
        if (newProgress == 100) {
            Logger.info(tag, "url = ${view?.url} loaded")
        }
    }

    private val tag = "DsbridgeChromeClient"
}
