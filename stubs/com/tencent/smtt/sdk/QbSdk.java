// Stand-in for Tencent X5's QbSdk (TBS SDK): sets up the X5 core. There is no X5 core here: pages run in the system
// android.webkit.WebView, so set-up reports the core ready and the X5 view not loaded, as X5 does when it falls back.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class QbSdk {
    private static final Map<String, Object> settings = new HashMap<>();
    private static boolean initialized;

    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean isX5);
    }

    public static void initTbsSettings(Map<String, Object> map) {
        if (map != null) settings.putAll(map);
    }

    public static void initX5Environment(Context context, PreInitCallback callback) {
        initialized = true;
        if (callback == null) return;
        new Handler(Looper.getMainLooper()).post(() -> {
            callback.onCoreInitFinished();
            callback.onViewInitFinished(false);
        });
    }

    public static boolean isTbsCoreInited() {
        return initialized;
    }

    public static boolean canLoadX5(Context context) {
        return false;
    }
}
