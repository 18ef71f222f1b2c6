/*
 * Builds a triangle from three points, two at the bottom corners and one at the top middle of the
 * base figure's rect. Each draw rebuilds the figure's path from those points before stroking it.
 */
package cn.melberix.android.sketch.view.shape;

import android.graphics.Canvas;
import android.graphics.RectF;

import cn.melberix.android.sketch.R;
import cn.melberix.android.sketch.model.Figure;
import cn.melberix.android.sketch.model.SketchPoint;
import cn.melberix.android.sketch.view.edit.SketchView;

public class TriangleShape extends BaseShape {

	public TriangleShape(SketchView cv) {
		super(cv);
	}

	@Override
	public Figure createFigure() {
		Figure item = super.createFigure();
		RectF bounds = item.getRect();
		// The order is bottom-left, then the apex at the top centre, then bottom-right; drawFigure
		// reads indexes 0 to 2 in this order.
		SketchPoint p1 = new SketchPoint(bounds.left, bounds.bottom);
		SketchPoint p2 = new SketchPoint(bounds.centerX(), bounds.top);
		SketchPoint p3 = new SketchPoint(bounds.right, bounds.bottom);
		item.getPoints().add(p1);
		item.getPoints().add(p2);
		item.getPoints().add(p3);
		return item;
	}

	@Override
	protected void drawFigure(Canvas canvas, Figure item,
			boolean drawBoundingBox) {
		// The path is reset and rebuilt on every draw, so moved points show at once; fewer than
		// three points would throw an index error.
		item.getPath().reset();
		item.getPath().moveTo(item.getPoints().get(0).x,
				item.getPoints().get(0).y);
		item.getPath().lineTo(item.getPoints().get(1).x,
				item.getPoints().get(1).y);
		item.getPath().lineTo(item.getPoints().get(2).x,
				item.getPoints().get(2).y);
		// An explicit line back to point 0 finishes the outline instead of close().
		item.getPath().lineTo(item.getPoints().get(0).x,
				item.getPoints().get(0).y);
		canvas.drawPath(item.getPath(), item
				.getPaint());
	}

	@Override
	public int getIconRes() {
		return R.drawable.selector_shape_triangle;
	}

	@Override
	public String getLabel() {
		return "三角形";
	}

	@Override
	public int getTypeId() {
		// Id 6 is one of the types RectHitSelector accepts.
		return 6;
	}


}
