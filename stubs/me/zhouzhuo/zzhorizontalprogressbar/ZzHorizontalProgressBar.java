// Stand-in for ZzHorizontalProgressBar (me.zhouzhuo:zz-horizontal-progressbar): a rounded horizontal progress bar
// drawn with a background colour and a progress colour.
package me.zhouzhuo.zzhorizontalprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class ZzHorizontalProgressBar extends View {
    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int max = 100;
    private int progress;

    public ZzHorizontalProgressBar(Context context) {
        this(context, null);
    }

    public ZzHorizontalProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZzHorizontalProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The colours are fixed here and attrs is ignored, whereas the library reads its bar
        // colours, max and progress from the view's XML attributes.
        bgPaint.setColor(Color.parseColor("#FFE8D9C8"));
        progressPaint.setColor(Color.parseColor("#FFFF9F2E"));
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = Math.max(0, max);
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, progress);
        invalidate();
    }

    public void setBgColor(int color) {
        bgPaint.setColor(color);
        invalidate();
    }

    public void setProgressColor(int color) {
        progressPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(rect, radius, radius, bgPaint);
        if (max <= 0 || progress <= 0) return;
        float fraction = Math.min(1f, (float) progress / max);
        rect.set(0, 0, Math.max(getHeight(), getWidth() * fraction), getHeight());
        canvas.drawRoundRect(rect, radius, radius, progressPaint);
    }
}
