package cn.melberix.android.sketch.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import cn.melberix.android.sketch.model.SketchPoint;

/**
 * A view showing a bitmap (resultBitmap) that two fingers can zoom (1x to 4x about the bitmap's
 * centre) and one finger can move while canvasMoving is set (through gestureDetector). Subclasses
 * turn touch points into bitmap coordinates with getScaleFactor, getPosX and getPosY, and collect
 * the samples of a lasso in points; findStopIndex tells where the lasso meets itself.
 */
public class BaseView extends View {
    protected Bitmap resultBitmap;
    protected List<SketchPoint> points = new ArrayList<>();
    /** The newest sample when findStopIndex found the lasso closing on itself. */
    protected int stopIndex;
    protected boolean canvasMoving;
    protected GestureDetector gestureDetector;
    private float scaleFactor = 1f;
    private float posX;
    private float posY;
    private boolean positioned;
    private float lastFocusX;
    private float lastFocusY;
    private final ScaleGestureDetector scaleDetector;

    public BaseView(Context context) {
        this(context, null);
    }

    public BaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                lastFocusX = detector.getFocusX();
                lastFocusY = detector.getFocusY();
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                scaleFactor = Math.max(1f, Math.min(4f, scaleFactor * detector.getScaleFactor()));
                posX += (detector.getFocusX() - lastFocusX) / scaleFactor;
                posY += (detector.getFocusY() - lastFocusY) / scaleFactor;
                lastFocusX = detector.getFocusX();
                lastFocusY = detector.getFocusY();
                invalidateView();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (canvasMoving) {
                    posX -= distanceX / scaleFactor;
                    posY -= distanceY / scaleFactor;
                    invalidateView();
                }
                return true;
            }
        });
    }

    /** How near (in bitmap pixels) two lasso samples must be to count as touching. */
    public float getPointRange() {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics()) / scaleFactor;
    }

    /**
     * Checks whether the newest sample comes back onto an earlier part of the lasso (skipping the
     * samples just before it). Returns that earlier sample's index and sets stopIndex to the
     * newest one; returns 0 when the lasso has not met itself.
     */
    protected int findStopIndex() {
        int last = points.size() - 1;
        if (last < 1) {
            return 0;
        }
        SketchPoint newest = points.get(last);
        float range = getPointRange();
        int skip = (int) (range * 4);
        for (int i = 0; i < last - skip; i++) {
            SketchPoint p = points.get(i);
            float dx = p.x - newest.x;
            float dy = p.y - newest.y;
            if (dx * dx + dy * dy < range * range) {
                stopIndex = last;
                return Math.max(i, 1);
            }
        }
        return 0;
    }

    public float getScaleFactor() {
        return scaleFactor;
    }

    public float getPosX() {
        return posX;
    }

    public float getPosY() {
        return posY;
    }

    public Bitmap getResultBitmap() {
        return resultBitmap;
    }

    public void invalidateView() {
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!positioned && resultBitmap != null && getWidth() > 0) {
            posX = (getWidth() - resultBitmap.getWidth()) / 2f;
            posY = (getHeight() - resultBitmap.getHeight()) / 2f;
            positioned = true;
        }
    }

    @Override
    public void draw(android.graphics.Canvas canvas) {
        if (!positioned && resultBitmap != null && getWidth() > 0) {
            posX = (getWidth() - resultBitmap.getWidth()) / 2f;
            posY = (getHeight() - resultBitmap.getHeight()) / 2f;
            positioned = true;
        }
        int save = canvas.save();
        if (resultBitmap != null) {
            canvas.scale(scaleFactor, scaleFactor, posX + resultBitmap.getWidth() / 2f, posY + resultBitmap.getHeight() / 2f);
        }
        super.draw(canvas);
        canvas.restoreToCount(save);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getPointerCount() > 1) {
            scaleDetector.onTouchEvent(event);
        } else if (canvasMoving && event.getActionMasked() != MotionEvent.ACTION_DOWN) {
            gestureDetector.onTouchEvent(event);
        }
        return true;
    }
}
