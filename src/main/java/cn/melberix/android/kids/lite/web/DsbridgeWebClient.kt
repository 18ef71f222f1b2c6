/*
 * Watches page loads in a WebView and keeps a flag that turns true when a page starts and false
 * when a load error is reported. When the page finishes, it passes that flag to the listener.
 * Before each intercepted resource request it may write an authorization cookie for the request
 * URL, taken from the signed-in account, but only once the stored privacy agreement version allows
 * it. SSL errors cancel the load, and http or https links are loaded into the same view. The
 * companion also keeps the last page URL for logging.
 */
package cn.melberix.android.kids.lite.web

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.text.TextUtils
import cn.melberix.android.account.MelbeRixAccount
import cn.melberix.android.kids.lite.componentbase.logging.Logger
import cn.melberix.android.kids.lite.utils.DownloadUtil
import cn.melberix.android.kids.lite.utils.KeyValueStore
import com.tencent.smtt.export.external.interfaces.SslError
import com.tencent.smtt.export.external.interfaces.SslErrorHandler
import com.tencent.smtt.export.external.interfaces.WebResourceError
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.export.external.interfaces.WebResourceResponse
import com.tencent.smtt.sdk.CookieManager
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient

/**
 * webview client
 *
 */
open class DsbridgeWebClient(private var listener: PageFinishedListener?) : WebViewClient() {

    /**
     * Starts false, so a finish with no start reported first passes false; onPageStarted sets it
     * true and either onReceivedError overload may set it back to false before onPageFinished
     * reads it.
     */
    private var pageLoaded: Boolean = false

    /**
     * After this, onPageFinished still runs but notifies no one, and nothing in this class sets a
     * new listener.
     */
    fun clearListener() {
        listener = null
    }

    override fun onLoadResource(view: WebView?, url: String?) {
        super.onLoadResource(view, url)
        Logger.info(tag, "onLoadResource  ")
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        Logger.info(tag, "url = $url ]] onPageFinished  ")
        // Passes true only when the last onPageStarted was not followed by an error; for example,
        // start, then an error, then finish gives false.
        listener?.onPageFinished(pageLoaded)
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
        // This older callback clears the flag for any failing URL, unlike the request-based
        // overload below, which clears it only for the main frame.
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
        // Every SSL error cancels the load, whatever the error is, so the page does not go on.
        sslErrorHandler.cancel()
    }

    override fun shouldInterceptRequest(
        view: WebView?,
        request: WebResourceRequest?
    ): WebResourceResponse? {
        if (request != null) {
            val uri = request.url
            val url = uri.toString()
            // Runs for each resource request the view passes here, so the cookie is written for
            // that URL first and the result of super is then returned unchanged.
            syncAuthCookie(url)
        }
        return super.shouldInterceptRequest(view, request)
    }

    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        // Only http and https URLs are taken over and reloaded in this view, returning true; any
        // other scheme, or a null URL, returns false and is left to the view's default handling.
        return if(url!=null&&(url.startsWith("http://")||url.startsWith("https://"))){
            view?.loadUrl(url)
            true
        } else {
            false
        }
    }

    @SuppressLint("NewApi")
    override fun onReceivedError(
        view: WebView?,
        request: WebResourceRequest?,
        error: WebResourceError?
    ) {
        super.onReceivedError(view, request, error)
        // A failed sub-resource such as an image leaves the flag true; only a main-frame failure
        // marks the page as not loaded.
        if (request?.isForMainFrame == true) {
            pageLoaded = false
        }
        Logger.info(tag, "url = ${view?.url} p2 = ${error?.description} ")
    }

    companion object CookieHelper{
        /** Logs a URL a page is about to load. */
        fun log(url: String?) = UrlLogger.log(url)

        fun setPageUrl(url: String?) = UrlLogger.setPageUrl(url)

        /** The page URLs the web views load, for the logs. */
        object UrlLogger {
            // Written only through setPageUrl; log on its own prints the URL without storing it.
            var pageUrl: String? = null
                private set

            fun log(url: String?) {
                Logger.info("DsbrigeViewV2", "load url = $url")
            }

            fun setPageUrl(url: String?) {
                pageUrl = url
                log(url)
            }
        }

        fun syncAuthCookie(url:String){
            // Falls back to 1.0.0 when no agreed version has been stored.
            val agreePrivacy =KeyValueStore.getInstance().getString("agree_privacy_version","1.0.0")
            // no cookie until the user has agreed to privacy version 1.1.0
            if(DownloadUtil.compareVersion("1.1.0",agreePrivacy)==1){
                return
            }
            // The token is read again for the cookie value; a null or empty token writes nothing,
            // so any cookie already set for the URL stays as it was.
            if(!TextUtils.isEmpty(MelbeRixAccount.getAccountToken())){
                val cookieManager=CookieManager.getInstance()
                cookieManager.setCookie(url,"authorization=${MelbeRixAccount.getAccountToken()};Domain=.webapp.example;Path = /")
            }
        }
    }
    private val tag = "DsbrigeViewV2"

}
