/*
 * Base for the sketch brushes. It holds one anti-aliased Paint, the stroke Path, the touch
 * coordinates subclasses share, and the host reached through the pen view. startStroke resets the
 * path and records the first point. The empty onStrokeStart, onStrokeEnd and onFinish hooks are
 * where subclasses draw and finish a stroke. drawOrientedObject sets the canvas matrix that
 * subclasses draw a saved item under.
 */
package cn.melberix.android.sketch.view.brush;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;

import cn.melberix.android.sketch.model.DrawItem;
import cn.melberix.android.sketch.model.Figure;
import cn.melberix.android.sketch.utils.TransformUtils;
import cn.melberix.android.sketch.view.edit.EffectPen;
import cn.melberix.android.sketch.view.edit.SketchHost;

public abstract class BrushBase {
    protected Paint paint;
    protected Path path;

    protected EffectPen sketchView;
    protected SketchHost textTool;
    protected float lastX;
    protected float lastY;
    protected float startX;
    protected float startY;
    protected float scale;

    public BrushBase(EffectPen sketchView) {
        this.path = new Path();
        this.sketchView = sketchView;
        // The host is read once here; subclass field initializers and StampBrush's constructor
        // rely on it already being set.
        this.textTool = sketchView.getHost();

        this.paint = new Paint();
        this.paint.setAntiAlias(true);
    }

    public abstract int getOrder();

    public abstract String getName();

    public abstract int getIconRes();

    public boolean isEnabled() {
        return true;
    }

    public EffectPen getSketchView() {
        return sketchView;
    }

    public void moveObject(DrawItem figure, float distanceX, float distanceY) {
        // Offsets by the negated deltas, so a distance of (10, -5) moves the rect 10 left and 5
        // down.
        figure.getRect().offset(-distanceX, -distanceY);
    }

    public void rotateObject(DrawItem figure, float newScale) {
        // Despite the name this only scales the item's rect about its centre, passing the sketch
        // size along; no angle is applied.
        TransformUtils.scaleRectCentered(figure.getRect(), newScale, textTool.getSketchWidth(), textTool.getSketchHeight());
    }

    public void drawOrientedObject(Canvas canvas, DrawItem drawItem, boolean shouldShowDeleteBtn, boolean isEditingText) {
        float angle = 0;
        float sx = 1, sy = -1;
        Figure f = (Figure) drawItem;

        // The four corner points choose a mirror and a multiple of 90 degrees. Equal y on the
        // first two points gives 0 or 180, first above second gives 90, and otherwise 270. For
        // example, first (0,0), second (10,0) and third (0,10) keep angle 0 with no flip. If any
        // point is null the matrix is the identity.
        if (f.firstPoint != null && f.thirdPoint != null && f.fourthPoint != null && f.secondPoint != null) {
            if (f.firstPoint.y == f.secondPoint.y) {
                sy = 1;

                if (f.firstPoint.y < f.thirdPoint.y) {
                    if (f.firstPoint.x > f.secondPoint.x) {
                        sx = -1;
                    }
                } else {
                    if (f.firstPoint.x < f.secondPoint.x) {
                        sx = -1;
                    }
                    angle = 180;
                }
            } else if (f.firstPoint.y < f.secondPoint.y) {
                angle = 90;
                if (f.firstPoint.x < f.thirdPoint.x) {
                    sy = -1;
                } else {
                    sy = 1;
                }
            } else {
                angle = 270;
                if (f.firstPoint.x > f.thirdPoint.x) {
                    sy = -1;
                } else {
                    sy = 1;
                }
            }
        } else {
            sy = 1;
        }

        Matrix matrix = new Matrix();
        matrix.postScale(sx, sy, f.getRect().centerX(), f.getRect().centerY());
        matrix.postRotate(angle, f.getRect().centerX(), f.getRect().centerY());
        // setMatrix replaces the canvas's whole matrix rather than concatenating; both the scale
        // and the rotation pivot on the rect centre.
        canvas.setMatrix(matrix);
    }

    public void startStroke(final float x, final float y) {
        path.reset();

        path.moveTo(x, y);

        lastX = x;
        startX = x;
        lastY = y;
        startY = y;
    }

    public void onStrokeStart(final float x, final float y, Canvas canvas) {
    }

    public void onStrokeEnd(float x, float y, Canvas canvas) {

    }

    public void onFinish() {

    }

    public void updateScale() {
        // A sketch height of 750 gives a scale of 2.
        scale = textTool.getSketchHeight() / 375f;
    }
}
