/*
 * Crescent tool: drawFigure builds the path straight from the rect each frame, so no points are
 * stored and buildPath stays empty. It draws an outer arc on the rect's oval shifted right by an
 * eighth of its width, then an inner arc in reverse on an oval moved further right by 0.6 of the
 * radius, and closes the shape.
 */
package cn.melberix.android.sketch.view.shape;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;

import cn.melberix.android.sketch.R;
import cn.melberix.android.sketch.model.Figure;
import cn.melberix.android.sketch.view.edit.SketchView;

public class MoonShape extends BaseShape {
    public MoonShape(SketchView view) {
        super(view);
    }


    @Override
    public String getLabel() {
        return "月牙";
    }

    @Override
    public int getTypeId() {
        return 5;
    }


    @Override
    protected void drawFigure(Canvas canvas, Figure figure, boolean isEditableState) {
        RectF boundRect = figure.getRect();
        double radius = boundRect.width() / 2;
        // safeRadius avoids dividing by zero; whenever radius is nonzero the two are equal, so
        // mDistance reduces to radiusInner / 2.
        double safeRadius = radius == 0 ? 1 : radius;
        double radiusInner = (safeRadius * 0.6f);

        RectF rectLeft = new RectF(figure.getRect());
        // Example: width 200 gives radius 100, radiusInner 60, mDistance 30, leftY 30, leftX about
        // 95.4, and both angles acos(0.3), about 72.5 degrees, so the outer arc sweeps about 215
        // degrees.
        double mDistance = (Math.pow(safeRadius, 2) - Math.pow(radius, 2) + Math.pow(radiusInner, 2)) / (2 * radiusInner);

        float leftY = (float) (radiusInner - mDistance);
        float leftX = (float) Math.sqrt(Math.pow(radius, 2) - Math.pow(leftY, 2));

        Path path = figure.getPath();
        path.reset();

        path.moveTo(boundRect.centerX() + leftY, boundRect.centerY() + leftX);

        float leftDegree = (float) Math.toDegrees(Math.acos(leftY / radius));
        double rightDegree = Math.toDegrees(Math.acos(mDistance / safeRadius));

        rectLeft.offset(rectLeft.width() / 8, 0);
        path.arcTo(rectLeft, leftDegree, 360 - 2 * leftDegree, false);

        // rectRight is the same object as rectLeft, so its total shift is width/8 + radiusInner.
        RectF rectRight = rectLeft;
        rectRight.offset((float) radiusInner, 0);
        path.arcTo(rectRight, (float) (180 + rightDegree), (float) (-(rightDegree * 2)), false);
        path.close();
        canvas.drawPath(path, figure.getPaint());
    }

    @Override
    public int getIconRes() {
        return R.drawable.selector_shape_moon;
    }

}
