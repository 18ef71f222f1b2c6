package cn.melberix.android.sketch.listener;

import android.graphics.RectF;

/**
 * Told how far the canvas moved and its new rect on the screen.
 */
public interface OnMoveListener {
    void onMove(float dx, float dy, RectF canvasRect);
}
