/*
 * Handles page events for a general-purpose WebView: it sets a loaded flag on page start, clears
 * it on main-frame errors, and reports it to the listener only once the view's progress reaches
 * 100. Before each intercepted request it writes an authorization cookie. That cookie uses the
 * token given to the constructor or, when that is null, the token from GeneralWebPage.getToken().
 * http and https links are reloaded in the same view with a Referer header, while any other scheme
 * is handed to the system as a view intent. SSL errors cancel the load.
 */
package cn.melberix.android.kids.lite.web

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import cn.melberix.android.kids.lite.common.ui.GeneralWebPage
import cn.melberix.android.kids.lite.componentbase.logging.Logger
import com.tencent.smtt.export.external.interfaces.SslError
import com.tencent.smtt.export.external.interfaces.SslErrorHandler
import com.tencent.smtt.export.external.interfaces.WebResourceError
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.export.external.interfaces.WebResourceResponse
import com.tencent.smtt.sdk.CookieManager
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient

class GeneralWebClient(
    val listener: PageFinishedListener?,
    private val token: String?,
) : WebViewClient() {
    private var pageLoaded: Boolean = false
    /**
     * Sent with each http or https link loaded from shouldOverrideUrlLoading, unless that load
     * throws.
     */
    val headers = mapOf("Referer" to "https://portal.webapp.example")
    val isPageLoaded: Boolean get() = pageLoaded

    companion object CookieHelper {
        /**
         * A null token writes nothing, but an empty token is still written, unlike syncAuthCookie
         * in DsbridgeWebClient, which skips empty tokens.
         */
        fun setAuthCookie(url: String, token: String?) {
            if (token != null) {
                Logger.info("synCookies", "setting authorization cookie")
                val cookieManager = CookieManager.getInstance()
                cookieManager.setCookie(
                    url,
                    "authorization=$token;Domain=.webapp.example;Path = /"
                )
            }
        }
    }

    override fun onLoadResource(view: WebView?, url: String?) {
        super.onLoadResource(view, url)
        Logger.info(tag, "onLoadResource  ")
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        Logger.info(tag, "url = $url ]] onPageFinished  ")
        // Calls made while progress is below 100 are only logged, so the listener hears only about
        // finishes seen at full progress.
        if (view?.getProgress() == 100) {
            listener?.onPageFinished(isPageLoaded)
        }
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        Logger.info(tag, "url = ${view?.url} ]] onPageStarted  ")
        pageLoaded = true
    }

    override fun onReceivedError(
        view: WebView?,
        errorCode: Int,
        description: String?,
        failingUrl: String?
    ) {
        super.onReceivedError(view, errorCode, description, failingUrl)
        // From API 23 (M) on, this older callback returns at once and leaves the flag alone;
        // failures there are handled by the request-based overload, which clears the flag only for
        // the main frame.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return
        }
        pageLoaded = false
        Logger.info(tag, "url = ${view?.url} p2 = $description  p3 = $failingUrl")
    }

    @SuppressLint("NewApi")
    override fun onReceivedHttpError(
        view: WebView?,
        request: WebResourceRequest?,
        response: WebResourceResponse?
    ) {
        super.onReceivedHttpError(view, request, response)
        Logger.info(tag, "onReceivedHttpError  ")
    }

    override fun onReceivedSslError(
        view: WebView?,
        sslErrorHandler: SslErrorHandler,
        error: SslError?
    ) {
        // Any SSL error cancels the load.
        sslErrorHandler.cancel()
    }

    override fun shouldInterceptRequest(
        view: WebView?,
        request: WebResourceRequest?
    ): WebResourceResponse? {
        if (request != null) {
            val uri = request.url
            val url = uri.toString()
            // The constructor token takes priority; only when it is null is the token fetched from
            // GeneralWebPage, and that lookup runs again for every request.
            if (token == null) {
                setAuthCookie(url, GeneralWebPage.getToken())
            } else
                setAuthCookie(url, token)
        }
        return super.shouldInterceptRequest(view, request)
    }

    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        if (url != null) {
            if (url.startsWith("http://") || url.startsWith("https://")) {
                try {
                    // If loading with the extra header throws, the same URL is loaded again
                    // without it; either way the link counts as handled.
                    view?.loadUrl(url, headers)
                } catch (e: Exception) {
                    view?.loadUrl(url)
                }
                return true
            } else {
// 如果不是http开头的，就是其他协议，此时将其传递给系统处理
                try {
                    // Schemes other than http and https, such as tel: or mailto:, go to whatever
                    // app the system picks; the new-task flag lets the activity start from a
                    // context that is not an Activity.
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
// /系统默认会通过协议去寻找对应的程序处理
                    view?.context?.startActivity(intent)
                } catch (e: Exception) {
                    // When no app handles the scheme or the URI cannot be parsed into a startable
                    // intent, the error is only printed and the link still counts as handled.
                    e.printStackTrace()
                }
            }
        }
        // A null URL also lands here, so this client reports every URL as handled and never lets
        // the view load one on its own.
        return true
    }

    @SuppressLint("NewApi")
    override fun onReceivedError(
        view: WebView?,
        request: WebResourceRequest?,
        error: WebResourceError?
    ) {
        super.onReceivedError(view, request, error)
        // Errors for sub-resources leave the flag set.
        if (request?.isForMainFrame == true) {
            pageLoaded = false
        }
        Logger.info(tag, "url = ${view?.url} p2 = ${error?.description ?: null} ")
    }

    private val tag = "DsbrigeViewV2"
}
