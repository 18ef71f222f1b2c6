/*
 * Decodes the stamp picture once, turning it when angle is non-zero, and turns the dp sizes into
 * pixels at construction. The getters multiply those pixels by the current scale, so setScale
 * changes the drawn size and spacing without touching the bitmap.
 */
package cn.melberix.android.sketch.view.brush;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.TypedValue;

/**
 * One stamp of a stamp brush: its picture turned by angle, its size and the distance to the next
 * stamp along the stroke, all in dp and multiplied by the brush scale.
 */
public class StampFrame {
    private final Bitmap bitmap;
    private final float baseWidth;
    private final float baseHeight;
    private final float baseSpacing;
    /**
     * Starts at 1, so the getters return the dp-derived pixels until setScale is called.
     */
    private float scale = 1f;

    public StampFrame(Context context, int resId, int widthDp, int heightDp, int spacingDp, float angle) {
        // Pixels per dp, e.g. 2.0 on such a screen: widthDp 24 gives baseWidth 48, and getWidth
        // returns 72 at scale 1.5.
        float density = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, context.getResources().getDisplayMetrics());
        Bitmap source = BitmapFactory.decodeResource(context.getResources(), resId);
        if (source != null && angle != 0f) {
            Matrix matrix = new Matrix();
            matrix.postRotate(angle);
            // The result is sized to the turned bounds, so a 90° turn swaps width and height; true
            // filters the turned pixels.
            source = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        }
        // A failed decode skips the turn and gets a 1x1 bitmap here, so getBitmap never returns
        // null.
        if (source == null) {
            source = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        }
        bitmap = source;
        baseWidth = widthDp * density;
        baseHeight = heightDp * density;
        baseSpacing = spacingDp * density;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public float getWidth() {
        return baseWidth * scale;
    }

    public float getHeight() {
        return baseHeight * scale;
    }

    public float getSpacing() {
        return baseSpacing * scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }
}
