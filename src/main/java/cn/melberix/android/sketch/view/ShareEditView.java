/*
 * Draws the picture through one matrix built from a fitted base scale, a user zoom and an offset
 * measured in frame sizes. It then dims everything outside a centred frame rect and outlines that
 * rect. Gestures feed setScale and moveBy, and updateFrame recomputes the frame and base scale
 * when size, orientation or picture change. getFinalBackGroundBitmap replays the same matrix onto
 * a canvas scaled by the inverse of the total scale, so the output holds the frame's content at
 * about one output pixel per picture pixel. Because offsets are relative to the frame, values
 * saved from getShareBitmapEditInfo fit a frame of another on-screen size.
 */
package cn.melberix.android.sketch.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Places a picture inside the share card's frame: one finger moves it, two fingers zoom it. The
 * frame is the same rect the share editors lay their buttons around (orientation 0 landscape,
 * 1 portrait). The frame's content is what getFinalBackGroundBitmap returns; the offset (in
 * frame widths) and zoom come back from getShareBitmapEditInfo so the editor can reopen there.
 */
public class ShareEditView extends View {
    private Bitmap backgroundBitmap;
    private final Matrix matrix = new Matrix();
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF frameRect = new RectF();
    private int orientation;
    /**
     * User zoom on top of baseScale, kept in 0.5..5 by setScale; below 1 the picture no longer
     * covers the frame.
     */
    private float zoomScale = 1f;
    /**
     * Picture centre minus frame centre in frame widths (offsetY in frame heights); 0.5 puts the
     * picture's centre on the frame's right edge.
     */
    private float offsetX;
    private float offsetY;
    /**
     * Scale at which the picture just covers the frame; it keeps its last value while no picture
     * is set.
     */
    private float baseScale = 1f;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public ShareEditView(Context context) {
        this(context, null);
    }

