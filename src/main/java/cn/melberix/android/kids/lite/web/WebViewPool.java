/*
 * Hands out configured X5DWebView instances from a process-wide singleton. obtainWebView takes a
 * queued view when one exists, detaching it from any old parent; otherwise it builds a new one
 * through createWebView with JavaScript, DOM storage and file access on and caching off.
 * recycleWebView tears the given view down completely (detach, clear cache and history, drop
 * listeners and clients, destroy) and does not put it in the queue. Failures during teardown are
 * logged, not thrown.
 */
package cn.melberix.android.kids.lite.web;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import cn.melberix.android.kids.lite.KidsApplication;
import cn.melberix.android.kids.lite.componentbase.logging.Logger;

import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.sdk.WebSettings;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

import wendu.dsbridge.X5DWebView;

public class WebViewPool {

    private int poolSize = 2;

    private Queue<X5DWebView> pool = new LinkedBlockingQueue<>();

    private WebViewPool() {
        X5DWebView.setWebContentsDebuggingEnabled(false);
    }

    /**
     * The holder class is initialised only on the first getInstance call, and the JVM runs that
     * initialisation once, so one pool exists per process.
     */
    private static class SingletonHolder {
        private static WebViewPool INSTANCE = new WebViewPool();
    }

    public static WebViewPool getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public X5DWebView obtainWebView(Context context) {
        if (context == null) {
            // A null context falls back to the application context, so callers may pass none.
            context = KidsApplication.Companion.getContext();
        }
        if (pool == null || pool.isEmpty()) {
            X5DWebView webView = createWebView(context);
            Logger.warn("WebViewPool", "getWebView new " + webView);
            return webView;
        } else {
            X5DWebView webView = pool.poll();
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            Logger.warn("WebViewPool", "getWebView old " + webView + " size = " + pool.size());
            return webView;
        }
    }

    /**
     * Looper.myQueue requires the calling thread to have a Looper. The idle handler returns false,
     * so it runs once. It builds a throwaway platform WebView, which initialises the engine before
     * a page needs it.
     */
    public void preloadWebView() {
        Logger.debug("WebViewPool", "webview preload");
        Looper.myQueue().addIdleHandler(() -> {
            new WebView(KidsApplication.Companion.getContext());
            return false;
        });
    }

    public void setPoolSize(int poolSize) {
        this.poolSize = poolSize;
        preloadWebView();
    }

    public void recycleWebView(X5DWebView webView) {
        try {
            destroyWebView(webView);
            trimPool();
        } catch (Exception e) {
            e.printStackTrace();
            Logger.warn("WebViewPool", "recycleWebView " + " error:" + e.getLocalizedMessage());
        }
    }

    /**
     * The view is removed from its parent before destroy, and the bridge client's listener is
     * cleared before the client is dropped, so no callbacks reach the old page's owners.
     */
    private void destroyWebView(X5DWebView webView) {
        ViewGroup parent = (ViewGroup) webView.getParent();
        if (parent != null) {
            parent.removeView(webView);
        }
        webView.clearCache(true);
        webView.setJavascriptCloseWindowListener(null);
        webView.clearHistory();
        if (webView.getWebViewClient() instanceof DsbridgeWebClient) {
            ((DsbridgeWebClient) webView.getWebViewClient()).clearListener();
        }
        webView.setWebViewClient(null);
        webView.setWebChromeClient(null);
        webView.destroy();
    }

    private void trimPool() {
    }

    private X5DWebView createWebView(Context context) {
        X5DWebView webView = new X5DWebView(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        webView.setLayoutParams(params);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        //只要链接，就会重新刷新请求数据
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setAppCacheEnabled(false);
        // 不支持缩放
        settings.setSupportZoom(false);
        settings.setUseWideViewPort(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setAllowFileAccessFromFileURLs(true);
        settings.setAllowContentAccess(true);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setUseWideViewPort(true);
        settings.setBuiltInZoomControls(false);
        settings.setDatabaseEnabled(true);
        // 定位禁掉
        settings.setGeolocationEnabled(false);
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        settings.setSupportZoom(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setJavaScriptCanOpenWindowsAutomatically(true); // 支持通过JS打开新窗口
        settings.setTextZoom(100);
        // Appends a marker token to the engine's default user agent, so every request from this
        // view carries it.
        String userAgent = settings.getUserAgentString();
        userAgent = userAgent + " " + "Mobile_KidsIDE";
        settings.setUserAgentString(userAgent);
        webView.setWebChromeClient(new DsbridgeChromeClient());
        IX5WebViewExtension extension = webView.getX5WebViewExtension();
        if (extension != null) {
            extension.setScrollBarFadingEnabled(false);
        }
        return webView;
    }
}
