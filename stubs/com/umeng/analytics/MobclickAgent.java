// Stand-in for Umeng's MobclickAgent (umsdk analytics): page-session hooks; plain no-ops that keep the resumed page count.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    private static int resumedPages;

    public static void onResume(Context context) {
        resumedPages++;
    }

    public static void onPause(Context context) {
        if (resumedPages > 0) resumedPages--;
    }
}
