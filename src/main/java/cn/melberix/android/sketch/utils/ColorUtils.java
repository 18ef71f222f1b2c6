package cn.melberix.android.sketch.utils;

import android.graphics.Color;

/**
 * Colour helpers of the drawing module.
 */
public class ColorUtils {
    /** The same colour with full opacity. */
    public static int toOpaqueColor(int color) {
        return Color.rgb(Color.red(color), Color.green(color), Color.blue(color));
    }
}
