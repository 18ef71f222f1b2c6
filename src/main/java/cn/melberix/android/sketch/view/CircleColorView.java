/*
 * A null colour means "no colour": getColor then returns transparent and hasColor returns false.
 * onDraw fits a circle inside the view with a margin of twice the ring width. It fills the circle
 * with the colour, or, without one, with light grey crossed by a white diagonal. While checked, it
 * adds a ring in the colour or in grey. Each setter invalidates the view so the change is redrawn.
 */
package cn.melberix.android.sketch.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * A round colour swatch: filled with its colour (or a striped "no colour" look when it has
 * none), with a ring around it while checked.
 */
public class CircleColorView extends View {
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The colour is boxed so that null can stand for no colour, which a plain int cannot do
     * because every int is a valid colour.
     */
    private Integer color;
    private boolean checked;
    private float strokeWidth;

    public CircleColorView(Context context) {
        this(context, null);
    }

    public CircleColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        // The ring defaults to 2 dp; this call also sets the ring paint's width, so the ring has a
        // width before the first draw.
        setStokeWidth(2);
    }

    public int getColor() {
        return color == null ? Color.TRANSPARENT : color;
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    public boolean hasColor() {
        return color != null;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    /** Back to no colour, unchecked. */
    public void reset() {
        color = null;
        checked = false;
        invalidate();
    }

    /** Ring width in dp. */
    public void setStokeWidth(int widthDp) {
        strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, widthDp, getResources().getDisplayMetrics());
        ringPaint.setStrokeWidth(strokeWidth);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The margin of twice the ring width leaves room for the ring drawn 1.5 widths outside the
        // fill. For example, a 40 px view with a 4 px ring gives a radius of 12 and a ring centred
        // at 18 that reaches 20.
        float radius = Math.min(cx, cy) - strokeWidth * 2;
        // A view too small for the margin draws nothing at all, not even the ring.
        if (radius <= 0) {
            return;
        }
        if (color != null) {
            fillPaint.setColor(color);
            canvas.drawCircle(cx, cy, radius, fillPaint);
        } else {
            fillPaint.setColor(Color.LTGRAY);
            canvas.drawCircle(cx, cy, radius, fillPaint);
            fillPaint.setColor(Color.WHITE);
            // The fill paint keeps its default fill style, and for a line only the stroke width
            // sets the thickness. The width stays on the paint, but filled circles ignore it.
            fillPaint.setStrokeWidth(strokeWidth);
            // The line runs from lower left to upper right at 0.7 of the radius on each axis,
            // about 0.99 of the radius from the centre, so it stays inside the circle.
            canvas.drawLine(cx - radius * 0.7f, cy + radius * 0.7f, cx + radius * 0.7f, cy - radius * 0.7f, fillPaint);
        }
        if (checked) {
            // Without a colour, the ring is drawn grey in place of the missing colour.
            ringPaint.setColor(color != null ? color : Color.GRAY);
            canvas.drawCircle(cx, cy, radius + strokeWidth * 1.5f, ringPaint);
        }
    }
}
