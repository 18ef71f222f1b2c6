package cn.melberix.android.sketch.listener;

/**
 * Told the colour picked with the eyedropper.
 */
public interface OnRotateListener {
    void onRotate(int color);
}
