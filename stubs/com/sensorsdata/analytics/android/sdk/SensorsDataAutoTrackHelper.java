// Stand-in for SensorsData's SensorsDataAutoTrackHelper (SensorsAnalyticsSDK): the calls its build plugin puts in
// click handlers and after WebView.loadUrl (to hook its JS bridge). Plain no-ops: nothing is tracked and the page
// load made just before is left alone.
package com.sensorsdata.analytics.android.sdk;

import android.view.View;

public class SensorsDataAutoTrackHelper {
    public static void trackViewOnClick(View view) {
    }

    public static void loadUrl2(View webView, String url) {
    }
}
