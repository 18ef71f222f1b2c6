package cn.melberix.android.sytarex.util;

import android.util.Log;

/**
 * Reports a one-click login failure: the own code, the supplier's code and its text.
 */
public final class ErrorReporter {
    private static final String TAG = "SytaRexError";

    private ErrorReporter() {
    }

    public static void report(int code, int supplierCode, String result) {
        Log.e(TAG, "code=" + code + ", supplierCode=" + supplierCode + ", result=" + result);
    }
}
