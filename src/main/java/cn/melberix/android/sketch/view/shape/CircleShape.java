/*
 * Circle tool: keeps the base 76 by 76 dp default frame, adds no points, and draws its figure with
 * canvas.drawOval, which fits the oval inside the figure's rect.
 */
package cn.melberix.android.sketch.view.shape;

import android.graphics.Canvas;

import cn.melberix.android.sketch.R;
import cn.melberix.android.sketch.model.Figure;
import cn.melberix.android.sketch.view.edit.SketchView;

public class CircleShape extends BaseShape {

    public CircleShape(SketchView view) {
        super(view);
    }

    @Override
    public String getLabel() {
        return "圆形";
    }

    @Override
    public int getTypeId() {
        return 4;
    }

    @Override
    protected void drawFigure(Canvas canvas, Figure figure, boolean isEditableState) {
        // Unequal width and height give an ellipse.
        canvas.drawOval(figure.getRect(), figure.getPaint());
    }

    @Override
    public int getIconRes() {
        return R.drawable.selector_shape_circle;
    }

}
