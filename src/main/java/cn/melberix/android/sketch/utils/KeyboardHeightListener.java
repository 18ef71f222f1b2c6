package cn.melberix.android.sketch.utils;

/**
 * Told the soft keyboard height (0 when closed) and the screen orientation whenever it changes.
 */
public interface KeyboardHeightListener {
    void onKeyboardHeightChanged(int height, int orientation);
}
