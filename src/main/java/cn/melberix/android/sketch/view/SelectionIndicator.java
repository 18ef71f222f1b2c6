/*
 * Draws the selection frame over the wheel: a rounded track 20dp wide, centered on one stripe
 * slot, with an inner rectangle inset 3dp that is filled with the current color. The first
 * constructor argument is the slot's left edge in pixels; the wheel compares stripe offsets
 * against it through getIndex.
 */
package cn.melberix.android.sketch.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import cn.melberix.android.sketch.utils.DisplayUtils;

/**
 * 取色位置
 */

class SelectionIndicator {


    private RectF trackRect = new RectF();
    private RectF innerRect = new RectF();
    private float radius;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int index;
    private int color;

    public SelectionIndicator(int index, int width, int height, int color, Context context) {
        int totalWidth = DisplayUtils.dpToPx(context, 20);
        // Overhang on each side of the slot: a 14dp slot in the 20dp track leaves (20 - 14) / 2 =
        // 3dp per side.
        int crossWidth = (totalWidth - width) / 2;

        this.index = index;
        this.color = color;
        trackRect.left = index - crossWidth;
        trackRect.top = 0;
        trackRect.right = trackRect.left + totalWidth;
        trackRect.bottom = height;

        int innerPadding = DisplayUtils.dpToPx(context, 3);

        innerRect.top = innerPadding;
        // Insetting the 20dp track by 3dp on each side leaves an inner rectangle 14dp wide, the
        // same width as the wheel's stripes.
        innerRect.left = trackRect.left + innerPadding;
        innerRect.right = trackRect.right - innerPadding;
        innerRect.bottom = height - innerPadding;

        paint.setStyle(Paint.Style.FILL);

        radius = DisplayUtils.dpToPx(context, 2);
    }

    public RectF getInnerRect() {
        return innerRect;
    }

    public int getIndex() {
        return index;
    }

    public void draw(Canvas canvas) {
        // The track is painted first so the color rectangle lands on top of it.
        paint.setColor(0xccffffff);
        canvas.drawRoundRect(trackRect, radius, radius, paint);

        paint.setColor(color);
        canvas.drawRect(innerRect, paint);
    }

    public void setColor(int color) {
        this.color = color;
    }
}
