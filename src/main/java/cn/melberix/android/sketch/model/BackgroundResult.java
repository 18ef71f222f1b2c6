/*
 * Holds a finished background bitmap together with its centre coordinates as a fixed result; the
 * bitmap reference is kept as given.
 */
package cn.melberix.android.sketch.model;

import android.graphics.Bitmap;

/**
 * A finished background picture and its centre point.
 */
public class BackgroundResult {
    private final Bitmap bitmap;
    private final float centerX;
    private final float centerY;

    public BackgroundResult(Bitmap bitmap, float centerX, float centerY) {
        this.bitmap = bitmap;
        this.centerX = centerX;
        this.centerY = centerY;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public float getCenterX() {
        return centerX;
    }

    public float getCenterY() {
        return centerY;
    }
}
