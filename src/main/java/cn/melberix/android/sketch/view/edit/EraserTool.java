/*
 * Eraser built on StrokeTool. Each touch move passes the point to the view's re-edit paint, when
 * there is one, and extendPath draws a smoothed segment onto the given canvas using a private
 * paint. That paint's color follows the view background and its transfer mode follows the host
 * mode. commitStroke turns the collected points into a Figure with draw mode 1002 and adds it to
 * the drawing list; drawFigure later recolors it with the background before drawing.
 */
package cn.melberix.android.sketch.view.edit;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import cn.melberix.android.sketch.R;
import cn.melberix.android.sketch.model.DrawItem;
import cn.melberix.android.sketch.model.Figure;
import cn.melberix.android.sketch.model.SketchPoint;
import cn.melberix.android.sketch.utils.TransformUtils;

import java.util.List;

public class EraserTool extends StrokeTool {

    /**
     * Private paint returned by getPaint. Each extendPath call resets its width and color, and
     * onModeChanged sets its transfer mode.
     */
    private Paint paint = new Paint();

    /**
     * Only tested for null in commitStroke, to decide whether the figure records the merged
     * selection.
     */
    private ReEditPaint board;

    public EraserTool() {
        paint.setAntiAlias(true);
        paint.setColor(Color.TRANSPARENT);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void commitStroke() {
        // The merge runs before the size check, so it happens even when the stroke is too short to
        // commit.
        Figure selected = getSketchView().getReEditPaint() != null ? getSketchView().getReEditPaint().mergeSelectedFigures() : null;
        // With fewer than two points no figure is made, and points and path are left as they are.
        if (points.size() < 2) return;

        // getPaint() is the private eraser paint, so the figure copies its current width, color
        // and transfer mode.
        Paint paint = new Paint(getPaint());
        paint.setAntiAlias(true);

        Figure figure = new Figure(99);

        // The points are copied into the figure's own list, so clearing points below leaves the
        // figure intact.
        figure.getPoints().addAll(points);

        figure.setDrawMode(1002);
        figure.setPaint(paint);
        figure.setTool(this);
        TransformUtils.updateBounds(figure);
        if (board != null) {
            figure.setEditedFigure(selected);
        }
        getSketchView().addDrawItem(figure, true);
        path.reset();
        points.clear();
        getSketchView().setNeedUpdatePen(true);

        getSketchView().refresh();
    }

    public void setBoard(ReEditPaint board) {
        this.board = board;
    }


    // Draws the segment from the last point towards (x, y) and records the point
    public void extendPath(float x, float y, Canvas canvas) {
        paint.setStrokeWidth(toolPaint.getStrokeWidth());
        paint.setColor(getSketchView().getBGColor());
        // While points is empty nothing is drawn or recorded, so the first point has to come from
        // elsewhere.
        if (points.size() > 0) {

            // The path holds only the newest segment, so each call draws one increment rather than
            // the whole stroke.
            path.reset();
            if (points.get(points.size() - 1).x == x && points.get(points.size() - 1).y == y) {
                return;
            }

            // With two or more points the segment runs from the midpoint of the last two points,
            // bending through the last point, to the midpoint of the last point and (x, y). For
            // (0,0), (10,0) and a new point (20,10), it goes from (5,0) via (10,0) to (15,5).
            if (points.size() > 1) {
                path.moveTo((points.get(points.size() - 1).x + points.get(points.size() - 2).x) / 2, (points.get(points.size() - 1).y + points.get(points.size() - 2).y) / 2);
                path.quadTo(points.get(points.size() - 1).x, points.get(points.size() - 1).y, (points.get(points.size() - 1).x + x) / 2,
                        (points.get(points.size() - 1).y + y) / 2);
            } else {
                // With a single point the segment starts at that point; later segments then join
                // at midpoints.
                path.moveTo(points.get(points.size() - 1).x, points.get(points.size() - 1).y);
                path.quadTo(points.get(points.size() - 1).x, points.get(points.size() - 1).y, (points.get(points.size() - 1).x + x) / 2,
                        (points.get(points.size() - 1).y + y) / 2);
            }

            canvas.drawPath(path, getPaint());

            points.add(new SketchPoint(x, y));

            getSketchView().setNeedUpdatePen(false);

            getSketchView().refresh();
        }
    }

    // Same as extendPath, with the stroke width divided by the canvas scale
    public void extendPathScaled(float x, float y, Canvas canvas, float canvasScale) {
        // A width of 20 with canvasScale 2 becomes 10, which a canvas scaled by 2 shows at 20.
        paint.setStrokeWidth(toolPaint.getStrokeWidth() / canvasScale);
        paint.setColor(getSketchView().getBGColor());
        if (points.size() > 0) {

            path.reset();
            if (points.get(points.size() - 1).x == x && points.get(points.size() - 1).y == y) {
                return;
            }

            if (points.size() > 1) {
                path.moveTo((points.get(points.size() - 1).x + points.get(points.size() - 2).x) / 2, (points.get(points.size() - 1).y + points.get(points.size() - 2).y) / 2);
                path.quadTo(points.get(points.size() - 1).x, points.get(points.size() - 1).y, (points.get(points.size() - 1).x + x) / 2,
                        (points.get(points.size() - 1).y + y) / 2);
            } else {
                path.moveTo(points.get(points.size() - 1).x, points.get(points.size() - 1).y);
                path.quadTo(points.get(points.size() - 1).x, points.get(points.size() - 1).y, (points.get(points.size() - 1).x + x) / 2,
                        (points.get(points.size() - 1).y + y) / 2);
            }

            canvas.drawPath(path, getPaint());

            points.add(new SketchPoint(x, y));

            getSketchView().setNeedUpdatePen(false);
            getSketchView().refresh();
        }
    }

    public List<SketchPoint> getPoints() {
        return points;
    }

    @Override
    public void onModeChanged(SketchHost host, int newMode) {
        super.onModeChanged(host, newMode);
        // Mode 2 uses SRC_ATOP, which paints only where the destination already has pixels; any
        // other mode uses CLEAR, which wipes pixels to transparent.
        if (newMode == 2) {

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        } else {

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }
    }

    @Override
    protected void onTouchDown(float viewX, float viewY, Canvas canvas) {
        super.onTouchDown(viewX, viewY, canvas);
        if (getSketchView().getReEditPaint() != null) {
            getSketchView().getReEditPaint().startPen(viewX, viewY);
        }
    }

    @Override
    protected void onTouchMove(float viewX, float viewY, Canvas canvas) {
        if (getSketchView().getReEditPaint() != null) {
            getSketchView().getReEditPaint().drawPen(viewX, viewY);
        }
        extendPath(viewX, viewY, canvas);
    }

    @Override
    public int getIconRes() {
        return R.mipmap.icon_eraser;
    }

    @Override
    public void drawFigure(Canvas canvas, DrawItem v, boolean useDrawingList, boolean isInDrawingProcess) {
        // The figure's own paint is recolored on every draw, so erased strokes follow later
        // background changes.
        Paint p = v.getPaint();
        p.setColor(getSketchView().getBGColor());
        super.drawFigure(canvas, v, useDrawingList, isInDrawingProcess);
    }

    @Override
    public void drawItemBounds(Canvas canvas, DrawItem v, RectF bound) {
        Paint p = v.getPaint();
        p.setColor(getSketchView().getBGColor());
        super.drawItemBounds(canvas, v, bound);
    }

    @Override
    protected Paint getPaint() {
        return paint;
    }

    @Override
    public int getType() {
        return 8;
    }

    @Override
    public String getName() {
        return "橡皮擦";
    }

}
