/*
 * Stamp brush that lays a single frame along the stroke. Through the additive step it also strokes
 * each newly covered path segment with a rounded core line drawn over the stamps. Stroke widths
 * come from the host's dpToPx and are set again in updateScale.
 */
package cn.melberix.android.sketch.view.brush;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import cn.melberix.android.sketch.R;
import cn.melberix.android.sketch.view.edit.EffectPen;

import java.util.ArrayList;
import java.util.List;

public class HighlighterBrush extends StampBrush {
    private Paint glowPaint = new Paint();
    private Paint corePaint;

    public HighlighterBrush(EffectPen sketchView) {
        super(sketchView);

        glowPaint.setAntiAlias(true);
        glowPaint.setStrokeJoin(Paint.Join.ROUND);
        glowPaint.setStrokeCap(Paint.Cap.ROUND);
        glowPaint.setStyle(Paint.Style.STROKE);
        glowPaint.setColor(0xb3ff00b4);
        glowPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));

        glowPaint.setStrokeWidth(textTool.dpToPx(8));
        glowPaint.setMaskFilter(new BlurMaskFilter(textTool.dpToPx(8), BlurMaskFilter.Blur.NORMAL));

        corePaint = new Paint();
        corePaint.setAntiAlias(true);
        corePaint.setStrokeJoin(Paint.Join.ROUND);
        corePaint.setStrokeCap(Paint.Cap.ROUND);
        corePaint.setStyle(Paint.Style.STROKE);
        corePaint.setColor(0xfffff0fa);
        corePaint.setStrokeWidth(textTool.dpToPx(4));
    }

    @Override
    public int getOrder() {
        return 0;
    }

    @Override
    public int getIconRes() {
        return R.drawable.icon_tuya_hightlite;
    }

    @Override
    public String getName() {
        return "荧光";
    }

    @Override
    protected boolean isAdditive() {
        return true;
    }

    @Override
    protected float getExtraSpacing() {
        // With a spacing of 16px, a last stamp at 40 and a path length of 100, the extracted
        // segment runs from 24 to 92.
        return textTool.dpToPx(8);
    }

    @Override
    public void updateScale() {
        super.updateScale();

        // Refreshes the core width, the glow width and the blur radius alongside the stamp scale
        // set by super.
        corePaint.setStrokeWidth(textTool.dpToPx(4));
        glowPaint.setStrokeWidth(textTool.dpToPx(8));
        glowPaint.setMaskFilter(new BlurMaskFilter(textTool.dpToPx(8), BlurMaskFilter.Blur.NORMAL));
    }

    @Override
    protected void drawExtra(Canvas canvas, Path pathSegment) {
        super.drawExtra(canvas, pathSegment);
        // Drawn after super, so the core line lies over the stamps. Consecutive segments overlap
        // because each start is pulled back by getExtraSpacing.
        canvas.drawPath(pathSegment, corePaint);
    }

    @Override
    protected List<StampFrame> createStamps() {
        List<StampFrame> stamps = new ArrayList<>();
        // One frame, so every stamp uses it whatever the stamp index.
        stamps.add(new StampFrame(textTool.getContext(), R.drawable.yingguang2, 36, 36, 6, 0f));
        return stamps;
    }
}
