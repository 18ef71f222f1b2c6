/*
 * Exposes two JavaScript-callable methods that pass the request's string form to WebJsBridge,
 * either asynchronously with a completion handler or synchronously, returning the result.
 */
package cn.melberix.android.kids.lite.web

import android.webkit.JavascriptInterface
import wendu.dsbridge.CompletionHandler

class DsbridgeV2 {

    @JavascriptInterface
    fun webview_call_async(json: Any, handler: CompletionHandler<*>) {
        WebJsBridge.handleMessage(json.toString(), handler)
    }

    @JavascriptInterface
    fun webview_call_sync(json: Any): String? {
        return WebJsBridge.handleJsRequest(json.toString())
    }
}