    public ShareEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskPaint.setColor(Color.argb(150, 0, 0, 0));
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(4f);
        // getScaleFactor is the change since the previous scale event, which is why setScale
        // multiplies instead of assigning.
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                setScale(detector.getScaleFactor());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Scroll distances are previous position minus new position, hence the subtraction
                // in moveBy.
                moveBy(distanceX, distanceY);
                return true;
            }
        });
    }

    /** Offsets are in frame widths / heights from the frame's centre. */
    public void setInitialTransform(float offsetX, float offsetY, float zoomScale) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        // A zero or negative zoom falls back to 1; values set here bypass setScale's 0.5..5 clamp,
        // and the offsets are taken unbounded.
        this.zoomScale = zoomScale > 0 ? zoomScale : 1f;
        invalidate();
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
        updateFrame();
        invalidate();
    }

    public void setBackgroundBitmap(Bitmap bitmap) {
        this.backgroundBitmap = bitmap;
        updateFrame();
        invalidate();
    }

    /** Multiplies the zoom by factor (0.5x to 5x of the fitted size). */
    public void setScale(float factor) {
        zoomScale = Math.max(0.5f, Math.min(5f, zoomScale * factor));
        invalidate();
    }

    /** Moves the picture against the distances a scroll gesture reports. */
    public void moveBy(float distanceX, float distanceY) {
        // Before the first layout the frame is empty and the division would be by zero, so the
        // move is ignored.
        if (frameRect.width() <= 0 || frameRect.height() <= 0) {
            return;
        }
        // Example: a 100 px drag to the right on a 500 px wide frame reports distanceX = -100 and
        // raises offsetX by 0.2.
        offsetX -= distanceX / frameRect.width();
        offsetY -= distanceY / frameRect.height();
        invalidate();
    }

    /** The frame's content at the picture's resolution. */
    public Bitmap getFinalBackGroundBitmap() {
        // Recomputes the frame first so the output reflects the current size and picture even if
        // no layout pass followed the last change; a view not yet laid out returns null.
        updateFrame();
        if (backgroundBitmap == null || frameRect.width() <= 0) {
            return null;
        }
        // Example: a 2000x1000 picture in a 600x565.2 frame gets baseScale max(0.3, 0.5652) =
        // 0.5652, so at zoom 1 outScale is about 1.77 and the output is 1062x1000.
        float outScale = 1f / (baseScale * zoomScale);
        int width = Math.max(1, Math.round(frameRect.width() * outScale));
        int height = Math.max(1, Math.round(frameRect.height() * outScale));
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // White shows wherever the picture does not reach the frame, e.g. after zooming below 1 or
        // panning far.
        canvas.drawColor(Color.WHITE);
        // Scale before translate: the frame's top-left lands on the output origin, and each view
        // pixel in the frame becomes outScale output pixels.
        canvas.scale(outScale, outScale);
        canvas.translate(-frameRect.left, -frameRect.top);
        canvas.drawBitmap(backgroundBitmap, buildMatrix(), bitmapPaint);
        return result;
    }

    /**
     * The keys match setInitialTransform's arguments, so the editor can reopen at the same
     * placement.
     */
    public HashMap<String, Float> getShareBitmapEditInfo() {
        HashMap<String, Float> info = new HashMap<>();
        info.put("zoomScale", zoomScale);
        info.put("offsetX", offsetX);
        info.put("offsetY", offsetY);
        return info;
    }

    public void release() {
        backgroundBitmap = null;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateFrame();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (backgroundBitmap == null || backgroundBitmap.isRecycled()) {
            return;
        }
        canvas.drawBitmap(backgroundBitmap, buildMatrix(), bitmapPaint);
        // An even-odd fill of the view rect plus the frame rect leaves the frame as a hole, so
        // only the area outside it is darkened.
        Path mask = new Path();
        mask.setFillType(Path.FillType.EVEN_ODD);
        mask.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        mask.addRect(frameRect, Path.Direction.CW);
        canvas.drawPath(mask, maskPaint);
        canvas.drawRect(frameRect, framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The scale detector sees every event, while scrolling is fed only when no pinch is in
        // progress, so a two-finger zoom does not also pan.
        scaleDetector.onTouchEvent(event);
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        return true;
    }

    /**
     * Scales the picture about its origin, then moves it so its centre sits on the frame centre
     * plus the stored offset. It reuses the one matrix field, so callers use the result before the
     * next call, and backgroundBitmap must be non-null.
     */
    private Matrix buildMatrix() {
        float scale = baseScale * zoomScale;
        float cx = frameRect.centerX() + offsetX * frameRect.width();
        float cy = frameRect.centerY() + offsetY * frameRect.height();
        matrix.reset();
        matrix.postScale(scale, scale);
        matrix.postTranslate(cx - backgroundBitmap.getWidth() * scale / 2f, cy - backgroundBitmap.getHeight() * scale / 2f);
        return matrix;
    }

    /** The share card frame, as the editors compute it; the picture first covers it. */
    private void updateFrame() {
        int w = getWidth();
        int h = getHeight();
        if (w <= 0 || h <= 0) {
            return;
        }
        // Landscape sizes the frame from the view height and portrait from the width; the height
        // is 0.942 of the width either way, and portrait lifts the frame by 6.2% of the view
        // height.
        float contentWidth = orientation == 1 ? w * 0.72f : h * 0.604f;
        float contentHeight = 0.942f * contentWidth;
        float left = (w - contentWidth) / 2f;
        float top = (h - contentHeight) / 2f - (orientation == 1 ? h * 0.062f : 0f);
        frameRect.set(left, top, left + contentWidth, top + contentHeight);
        if (backgroundBitmap != null && backgroundBitmap.getWidth() > 0 && backgroundBitmap.getHeight() > 0) {
            // Taking the larger ratio makes the picture cover the frame at zoom 1, overflowing on
            // one axis, rather than fitting inside it.
            baseScale = Math.max(contentWidth / backgroundBitmap.getWidth(), contentHeight / backgroundBitmap.getHeight());
        }
    }
}
