/*
 * Single shared instance that answers a notch request later: it posts to the activity's decor
 * view, reads the display cutout there and hands a new NotchInfo to the callback on the main
 * thread.
 */
package cn.melberix.android.sketch.notch;

import android.app.Activity;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

/**
 * Reads the display cutout of an activity's window once it is attached, and reports it.
 */
public class NotchManager {
    private static final NotchManager INSTANCE = new NotchManager();

    public static NotchManager getInstance() {
        return INSTANCE;
    }

    public void requestNotchInfo(final Activity activity, final NotchHelper.NotchCallback callback) {
        final View decor = activity.getWindow().getDecorView();
        // Posting defers the read until the decor view is attached, since its root window insets
        // are null before that.
        decor.post(new Runnable() {
            @Override
            public void run() {
                NotchHelper.NotchInfo info = new NotchHelper.NotchInfo();
                // Below Android P there is no cutout API, so the callback gets a NotchInfo with
                // hasNotch false and no rects.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    WindowInsets insets = decor.getRootWindowInsets();
                    DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
                    if (cutout != null && !cutout.getBoundingRects().isEmpty()) {
                        info.hasNotch = true;
                        info.notchRects.addAll(cutout.getBoundingRects());
                    }
                }
                callback.onNotchInfo(info);
            }
        });
    }
}
