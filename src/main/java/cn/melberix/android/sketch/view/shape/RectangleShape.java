/*
 * Rectangle tool: uses the base default 76 by 76 dp frame and minimum sizes and adds no points, so
 * its figure is fully described by the rect it fills.
 */
package cn.melberix.android.sketch.view.shape;

import android.graphics.Canvas;

import cn.melberix.android.sketch.R;
import cn.melberix.android.sketch.model.Figure;
import cn.melberix.android.sketch.view.edit.SketchView;

public class RectangleShape extends BaseShape {
    public RectangleShape(SketchView view) {
        super(view);
    }

    @Override
    public String getLabel() {
        return "矩形";
    }

    @Override
    public int getTypeId() {
        return 3;
    }

    @Override
    protected void drawFigure(Canvas canvas, Figure figure, boolean isEditableState) {
        // Draws straight from the rect, so buildPath is left empty.
        canvas.drawRect(figure.getRect(), figure.getPaint());
    }

    @Override
    public int getIconRes() {
        return R.drawable.selector_shape_rectangle;
    }
}
