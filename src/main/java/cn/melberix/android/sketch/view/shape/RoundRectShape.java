/*
 * Draws a rounded rectangle inside the figure's rect, and reports its icon, label, type id and the
 * size values that BaseShape asks for.
 */
package cn.melberix.android.sketch.view.shape;

import android.graphics.Canvas;

import cn.melberix.android.sketch.R;
import cn.melberix.android.sketch.model.Figure;
import cn.melberix.android.sketch.view.edit.SketchView;

public class RoundRectShape extends BaseShape {
	public RoundRectShape(SketchView host) {
		super(host);
	}

	@Override
	protected void drawFigure(Canvas canvas, Figure item,
			boolean drawBoundingBox) {
		// Both corner radii equal the rect height, so a height of 40 gives radius 40 in x and y,
		// and the rounding grows with the shape's height.
		canvas.drawRoundRect(item.getRect(), item.getRect().height(),
				item.getRect().height(), item
						.getPaint());
	}

	@Override
	public int getIconRes() {
		return R.drawable.selector_shape_round_rectangle;
	}

	@Override
	public int getExtraPadding() {
		return 15;
	}

	@Override
	protected int getDefaultWidth() {
		return 30;
	}

	@Override
	public String getLabel() {
		return "圆角矩形";
	}

	@Override
	public int getTypeId() {
		// The id 1 identifies this shape among the other BaseShape types, as 6, 7 and 10 do for
		// the others.
		return 1;
	}


}
