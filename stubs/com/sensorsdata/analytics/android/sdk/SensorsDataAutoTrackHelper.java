// Stand-in for SensorsData's SensorsDataAutoTrackHelper (SensorsAnalyticsSDK): the calls its build plugin puts in click
// handlers and in place of WebView.loadUrl. Clicks are not tracked; loadUrl2 loads the page as the call it replaced did.
package com.sensorsdata.analytics.android.sdk;

import android.view.View;

public class SensorsDataAutoTrackHelper {
    public static void trackViewOnClick(View view) {
    }

    public static void loadUrl2(View webView, String url) {
        if (webView instanceof com.tencent.smtt.sdk.WebView) {
            ((com.tencent.smtt.sdk.WebView) webView).loadUrl(url);
        } else if (webView instanceof android.webkit.WebView) {
            ((android.webkit.WebView) webView).loadUrl(url);
        }
    }
}
