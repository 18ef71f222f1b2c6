// Stand-in for Bugly's entry class com.tencent.bugly.Bugly (crashreport_upgrade): plain crash-report set-up that keeps what it was given.
package com.tencent.bugly;

import android.content.Context;

public class Bugly {
    private static boolean initialized;
    private static String appChannel;
    private static boolean developmentDevice;

    public static void setIsDevelopmentDevice(Context context, boolean isDevelopmentDevice) {
        developmentDevice = isDevelopmentDevice;
    }

    public static void setAppChannel(Context context, String channel) {
        appChannel = channel;
    }

    public static void init(Context context, String appId, boolean isDebug, BuglyStrategy strategy) {
        initialized = context != null;
    }
}
