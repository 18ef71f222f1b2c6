/*
 * Holds the data type for a screen's notch, a flag with its bounding rects, and the callback that
 * receives it.
 */
package cn.melberix.android.sketch.notch;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

/**
 * What is known about the screen's notch.
 */
public class NotchHelper {
    public static class NotchInfo {
        public boolean hasNotch;
        public List<Rect> notchRects = new ArrayList<>();
    }

    public interface NotchCallback {
        void onNotchInfo(NotchInfo info);
    }
}
