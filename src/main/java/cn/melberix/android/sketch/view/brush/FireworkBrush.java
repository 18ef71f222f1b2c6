/*
 * Stamp brush that scatters ten frame bitmaps along the stroke, turning each to a random angle
 * instead of the path tangent. It also opts into StampBrush's additive step, so each move extracts
 * a path segment and passes it to drawExtra, which here adds nothing beyond the base.
 */
package cn.melberix.android.sketch.view.brush;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;

import cn.melberix.android.sketch.R;
import cn.melberix.android.sketch.view.edit.EffectPen;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class FireworkBrush extends StampBrush {
    private PathMeasure pathMeasure2 = new PathMeasure();
    private RectF fireworkRect = new RectF();

    private float[] firePos = new float[2];
    private float[] fireTan = new float[2];

    private Random random = new Random();
    /**
     * This initializer runs after BrushBase's constructor, so textTool is already set when it is
     * read.
     */
    private final Bitmap crayonBitmap = ((BitmapDrawable) textTool.getContext().getResources().getDrawable(R.drawable.crayon)).getBitmap();

    public FireworkBrush(EffectPen sketchView) {
        super(sketchView);
    }

    @Override
    public int getOrder() {
        return 1;
    }

    @Override
    public int getIconRes() {
        return  R.drawable.icon_tuya_firework;
    }

    @Override
    public String getName() {
        return "烟花";
    }

    @Override
    protected boolean isAdditive() {
        return true;
    }

    @Override
    protected float getExtraSpacing() {
        // Pulls the start of each extracted segment back by this much and ends it half this much
        // before the path end.
        return textTool.dpToPx(8);
    }

    @Override
    protected void drawExtra(Canvas canvas, Path pathSegment) {
        super.drawExtra(canvas, pathSegment);
    }

    @Override
    protected float computeStampAngle(float[] pos, float[] tan, float distance) {
        // Uniform whole degrees from 0 to 359; the position, tangent and distance are ignored.
        return random.nextInt(360);
    }

    @Override
    protected List<StampFrame> createStamps() {
        List<StampFrame> stamps = new ArrayList<>();
        stamps.add(new StampFrame(textTool.getContext(), R.drawable.icon_fire_1, 72, 72, 6, 0f));
        stamps.add(new StampFrame(textTool.getContext(), R.drawable.icon_fire_2, 72, 72, 6, 0f));
        stamps.add(new StampFrame(textTool.getContext(), R.drawable.icon_fire_3, 72, 72, 6, 0f));
        stamps.add(new StampFrame(textTool.getContext(), R.drawable.icon_fire_4, 72, 72, 6, 0f));
        stamps.add(new StampFrame(textTool.getContext(), R.drawable.icon_fire_5, 72, 72, 6, 0f));
        stamps.add(new StampFrame(textTool.getContext(), R.drawable.icon_fire_6, 72, 72, 6, 0f));
        stamps.add(new StampFrame(textTool.getContext(), R.drawable.icon_fire_7, 72, 72, 6, 0f));
        stamps.add(new StampFrame(textTool.getContext(), R.drawable.icon_fire_8, 72, 72, 6, 0f));
        stamps.add(new StampFrame(textTool.getContext(), R.drawable.icon_fire_9, 72, 72, 6, 0f));
        stamps.add(new StampFrame(textTool.getContext(), R.drawable.icon_fire_10, 72, 72, 6, 0f));
        return stamps;
    }
}
