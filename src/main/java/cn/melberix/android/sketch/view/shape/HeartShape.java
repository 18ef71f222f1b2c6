/*
 * Heart tool: starts from a four-arc Bézier circle of radius width/2 lifted by a tenth of the
 * width, then nudges chosen anchors and control points to form the top notch and the bottom point.
 * createFigure stores four anchors (top, right, bottom, left) and eight control points; buildPath
 * joins them with four cubic segments, the last returning to anchor 0, and drawFigure paints the
 * path.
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

public class HeartShape extends BaseShape {
    public HeartShape(SketchView view) {
        super(view);
    }

    @Override
    public String getLabel() {
        return "心形";
    }

    @Override
    public int getTypeId() {
        return 9;
    }

    @Override
    public Figure createFigure() {
        Figure figure = super.createFigure();
        RectF bounds = figure.getRect();
        float width = bounds.width();
        float height = bounds.height();
        float left = bounds.left;
        float centerX = left + width / 2;
        float centerY = bounds.top + height / 2;
        List<SketchPoint> points = figure.getPoints();
        List<SketchPoint> controlPoints = figure.getControlPoints();
        // width / 2 * scale is 0.1 * width, the upward lift applied to every point.
        float scale = 0.2f;

        // Example at width 76 px: anchor 0 starts at centerY - 45.6 and the later += 19 drops it
        // to centerY - 26.6, forming the notch; anchor 2 sits at centerY + 34.2.
        points.add(new SketchPoint(centerX, centerY - width / 2 - width / 2 * scale)); //0
        points.add(new SketchPoint(centerX + width / 2, centerY - width / 2 * scale)); //1
        points.add(new SketchPoint(centerX, centerY + width / 2 - width / 2 * scale / 2)); //2
        points.add(new SketchPoint(centerX - width / 2, centerY - width / 2 * scale));//3


        // Control points come in pairs: 2i and 2i+1 shape the segment from anchor i to the next
        // anchor.
        controlPoints.add(new SketchPoint(centerX + width / 2 * KAPPA, centerY - width / 2 - width / 2 * scale)); //0,1
        controlPoints.add(new SketchPoint(centerX + width / 2, centerY - width / 2 * KAPPA - width / 2 * scale)); //1,0
        controlPoints.add(new SketchPoint(centerX + width / 2 + width / 2 * scale, centerY + width / 2 * KAPPA - width / 2 * scale));//1,2
        controlPoints.add(new SketchPoint(centerX + width / 2 * KAPPA, centerY + width / 2 - width / 2 * scale)); //2,1
        controlPoints.add(new SketchPoint(centerX - width / 2 * KAPPA, centerY + width / 2 - width / 2 * scale)); //2,3
        controlPoints.add(new SketchPoint(centerX - width / 2 - width / 2 * scale, centerY + width / 2 * KAPPA - width / 2 * scale)); //3,2
        controlPoints.add(new SketchPoint(centerX - width / 2, centerY - width / 2 * KAPPA - width / 2 * scale));//3,0
        controlPoints.add(new SketchPoint(centerX - width / 2 * KAPPA, centerY - width / 2 - width / 2 * scale)); //0,3

        // The adjustments below are fractions of the radius: anchors 1 and 3 move 3% inward,
        // control points 0 and 7 drop 13%, 2 and 5 move 33% inward, and 3 and 4 rise 43%.
        points.get(0).y += width / 2 * 0.5f;

        points.get(3).x += width / 2 * 0.03f;
        points.get(1).x -= width / 2 * 0.03f;

        controlPoints.get(0).y += width / 2 * 0.13f;

        controlPoints.get(2).x -= width / 2 * 0.33f;

        controlPoints.get(3).y -= width / 2 * 0.43f;

        controlPoints.get(4).y -= width / 2 * 0.43f;
        controlPoints.get(5).x += width / 2 * 0.33f;
        controlPoints.get(7).y += width / 2 * 0.13f;
        return figure;
    }

    @Override
    protected void drawFigure(Canvas canvas, Figure figure, boolean isEditableState) {
        canvas.drawPath(figure.getPath(), figure.getPaint());
    }

    @Override
    public int getIconRes() {
        return R.drawable.selector_shape_heart;
    }

    @Override
    public void buildPath(Figure figure) {
        List<SketchPoint> points = figure.getPoints();
        List<SketchPoint> controlPoints = figure.getControlPoints();
        Path path = figure.getPath();
        // render resets the path before calling buildPath, so the path starts fresh at the notch
        // anchor.
        path.moveTo(points.get(0).x, points.get(0).y);
        // Index 3 uses control points 6 and 7 and ends on anchor 0, so no close call is needed.
        for (int i = 0; i < points.size(); i++) {
            if (i == points.size() - 1) {
                path.cubicTo(controlPoints.get(2 *i).x, controlPoints.get(2 *i).y,
                        controlPoints.get(2 *i+1).x, controlPoints.get(2 *i+1).y, points.get(0).x, points.get(0).y);
            } else {
                path.cubicTo(controlPoints.get(2 *i).x, controlPoints.get(2 *i).y,
                        controlPoints.get(2 *i+1).x, controlPoints.get(2 *i+1).y, points.get(i + 1).x, points.get(i + 1).y);
            }
        }
    }

}
