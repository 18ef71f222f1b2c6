package cn.melberix.android.sketch.utils;

import android.content.Context;

/**
 * The drawing module's small preferences (e.g. whether to ask again before leaving the editor).
 */
public class SpUtils {
    private static final String NAME = "sketch_prefs";

    public static void putBoolean(Context context, String key, boolean value) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getBoolean(key, defValue);
    }
}
