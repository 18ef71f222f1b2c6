// Stand-in for the com.carlos.cutils utility library: keeps the application context its helpers use.
package com.carlos.cutils;

import android.content.Context;

public final class CUtils {
    private static Context context;

    private CUtils() {
    }

    public static void init(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public static Context getContext() {
        return context;
    }
}
