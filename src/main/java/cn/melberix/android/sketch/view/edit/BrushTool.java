/*
 * Freehand brush tool. A touch-down starts a new Figure with the first point. Each move appends a
 * distinct point and, on the first such move, adds the figure to the sketch view's drawing list.
 * Touch-up or switching tools finishes the stroke. Every draw rebuilds a smoothed path from the
 * stored points, under a matrix that mirrors and rotates around the sketch centre. Drags and
 * scales change the stored points directly and reset the path so the next draw rebuilds it.
 */
package cn.melberix.android.sketch.view.edit;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;

import cn.melberix.android.sketch.R;
import cn.melberix.android.sketch.model.DrawItem;
import cn.melberix.android.sketch.model.Figure;
import cn.melberix.android.sketch.model.SketchPoint;
import cn.melberix.android.sketch.utils.TransformUtils;

import java.util.List;

public class BrushTool extends BaseTool {

    /**
     * Figure built by the current gesture; null between gestures, so stray moves return early.
     */
    private Figure currentStroke;

    /**
     * Bounds are updated only if the stroke reached the drawing list, which needs at least one
     * move to a new position; a tap without movement is simply dropped.
     */
    private void finishStroke() {
        if (currentStroke != null && getSketchView().getmDrawingList().contains(currentStroke)) {
            TransformUtils.updateBounds(currentStroke);
        }
        currentStroke = null;
        getSketchView().refresh();
    }

    // Smooths the points into quadratic segments
    private void buildPath(Path path, List<SketchPoint> points) {
        path.reset();
        // The loop stops before the last point, which only serves as a midpoint target. For p0,
        // p1, p2 the path is moveTo(p0) then quadTo(p1, midpoint of p1 and p2). One or two points
        // give no curve.
        for (int i = 0; i < points.size() - 1; i++) {
            if (i == 0) {
                path.moveTo(points.get(i).x, points.get(i).y);
            } else {
                path.quadTo(points.get(i).x, points.get(i).y, (points.get(i).x + points.get(i + 1).x) / 2, (points.get(i).y + points.get(i + 1).y) / 2);
            }
        }
    }

    @Override
    protected void onTouchDown(float viewX, float viewY, Canvas canvas) {
        super.onTouchDown(viewX, viewY, canvas);
        currentStroke = new Figure(99);
        currentStroke.getPoints().add(new SketchPoint(viewX, viewY));
        currentStroke.setDrawMode(1001);
        // The figure gets its own copy of the tool paint, so later changes to the tool paint leave
        // this stroke as it is.
        currentStroke.setPaint(new Paint(toolPaint));
        currentStroke.getPaint().setStyle(Paint.Style.STROKE);
        currentStroke.setTool(this);
    }

    @Override
    protected void onTouchMove(float viewX, float viewY, Canvas canvas) {
        super.onTouchMove(viewX, viewY, canvas);
        if (currentStroke == null) return;
        int currentSize = currentStroke.getPoints().size();
        SketchPoint lastPoint = currentStroke.getPoints().get(currentSize - 1);
        // Repeated events at the same position are skipped, so the list never holds consecutive
        // duplicates.
        if (lastPoint.x == viewX && lastPoint.y == viewY) return;
        currentStroke.getPoints().add(new SketchPoint(viewX, viewY));
        // The figure is added lazily, and the contains check keeps it from being added twice.
        if (!getSketchView().getmDrawingList().contains(currentStroke)) {
            getSketchView().addDrawItem(currentStroke, true);
        }
        getSketchView().refresh();
    }

    @Override
    protected void onTouchUp(float viewX, float viewY, Canvas canvas) {
        super.onTouchUp(viewX, viewY, canvas);
        finishStroke();
    }

    @Override
    public void onSwitchTo(BaseTool old) {
        super.onSwitchTo(old);
        finishStroke();
    }

    @Override
    public int getIconRes() {
        return R.mipmap.icon_brush;
    }

    @Override
    public void onFigureDrag(DrawItem drawItem, float dx, float dy, boolean userDrawingList) {
        Figure item = (Figure) drawItem;
        // A mirrored axis has its offset negated, because the draw matrix flips the stored points
        // on that axis.
        if (item.getScaleX() == -1) {
            dx = -dx;
        }
        if (item.getScaleY() == -1) {
            dy = -dy;
        }
        item.getPath().reset();
        for (int i = 0; i < item.getPoints().size(); i++) {
            item.getPoints().get(i).set(item.getPoints().get(i).x - dx, item.getPoints().get(i).y - dy);
        }
    }

    @Override
    public void onFigureScale(DrawItem drawItem, float scale, boolean userDrawingList) {
        Figure item = (Figure) drawItem;
        item.setStrokeScale(item.getStrokeScale() * scale);
        item.getPath().reset();
        for (int i = 0; i < item.getPoints().size(); i++) {
            // Scales each point about the sketch centre: x' = x*s - (s-1)*W/2. With W = 1000 and s
            // = 2, x = 500 stays at 500 and x = 600 becomes 700.
            item.getPoints().get(i).set(item.getPoints().get(i).x * scale - (scale - 1) * sketchView.getSketchWidth() / 2, item.getPoints().get(i).y * scale - (scale - 1) * sketchView.getSketchHeight() / 2);
        }
    }

    @Override
    public void drawFigure(Canvas canvas, DrawItem v, boolean useDrawingList, boolean isInDrawingProcess) {
        Figure item = (Figure) v;
        Matrix matrix = new Matrix();
        matrix.postScale(item.getScaleX(), item.getScaleY(), getSketchView().getSketchWidth() / 2, getSketchView().getSketchHeight() / 2);
        matrix.postRotate(item.getAngle(), getSketchView().getSketchWidth() / 2, getSketchView().getSketchHeight() / 2);
        // setMatrix replaces whatever matrix the canvas already had.
        canvas.setMatrix(matrix);
        buildPath(item.getPath(), item.getPoints());
        float strokeWidth = item.getPaint().getStrokeWidth();
        // The stroke scale applies only for this draw and the base width is restored afterwards;
        // base 10 with scale 2 draws at 20.
        item.getPaint().setStrokeWidth(item.getPaint().getStrokeWidth() * item.getStrokeScale());
        canvas.drawPath(item.getPath(), item.getPaint());
        item.getPaint().setStrokeWidth(strokeWidth);
    }

    @Override
    public int getType() {
        return 9;
    }

    @Override
    public String getName() {
        return "刷子";
    }
}
