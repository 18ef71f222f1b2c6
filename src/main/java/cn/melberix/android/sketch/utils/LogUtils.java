package cn.melberix.android.sketch.utils;

import android.util.Log;

/**
 * Debug log of the drawing module.
 */
public class LogUtils {
    private static final String TAG = "Sketch";

    public static void log(String message) {
        Log.d(TAG, String.valueOf(message));
    }
}
