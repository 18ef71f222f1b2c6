/*
 * Holds one color stripe of the wheel: a fixed-size rectangle whose left edge is offsetX and whose
 * top is the vertical padding. shiftBy moves it by a delta and setOffsetX places it at an absolute
 * x; both rebuild bounds, which contains and draw then use. getBounds hands out the live RectF, so
 * later moves show through a reference already taken.
 */
package cn.melberix.android.sketch.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * 选色盘的颜色区块，就是条纹。
 */

class ColorItem {
    private float offsetX;

    private int width;

    private int height;

    private int color;

    private RectF bounds = new RectF();

    private int top;

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ColorItem(float offsetX, int itemWidth, int itemHeight, int color, int verticalPadding) {
        this.offsetX = offsetX;
        this.width = itemWidth;
        this.height = itemHeight;
        this.color = color;
        this.top = verticalPadding;
        // Shifting by zero only fills bounds from the constructor values; without it bounds would
        // stay empty until the first move.
        shiftBy(0);
    }

    public void shiftBy(float dx) {
        offsetX += dx;
        bounds.left = offsetX;
        bounds.top = top;
        bounds.right = bounds.left + width;
        bounds.bottom = bounds.top + height;
    }


    public boolean contains(float fx, float fy) {
        // RectF.contains counts the left edge but not the right one, so a touch exactly on the
        // seam between two stripes hits only the right-hand stripe.
        return bounds.contains(fx, fy);
    }

    public int getColor() {
        return color;
    }

    public RectF getBounds() {
        return bounds;
    }

    public float getOffsetX() {
        return offsetX;
    }

    public void draw(Canvas canvas) {
        paint.setColor(color);
        canvas.drawRect(bounds, paint);
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
        bounds.left = offsetX;
        bounds.top = top;
        bounds.right = bounds.left + width;
        bounds.bottom = bounds.top + height;
    }
}
