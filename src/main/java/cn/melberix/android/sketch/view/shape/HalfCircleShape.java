/*
 * Half-circle tool: builds a dome whose flat side is the bottom of the figure's rect and whose top
 * is two cubic Bézier quarter arcs. createFigure lays out three anchor points and four control
 * points once; render then calls buildPath, which turns them into a closed path each frame, and
 * drawFigure paints that path with the figure's paint.
 */
package cn.melberix.android.sketch.view.shape;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;

import cn.melberix.android.sketch.R;
import cn.melberix.android.sketch.model.Figure;
import cn.melberix.android.sketch.model.SketchPoint;
import cn.melberix.android.sketch.view.edit.SketchView;

import java.util.List;

public class HalfCircleShape extends BaseShape {
    public HalfCircleShape(SketchView view) {
        super(view);
    }

    @Override
    public String getLabel() {
        return "半圆";
    }

    @Override
    public int getTypeId() {
        return 2;
    }

    @Override
    public Figure createFigure() {
        Figure figure = super.createFigure();
        RectF rect = figure.getRect();
        float width = rect.width();
        float height = rect.height();
        float centerX = rect.left + width / 2;
        float bottom = rect.top + height;
        List<SketchPoint> points = figure.getPoints();
        List<SketchPoint> controlPoints = figure.getControlPoints();
        // Anchors run left base, apex, right base; the apex sits width/2 above the bottom, so with
        // the default 76 by 38 dp frame it reaches about the top edge.
        points.add(new SketchPoint(centerX - width / 2, bottom)); //0
        points.add(new SketchPoint(centerX, bottom - width / 2f));//1
        points.add(new SketchPoint(centerX + width / 2, bottom));//2

        // Each pair lies KAPPA times the radius from its arc's endpoints, giving a close
        // quarter-circle curve.
        controlPoints.add(new SketchPoint(centerX - width / 2, bottom - width / 2 * KAPPA));//0,1
        controlPoints.add(new SketchPoint(centerX - width / 2 * KAPPA, bottom - width / 2));//1,0
        controlPoints.add(new SketchPoint(centerX + width / 2 * KAPPA, bottom - width / 2)); //1,2
        controlPoints.add(new SketchPoint(centerX + width / 2, bottom - width / 2 * KAPPA)); //2,1


        return figure;
    }

    @Override
    protected void drawFigure(Canvas canvas, Figure figure, boolean isEditableState) {
        canvas.drawPath(figure.getPath(), figure.getPaint());
    }

    @Override
    protected int getDefaultHeight() {
        return 38;
    }

    @Override
    protected int getMinHeight() {
        return 34;
    }

    @Override
    public int getIconRes() {
        return R.drawable.selector_shape_half_circle;
    }

    @Override
    public void buildPath(Figure figure) {
        List<SketchPoint> points = figure.getPoints();
        List<SketchPoint> controlPoints = figure.getControlPoints();
        Path path = figure.getPath();
        path.reset();
        path.moveTo(points.get(0).x, points.get(0).y);
        // With three anchors the loop draws 0 to 1 with control points 0 and 1, then 1 to 2 with
        // control points 2 and 3; on the last index close adds the straight base back to anchor 0.
        for (int i = 0; i < points.size(); i++) {
            if (i == points.size() - 1) {
                path.close();
            } else {
                path.cubicTo(controlPoints.get(2 *i).x, controlPoints.get(2*i).y,controlPoints.get(2 *i+1).x,
                        controlPoints.get(2*i+1).y, points.get(i + 1).x, points.get(i + 1).y);
            }
        }
    }

}
