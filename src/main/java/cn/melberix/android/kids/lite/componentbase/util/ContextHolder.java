/*
 * Holds one Context in a static field, which each setContext call replaces.
 */
package cn.melberix.android.kids.lite.componentbase.util;

import android.content.Context;

public class ContextHolder {
    private static Context context;

    public static void setContext(Context context) {
        ContextHolder.context = context;
    }
}
