/*
 * Formats milliseconds as elapsed time text, truncating to seconds and raising zero to one.
 */
package cn.melberix.android.sketch.utils;

import android.text.format.DateUtils;

public class TimeFormatUtils {
    public static String formatDuration(long duration) {
        long seconds = duration / 1000;
        if (seconds == 0) {
            seconds += 1;
        }
        return DateUtils.formatElapsedTime(seconds);
    }
}
