package cn.melberix.android.sytarex.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * The app's own icon, shown on the authorisation page.
 */
public final class LogoUtil {
    private LogoUtil() {
    }

    public static Drawable getLogo(Context context) {
        return context.getApplicationInfo().loadIcon(context.getPackageManager());
    }
}
