package cn.melberix.android.sketch.view.edit;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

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

    public void clearPath() {
        points.clear();
        path.reset();
    }

    /** Turns the finished stroke into a figure on the board. */
    protected void commitStroke() {
    }
}
