// Stand-in for PrivacySentry's PrivacyLog (privacy hook library): its log, written to android.util.Log.
package com.yl.lib.sentry.hook.util;

public class PrivacyLog {
    public static final class Log {
        private Log() {
        }

        public static void i(String msg) {
            android.util.Log.i("PrivacySentry", String.valueOf(msg));
        }

        public static void e(String msg) {
            android.util.Log.e("PrivacySentry", String.valueOf(msg));
        }
    }
}
