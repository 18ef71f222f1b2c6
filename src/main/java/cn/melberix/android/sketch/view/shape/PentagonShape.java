/*
 * Pentagon tool: pentagonPoints computes five vertices from an apex point and a width,
 * createFigure stores them as figure points just under the top of the rect, and buildPath joins
 * them with straight lines and closes the path for drawFigure to paint.
 */
package cn.melberix.android.sketch.view.shape;

import android.graphics.Canvas;
import android.graphics.RectF;

import cn.melberix.android.sketch.R;
import cn.melberix.android.sketch.model.Figure;
import cn.melberix.android.sketch.model.SketchPoint;
import cn.melberix.android.sketch.view.edit.SketchView;

import java.util.List;

public class PentagonShape extends BaseShape {
    public PentagonShape(SketchView view) {
        super(view);
    }

    /**
     * Returns six x,y pairs: apex, right shoulder, bottom right, bottom left, left shoulder, then
     * the apex again; centerY is the apex height. Example: width 100 puts the base corners 30.9
     * either side of centerX and 95.1 below the apex, and the shoulders 50 either side and 36.3
     * below it.
     */
    public static float[] pentagonPoints(float centerX, float centerY, float width) {
        float[] points = new float[12];
        float leftX, leftY, rightX, rightY;
        float triBottomY;
        leftY = rightY = (float) (centerY + Math.cos(Math.toRadians(18)) * width);
        leftX = (float) (centerX - (Math.sin(Math.toRadians(18)) * width));
        rightX = (float) (centerX + (Math.sin(Math.toRadians(18)) * width));
        // The base edge, 2 sin 18° times width (about 0.618 width), serves as the hypotenuse of a
        // right triangle with half the width as one leg; the other leg is the shoulders' drop.
        triBottomY = (float) (centerY + Math.sqrt(Math.pow(rightX - leftX, 2) - Math.pow(width / 2, 2)));
        points[0] = centerX;
        points[1] = centerY;
        points[2] = centerX + width / 2;
        points[3] = triBottomY;
        points[4] = rightX;
        points[5] = rightY;
        points[6] = leftX;
        points[7] = leftY;

        points[8] = centerX - width / 2;
        points[9] = triBottomY;
        points[10] = points[0];
        points[11] = points[1];
        return points;
    }

    @Override
    public String getLabel() {
        return "五边形";
    }

    @Override
    public int getTypeId() {
        return 8;
    }

    @Override
    public Figure createFigure() {
        Figure figure = super.createFigure();
        RectF bounds = figure.getRect();
        float width = bounds.width();
        List<SketchPoint> points = figure.getPoints();

        // The apex sits 2 dp below the rect top; only the first five pairs are stored, since
        // buildPath closes the path itself.
        float[] polygonPoints = pentagonPoints(bounds.centerX(), bounds.top + sketch.dpToPx(2), width);

        points.add(new SketchPoint(polygonPoints[0], polygonPoints[1])); //0
        points.add(new SketchPoint(polygonPoints[2], polygonPoints[3])); //1
        points.add(new SketchPoint(polygonPoints[4], polygonPoints[5]));//2
        points.add(new SketchPoint(polygonPoints[6], polygonPoints[7]));//3
        points.add(new SketchPoint(polygonPoints[8], polygonPoints[9]));  //4
        return figure;
    }

    @Override
    protected void drawFigure(Canvas canvas, Figure figure, boolean isEditableState) {
        canvas.drawPath(figure.getPath(), figure.getPaint());
    }

    @Override
    public int getIconRes() {
        return R.drawable.selector_shape_pentagon;
    }

    @Override
    public void buildPath(Figure figure) {
        // The base buildPath is empty, and render has already reset the path.
        super.buildPath(figure);
        for (int i = 0; i < figure.getPoints().size(); i++) {
            SketchPoint point = figure.getPoints().get(i);
            if (i == 0) {
                figure.getPath().moveTo(point.x, point.y);
            } else {
                figure.getPath().lineTo(point.x, point.y);
            }
        }
        figure.getPath().close();
    }

}
