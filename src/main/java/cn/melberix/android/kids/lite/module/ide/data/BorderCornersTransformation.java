/*
 * Glide bitmap transformation that draws the source image clipped to a rounded rectangle and
 * strokes a border of the given width and color along the same outline. transform copies the
 * source through a shader paint into a pooled ARGB_8888 bitmap the size of the source. drawBorder
 * fills and then strokes the rect inset by half the border. equals, hashCode and
 * updateDiskCacheKey all use color, borderWidth and radius, so Glide can tell differently
 * configured instances apart in its caches.
 */
package cn.melberix.android.kids.lite.module.ide.data;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

/**
 * 带有圆角和边框的Transformation
 */
public class BorderCornersTransformation extends BitmapTransformation {

    private static String ID = "cn.melberix.android.kids.lite.utils.glide.BorderCornersTransformation.1";
    public Paint paint;
    public int borderWidth;
    public int radius;
    public float halfBorder;
    public final int color;

    public BorderCornersTransformation(int borderWidth, int color, int radius) {
        this.borderWidth = borderWidth;
        this.color = color;
        this.radius = radius;
        // A stroke is centered on its path, so insetting by half the width keeps it inside the
        // bitmap. Example: borderWidth 4 gives an inset of 2, and the stroke covers pixels 0 to 4
        // from each edge.
        halfBorder = borderWidth / 2.0f;
        paint = new Paint();
        paint.setDither(true);
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);//描边
        paint.setStrokeWidth(this.borderWidth);
    }

    /**
     * 画边框
     */
    private void drawBorder(Canvas canvas, Paint roundPaint, float width, float height) {
        // The image is filled first and the stroke is drawn second, so the border covers the
        // image's rounded edge.
        canvas.drawRoundRect(new RectF(0 + halfBorder, 0 + halfBorder, width - halfBorder, height - halfBorder), radius, radius, roundPaint);
        canvas.drawRoundRect(new RectF(0 + halfBorder, 0 + halfBorder, width - halfBorder, height - halfBorder), radius, radius, paint);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update((ID + color + "," + borderWidth + "," + radius).getBytes(Key.CHARSET));
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // The output takes the source bitmap's size; outWidth and outHeight are not read.
        Bitmap bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888);
        //加入透明度
        bitmap.setHasAlpha(true);
        Canvas canvas = new Canvas(bitmap);
        Paint roundPaint = new Paint();
        roundPaint.setAntiAlias(true);
        BitmapShader shader = new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        roundPaint.setShader(shader);
        drawBorder(canvas, roundPaint, width, height);
        return bitmap;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof BorderCornersTransformation) {
            BorderCornersTransformation that = (BorderCornersTransformation) o;
            return that.color == color && that.borderWidth == borderWidth && that.radius == radius;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + radius * 1000 + borderWidth * 100 + color * 10;
    }
}
