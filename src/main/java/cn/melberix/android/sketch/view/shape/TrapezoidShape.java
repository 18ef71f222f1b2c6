/*
 * Builds a trapezoid from four corner points inside the base figure's rect. The top edge is
 * narrower than the bottom, buildPath turns the points into a closed path, and drawFigure draws
 * that path as it stands.
 */
package cn.melberix.android.sketch.view.shape;

import android.graphics.Canvas;
import android.graphics.RectF;

import cn.melberix.android.sketch.R;
import cn.melberix.android.sketch.model.Figure;
import cn.melberix.android.sketch.model.SketchPoint;
import cn.melberix.android.sketch.view.edit.SketchView;

import java.util.List;

public class TrapezoidShape extends BaseShape {
	public TrapezoidShape(SketchView host) {
		super(host);
	}

	@Override
	public Figure createFigure() {
		Figure item = super.createFigure();
		RectF bounds = item.getRect();
		// The top edge is three quarters of the width and centred, so a width of 80 gives a top
		// from centerX - 30 to centerX + 30.
		float topWidth = bounds.width() * 3 / 4;
		List<SketchPoint> pts = item.getPoints();
		// The points run clockwise: top-left, top-right, bottom-right, bottom-left; buildPath
		// depends on this order to draw edges that do not cross.
		pts.add(new SketchPoint(
				bounds.centerX() - topWidth / 2, bounds.top));
		pts.add(new SketchPoint(
				bounds.centerX() + topWidth / 2, bounds.top));
		pts.add(new SketchPoint(bounds.right, bounds.bottom));
		// The bottom edge spans the full rect width.
		pts.add(new SketchPoint(bounds.left, bounds.bottom));
		return item;
	}

	@Override
	protected void drawFigure(Canvas canvas, Figure item,
			boolean drawBoundingBox) {
		// The path is not rebuilt here, so it shows whatever buildPath last produced from the
		// points.
		canvas.drawPath(item.getPath(), item
				.getPaint());

	}

	@Override
	public int getIconRes() {
		return R.drawable.selector_shape_trapezoid;
	}

	@Override
	public void buildPath(Figure item) {
		super.buildPath(item);
		for (int i = 0; i < item.getPoints().size(); i++) {
			SketchPoint p = item.getPoints().get(i);
			if (i == 0)
				item.getPath().moveTo(p.x, p.y);
			else
				item.getPath().lineTo(p.x, p.y);
		}
		// close() draws the left edge back to the first point.
		item.getPath().close();
	}

	@Override
	protected int getDefaultWidth() {
		// This shape asks for a default width of 62, wider than the round rectangle's 30.
		return 62;
	}

	@Override
	public String getLabel() {
		return "梯形";
	}

	@Override
	public int getTypeId() {
		return 10;
	}


}
