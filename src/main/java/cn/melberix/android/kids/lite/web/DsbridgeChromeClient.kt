package cn.melberix.android.kids.lite.web

import cn.melberix.android.kids.lite.componentbase.logging.Logger
import com.tencent.smtt.export.external.interfaces.ConsoleMessage
import com.tencent.smtt.sdk.WebChromeClient

/**
 * The chrome client of the app's bridge web views: the page's console output goes to the app log.
 */
open class DsbridgeChromeClient : WebChromeClient() {

    override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
        consoleMessage?.let {
            Logger.info("WebConsole", "${it.message()} (${it.sourceId()}:${it.lineNumber()})")
        }
        return super.onConsoleMessage(consoleMessage)
    }
}
