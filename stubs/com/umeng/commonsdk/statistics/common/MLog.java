// Stand-in for Umeng's MLog (umsdk common): its debug log, written to android.util.Log.
package com.umeng.commonsdk.statistics.common;

import android.util.Log;

public class MLog {
    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
