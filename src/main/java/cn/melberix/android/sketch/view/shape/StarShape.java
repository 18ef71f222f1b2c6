/*
 * Builds a five-pointed star as a point list inside the base figure's rect. buildPath joins the
 * points into a closed path, and drawFigure strokes that path with rounded corners.
 */
package cn.melberix.android.sketch.view.shape;

import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.RectF;

import cn.melberix.android.sketch.R;
import cn.melberix.android.sketch.model.Figure;
import cn.melberix.android.sketch.model.SketchPoint;
import cn.melberix.android.sketch.view.edit.SketchView;

import java.util.List;

public class StarShape extends BaseShape {

	/**
	 * One effect object, shared by every figure drawn by this shape, rounds each corner with
	 * radius 10.
	 */
	private CornerPathEffect cornerEffect = new CornerPathEffect(10);

	public StarShape(SketchView cv) {
		super(cv);
	}

	@Override
	public Figure createFigure() {
		Figure item = super.createFigure();
		RectF bounds = item.getRect();
		// The outer radius is half the rect width, and inner vertices use half of that; a width of
		// 100 gives 50 and 25.
		float radius = bounds.width() / 2;
		List<SketchPoint> pts = item.getPoints();
		float startX = bounds.centerX();
		// The centre is moved down 4 dp, which lowers the whole star below the rect's middle.
		float startY = bounds.centerY() + sketch.dpToPx(4);

		// Start on the inner circle at 54 degrees; y is subtracted because screen y grows
		// downward.
		pts.add(new SketchPoint(
				(float) (startX + Math.cos(54 * Math.PI / 180) * radius / 2),
				(float) (startY - Math.sin(54 * Math.PI / 180) * radius / 2)));

		// alternate inner vertices (half radius) and outer vertices
		int degStep = 72;
		int degStart = 54;
		float rad;
		for (int i = 0; i < 5; i++) {
			// Inner vertices sit at 54, 126, 198, 270 and 342 degrees.
			rad = (float) ((degStart + degStep * i) * (Math.PI / 180));
			pts.add(new SketchPoint(
					(float) (startX + Math.cos(rad) * radius / 2),
					(float) (startY - Math.sin(rad) * radius / 2)));
			// Outer tips sit at 90, 162, 234, 306 and 18 degrees, so the i = 0 tip at 90 degrees
			// is straight above the centre.
			rad = (float) ((90 + degStep * i) * (Math.PI / 180));
			pts.add(new SketchPoint(
					(float) (startX + Math.cos(rad) * radius),
					(float) (startY - Math.sin(rad) * radius)));
		}
		return item;
	}

	@Override
	protected void drawFigure(Canvas canvas, Figure item,
			boolean drawBoundingBox) {
		// The effect is set on the figure's own paint and stays on it after this draw.
		item.getPaint().setPathEffect(cornerEffect);
		canvas.drawPath(item.getPath(), item
				.getPaint());
	}

	@Override
	public int getIconRes() {
		return R.drawable.selector_shape_star;
	}

	@Override
	public void buildPath(Figure item) {
		// After the base step, the points are joined in list order, and close() adds the last edge
		// back to the first point.
		super.buildPath(item);
		for (int i = 0; i < item.getPoints().size(); i++) {
			SketchPoint p = item.getPoints().get(i);
			if (i == 0)
				item.getPath().moveTo(p.x, p.y);
			else
				item.getPath().lineTo(p.x, p.y);
		}
		item.getPath().close();
	}

	@Override
	public String getLabel() {
		return "五角星";
	}

	@Override
	public int getTypeId() {
		// Id 7 is one of the types RectHitSelector accepts.
		return 7;
	}


}
