/*
 * On each draw, renders the source view into a bitmap one eighth its size, stretches that bitmap
 * over this view with bitmap filtering, and paints a semi-transparent black over it. The source is
 * set with setBlurredView. With no source, or one that has no size yet, only the dark layer is
 * drawn.
 */
package cn.melberix.android.sketch.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a softened copy of another view behind a dialog: the view is drawn small and scaled back
 * up (which blurs it), under a dark veil.
 */
public class BlurringView extends View {
    private static final int DOWNSAMPLE = 8;
    private View blurredView;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Rect dst = new Rect();

    public BlurringView(Context context) {
        super(context);
    }

    public BlurringView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBlurredView(View blurredView) {
        this.blurredView = blurredView;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View source = blurredView;
        if (source != null && source.getWidth() > 0 && source.getHeight() > 0) {
            // Integer division gives 0 for a view narrower than 8 pixels, so at least 1 is used.
            // For example, a 1080 by 600 view gives a 135 by 75 bitmap.
            int w = Math.max(1, source.getWidth() / DOWNSAMPLE);
            int h = Math.max(1, source.getHeight() / DOWNSAMPLE);
            Bitmap small = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas smallCanvas = new Canvas(small);
            // Scaling the small canvas by one eighth lets the source draw at its full size and
            // still fit the small bitmap.
            smallCanvas.scale(1f / DOWNSAMPLE, 1f / DOWNSAMPLE);
            source.draw(smallCanvas);
            dst.set(0, 0, getWidth(), getHeight());
            // A null source rectangle takes the whole bitmap, and the filter flag smooths the
            // upscaling, which is what softens the image.
            canvas.drawBitmap(small, null, dst, paint);
            // The bitmap is created and freed within each draw, so nothing is kept between frames.
            small.recycle();
        }
        // An alpha of 120 out of 255 darkens the view by a little under half, and the veil is
        // drawn even when there is no source.
        canvas.drawColor(Color.argb(120, 0, 0, 0));
    }
}
