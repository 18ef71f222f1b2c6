/*
 * Places bitmap frames at spaced distances along a drawn path, then bakes the result into a
 * Figure. Each onStrokeStart call lazily creates the Figure and adds it to the host, extends its
 * path, and stamps the new length through drawStampsAlong. onStrokeEnd or onFinish crops the pen
 * bitmap into the figure, which drawOrientedObject then redraws. The counters and pathMeasure
 * carry state between calls and are reset by startStroke.
 */
package cn.melberix.android.sketch.view.brush;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.util.Log;

import cn.melberix.android.sketch.model.DrawItem;
import cn.melberix.android.sketch.model.Figure;
import cn.melberix.android.sketch.utils.BitmapUtils;
import cn.melberix.android.sketch.view.edit.EffectPen;

import java.util.List;

public abstract class StampBrush extends BrushBase {
    /**
     * Null between strokes; set by the first onStrokeStart after startStroke and cleared by
     * finishStroke.
     */
    Figure currentStroke;
    protected boolean allowsDrawing = true;
    private PathMeasure pathMeasure = new PathMeasure();
    private int stampIndex = 0;

    /**
     * Divisor for cycling frames. It stays 1 if createStamps returns null, and an empty list would
     * make it zero, so subclasses return at least one frame.
     */
    private int stampCount = 1;
    private RectF stampRect = new RectF();
    private float[] stampPos = new float[2];
    private float[] stampTan = new float[2];
    private Path pathSegment = new Path();
    /**
     * Path distance of the last placed stamp, not the path length.
     */
    private float distanceTraveled = 0f;
    /**
     * Distance that must remain beyond distanceTraveled before the next stamp; zero at stroke
     * start, so the first stamp is always placed.
     */
    private float nextStampGap = 0f;

    private List<StampFrame> stamps;

    StampBrush(EffectPen sketchView) {
        super(sketchView);
        stamps = createStamps();
        if (stamps != null) {
            stampCount = stamps.size();
        }
    }

    protected abstract List<StampFrame> createStamps();

    private void drawStamp(Canvas canvas, StampFrame stamp, float distance) {
        pathMeasure.getPosTan(distance, stampPos, stampTan);
        canvas.save();

        float angle = computeStampAngle(stampPos, stampTan, distance);
        canvas.rotate(angle, stampPos[0], stampPos[1]);

        stampRect.top = stampPos[1] - stamp.getHeight() / 2f;
        stampRect.left = stampPos[0] - stamp.getWidth() / 2f;

        stampRect.bottom = stampRect.top + stamp.getHeight();
        stampRect.right = stampRect.left + stamp.getWidth();

        canvas.drawBitmap(stamp.getBitmap(), null, stampRect, paint);
        // save/restore keeps this stamp's rotation from affecting later drawing.
        canvas.restore();
    }

    protected float computeStampAngle(float[] pos, float[] tan, float distance) {
        // Tangent direction in degrees: a tangent of (0, 1) gives 90.
        return (float) (Math.atan2(tan[1], tan[0]) * 180 / Math.PI);
    }

    protected boolean isAdditive() {
        return false;
    }

    protected float getExtraSpacing() {
        return 0;
    }

    protected void drawExtra(Canvas canvas, Path pathSegment) {
    }


    private void drawStampsAlong(float length, Canvas canvas) {
        float distanceLeft = length - distanceTraveled;
        // Recurses once per stamp placed. With spacing 44 on every frame and a length of 100,
        // stamps go at 0, 44 and 88; then 12 remains, below 44, and recursion stops.
        if (distanceLeft >= nextStampGap) {
            StampFrame stamp = stamps.get(stampIndex % stampCount);
            float stampDistance;
            if (stampIndex == 0) stampDistance = 0f;
            else stampDistance = distanceTraveled + stamp.getSpacing();
            drawStamp(canvas, stamp, stampDistance);

            distanceTraveled = stampDistance;
            stampIndex++;
            nextStampGap = stamps.get(stampIndex % stampCount).getSpacing();
            drawStampsAlong(length, canvas);
        }
    }

