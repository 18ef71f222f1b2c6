/*
 * Reports a notch only on Android P and later, and only when the decor view has root insets and
 * its cutout has at least one bounding rectangle.
 */
package cn.melberix.android.sketch.utils;

import android.app.Activity;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.WindowInsets;

/**
 * Whether the activity's window has a display cutout (notch).
 */
public class DeviceUtils2 {
    public static boolean hasNotch(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        // Root insets are null while the decor view is not attached to a window, so a check made
        // that early reports no notch.
        if (insets == null) {
            return false;
        }
        DisplayCutout cutout = insets.getDisplayCutout();
        return cutout != null && !cutout.getBoundingRects().isEmpty();
    }
}
