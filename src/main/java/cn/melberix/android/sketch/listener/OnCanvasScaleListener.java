package cn.melberix.android.sketch.listener;

import android.graphics.RectF;

/**
 * Told the canvas's new zoom and its rect on the screen.
 */
public interface OnCanvasScaleListener {
    void onScaleChanged(float scale, RectF canvasRect);
}