    private void finishStroke() {
        if (currentStroke != null) {
            // Cropping uses the rect as it stands at stroke end, before it is handed to
            // offsetRect.
            Bitmap strokeBitmap = BitmapUtils.cropToBounds(sketchView.getPenBitmap(), currentStroke.getRect());
            sketchView.offsetRect(currentStroke.getRect());
            currentStroke.setBitmap(strokeBitmap);
        }
        textTool.setNeedUpdatePen(true);
        textTool.setIsTuyaing(false);
        // Because of this, a second finishStroke call skips the crop but still resets the host
        // flags and refreshes.
        currentStroke = null;
        textTool.refresh();
    }

    @Override
    public void onFinish() {
        super.onFinish();
        finishStroke();
    }

    @Override
    public void drawOrientedObject(Canvas canvas, DrawItem drawItem, boolean shouldShowDeleteBtn, boolean isEditingText) {
        super.drawOrientedObject(canvas, drawItem, shouldShowDeleteBtn, isEditingText);

        Figure figure = (Figure) drawItem;
        // An absent or recycled bitmap is skipped, leaving only the matrix set by the base.
        if (figure.getBitmap() != null && !figure.getBitmap().isRecycled()) {
            final RectF boundingBox = figure.getRect();
            canvas.drawBitmap(figure.getBitmap(), null, boundingBox, paint);
            Log.d("BaseKaTongStroke", "onDraw: type = " + figure.getTool().getType() + "top = " + figure.getRect().top + " left = " + figure.getRect().left);
        }
    }

    @Override
    public void startStroke(final float x, final float y) {
        super.startStroke(x, y);

        stampIndex = 0;
        currentStroke = null;
        nextStampGap = 0;
        distanceTraveled = 0;
    }

    @Override
    public void onStrokeStart(final float x, final float y, Canvas canvas) {
        super.onStrokeStart(x, y, canvas);
        if (currentStroke == null) {
            currentStroke = new Figure(getOrder());
            currentStroke.setTool(sketchView);
            // The copy starts with only the moveTo recorded by startStroke.
            currentStroke.setPath(new Path(path));
            textTool.addDrawItem(currentStroke, true);
            textTool.setIsTuyaing(true);

            pathMeasure.setPath(currentStroke.getPath(), false);
        }

        // A repeated point adds no segment and places no stamp, though the last point is still
        // updated below.
        if (lastX != x || lastY != y) {
            // The control point equals the path's current end, the previous point, so each segment
            // is a straight run to (x, y).
            currentStroke.getPath().quadTo(lastX, lastY, x, y);

            pathMeasure.setPath(currentStroke.getPath(), false);
            final float length = pathMeasure.getLength();
            // Kept before stamping, so the extra segment starts from the last stamp placed before
            // this move.
            final float lastDistanceTraveled = distanceTraveled;

            drawStampsAlong(length, canvas);

            if (isAdditive()) {
                pathSegment.reset();
                // getSegment returns false when the clamped range is empty, and drawExtra is then
                // skipped.
                if (pathMeasure.getSegment(lastDistanceTraveled - getExtraSpacing(), length - (getExtraSpacing() / 2), pathSegment, true)) {
                    drawExtra(canvas, pathSegment);
                }
            }

            textTool.setNeedUpdatePen(false);
            textTool.refresh();
        }

        lastX = x;
        lastY = y;
    }

    @Override
    public void onStrokeEnd(float x, float y, Canvas canvas) {
        super.onStrokeEnd(x, y, canvas);
        finishStroke();
    }

    @Override
    public void updateScale() {
        super.updateScale();
        for (StampFrame stamp : stamps) {
            stamp.setScale(scale);
        }
    }
}
