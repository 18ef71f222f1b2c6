package cn.melberix.android.sketch.view.edit;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import cn.melberix.android.sketch.command.MoveCommand;
import cn.melberix.android.sketch.model.DrawItem;
import cn.melberix.android.sketch.model.Figure;
import cn.melberix.android.sketch.model.SketchPoint;

/**
 * A tool that draws freehand strokes: the points of the stroke in progress and its smoothed path.
 * commitStroke turns the finished stroke into a figure.
 */
public abstract class StrokeTool extends BaseTool {
    protected final List<SketchPoint> points = new ArrayList<>();
    protected Path path = new Path();

    public List<SketchPoint> getPoints() {
        return points;
    }

    public void startPath(float x, float y) {
        points.clear();
        path.reset();
        path.moveTo(x, y);
        points.add(new SketchPoint(x, y));
    }

    /** Draws figure's stroke, then the stroke in progress, clipped to clip when given. */
    public void drawPath(Canvas canvas, Figure figure, RectF clip) {
        int save = canvas.save();
        if (clip != null) {
            canvas.clipRect(clip);
        }
        if (figure != null && figure.getPath() != null) {
            canvas.drawPath(figure.getPath(), figure.getPaint());
        }
        canvas.drawPath(path, getPaint());
        canvas.restoreToCount(save);
    }

    @Override
    protected void onTouchDown(float x, float y, Canvas canvas) {
        startPath(x, y);
    }

    @Override
    protected void onTouchUp(float x, float y, Canvas canvas) {
        commitStroke();
    }

    /** Draws a committed stroke: its points joined by midpoint curves, as they were drawn. */
    @Override
    public void drawFigure(Canvas canvas, DrawItem item, boolean animate, boolean selected) {
        Figure figure = (Figure) item;
        if (figure.getPoints().size() < 2) return;
        Path strokePath = strokePath(figure.getPoints());
        int save = canvas.save();
        Matrix matrix = new Matrix();
        matrix.postScale(figure.getScaleX(), figure.getScaleY(), getHost().getSketchWidth() / 2, getHost().getSketchHeight() / 2);
        matrix.postRotate(figure.getAngle(), getHost().getSketchWidth() / 2, getHost().getSketchHeight() / 2);
        canvas.concat(matrix);
        Paint paint = new Paint(figure.getPaint());
        paint.setStrokeWidth(paint.getStrokeWidth() * figure.getStrokeScale());
        canvas.drawPath(strokePath, paint);
        canvas.restoreToCount(save);
    }

    /** A stroke's points joined by midpoint curves, as they were drawn. */
    static Path strokePath(List<SketchPoint> stroke) {
        Path strokePath = new Path();
        strokePath.moveTo(stroke.get(0).x, stroke.get(0).y);
        for (int i = 1; i < stroke.size(); i++) {
            SketchPoint last = stroke.get(i - 1);
            strokePath.quadTo(last.x, last.y, (last.x + stroke.get(i).x) / 2, (last.y + stroke.get(i).y) / 2);
        }
        strokePath.lineTo(stroke.get(stroke.size() - 1).x, stroke.get(stroke.size() - 1).y);
        return strokePath;
    }

    /** Moves a committed stroke with the canvas, as the brush moves its strokes. */
    @Override
    public void onFigureDrag(DrawItem item, float dx, float dy, boolean isCommit) {
        Figure figure = (Figure) item;
        MoveCommand.offset(figure, figure.getScaleX() == -1 ? dx : -dx, figure.getScaleY() == -1 ? dy : -dy);
    }

    /** Scales a committed stroke's points and width with the canvas, about the sketch centre. */
    @Override
    public void onFigureScale(DrawItem item, float factor, boolean isCommit) {
        super.onFigureScale(item, factor, isCommit);
        Figure figure = (Figure) item;
        figure.setStrokeScale(figure.getStrokeScale() * factor);
        float cx = getHost().getSketchWidth() / 2f;
        float cy = getHost().getSketchHeight() / 2f;
        for (SketchPoint p : figure.getPoints()) {
            p.set(cx + (p.x - cx) * factor, cy + (p.y - cy) * factor);
        }
    }

    public void clearPath() {
        points.clear();
        path.reset();
    }

    /** Turns the finished stroke into a figure on the board. */
    protected void commitStroke() {
    }
}
