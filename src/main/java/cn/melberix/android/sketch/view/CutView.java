/*
 * Cuts a region out of a picture with a hand-drawn lasso. After setBitmap supplies the source and
 * an equal-sized result bitmap, touches in mode 2 draw a smoothed lasso path; lifting the finger
 * closes or trims it, renders the cutout into the result bitmap and switches to mode 3. In mode 3
 * a press near the lasso resamples it and drags the nearby samples to the finger, rebuilding and
 * re-rendering the path, while a press elsewhere goes to the gesture detector to move the canvas.
 * onDraw layers the source, the lasso, the guide circles while drawing, and the result bitmap, all
 * offset by the base position.
 */
package cn.melberix.android.sketch.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;

import cn.melberix.android.sketch.model.SketchPoint;
import cn.melberix.android.sketch.utils.GeometryUtils;
import cn.melberix.android.sketch.utils.LogUtils;
import cn.melberix.android.sketch.view.edit.AmberPenPaint;
import cn.melberix.android.sketch.view.edit.DefaultStrokePaint;

import java.util.ArrayList;
import java.util.List;

/**
 * 智能抠图View
 */
public class CutView extends BaseView {
    /*
    显示模式 1=未设置图片,2=绘制套索,3=调整套索
     */
    private int mode = 1;
    /**
     * Picture the lasso cuts from; drawn at the base position by onDraw and masked into the result
     * bitmap by renderResult.
     */
    private Bitmap sourceBitmap;


    /**
     * Last accepted point of the smoothed path; drawSegment uses it as the curve's control point
     * and moves it only when the finger has travelled at least 4 px.
     */
    private float mX;
    private float mY;
    //当前套索的路径
    private Path cutPath;

    //路径画笔
    private AmberPenPaint pathPaint;
    //当前的canvas
    private Canvas bitmapCanvas;

    private DefaultStrokePaint guidePaint;
    /**
     * Where the current lasso began, kept so drawCircles can keep marking it while drawing goes
     * on.
     */
    private float startX;
    private Path circlePath;
    private float startY;
    //套索的路径长度
    private PathMeasure mpath;

    public CutView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initObjects();

    }

    //贝塞尔曲线绘制
    private void drawSegment(float x, float y) {
        // Each call also plots a dot on the result bitmap, so while drawing the dots form a
        // visible trail over the source until renderResult clears the bitmap.
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(5);
        bitmapCanvas.drawPoint(x, y, paint);
        float dx = Math.abs(x - mX);
        float dy = Math.abs(y - mY);
        // Moves under 4 px on both axes are dropped without updating mX/mY, so slow motion builds
        // up until it crosses the threshold. With the last point (10,10) and a new one (20,10),
        // the curve bends toward (10,10) and ends at the midpoint (15,10), which keeps joins
        // between segments smooth.
        if (dx >= 4 || dy >= 4) {
            cutPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
            mX = x;
            mY = y;
        }
    }

    private void drawCircles(float x, float y) {
        // Reset each time so only two radius-20 circles exist: one at the lasso start and one
        // under the finger.
        circlePath.reset();
        circlePath.addCircle(startX, startY, 20, Path.Direction.CW);
        circlePath.addCircle(x, y, 20, Path.Direction.CW);
    }

    private void renderResult(boolean showStroke) {
        // CLEAR wipes the previous render and any drawing dots, so each call starts from a fully
        // transparent bitmap.
        bitmapCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        // The offscreen layer makes the SRC_IN step below composite only against the filled lasso
        // drawn into it.
        int saveCount = bitmapCanvas.saveLayer(0, 0, resultBitmap.getWidth(), resultBitmap.getHeight(), null,
                Canvas.ALL_SAVE_FLAG);
        pathPaint.setAlpha(255);
        pathPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        bitmapCanvas.drawPath(cutPath, pathPaint);
        //将原图绘制到当前的裁剪区域
        pathPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // SRC_IN keeps source pixels only where the lasso fill has alpha, so the layer ends up
        // holding just the cut region.
        bitmapCanvas.drawBitmap(sourceBitmap, 0, 0, pathPaint);
        //取消xfermode
        pathPaint.setXfermode(null);
        bitmapCanvas.save();
        // The outline is drawn with the xfermode already cleared, so it lies over the cutout
        // instead of being masked to it; getResultBitmap passes false to leave it out.
        if (showStroke) {
            pathPaint.setStyle(Paint.Style.STROKE);
            bitmapCanvas.drawPath(cutPath, pathPaint);
        }
        bitmapCanvas.restore();
        // The layer is composited back here, after which the result bitmap holds the cutout.
        bitmapCanvas.restoreToCount(saveCount);

    }


    /**
     * Replaces points with positions every step units along the lasso, from 0 up to but not
     * including its length, and empties selectedIndices so no earlier selection survives a new
     * press. For a length of 35 and a step of 10, samples fall at 0, 10, 20 and 30, giving four
     * points; an empty path gives none.
     */
    private void samplePath(float step) {
        points.clear();
        selectedIndices.clear();
        mpath.setPath(cutPath, false);
        LogUtils.log("mpath:" + mpath.getLength());
        float allLen = mpath.getLength();
        float temp = 0;
        float[] coords = new float[2];
        while (temp < allLen) {
            mpath.getPosTan(temp, coords, null);
            points.add(new SketchPoint(coords[0], coords[1]));
            Paint paint = new Paint();
            paint.setColor(Color.BLACK);
            paint.setStrokeWidth(5);
            bitmapCanvas.drawPoints(coords, paint);
            temp += step;
        }
    }

    private void initObjects() {
        cutPath = new Path();
        circlePath = new Path();
        pathPaint = new AmberPenPaint();
        guidePaint = new DefaultStrokePaint();
        mpath = new PathMeasure();
        points = new ArrayList<>();
        selectedIndices = new ArrayList<>();
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    //线索移动的误触 范围
    private float selectRange = 45f;
    //最近的采样点的index
    private int findIndex;
    /**
     * True only when the current press grabbed the lasso; decided on ACTION_DOWN and read by the
     * MOVE events that follow.
     */
    private boolean selecting;
    /**
     * Indices into points that move with the finger; filled in descending order on press.
     */
    private List<Integer> selectedIndices;

    private void handleSelectTouch(MotionEvent event) {
        // Maps the touch into bitmap coordinates by undoing the scale about the bitmap centre and
        // then the offset. With scale 2, position 0 and width 200, x = t/2 + 100 * 0.5, so a touch
        // at 100 stays at 100 and one at 0 maps to 50; at scale 1 this is just t minus the
        // position.
        float ex = event.getX() / getScaleFactor() + (getPosX() + resultBitmap.getWidth() / 2) * (1 - 1 / getScaleFactor()) - getPosX();
        float ey = event.getY() / getScaleFactor() + (getPosY() + resultBitmap.getHeight() / 2) * (1 - 1 / getScaleFactor()) - getPosY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                selecting = false;
                samplePath(10);
                if (points.size() < 1) {
                    return;
                }
                // Linear scan for the nearest sample; the strict comparison keeps the lowest index
                // on ties.
                double distance = Double.MAX_VALUE;
                for (int i = 0; i < points.size(); i++) {
                    double sample = GeometryUtils.distance(points.get(i), new SketchPoint(ex, ey));
                    if (sample < distance) {
                        findIndex = i;
                        distance = sample;
                    }
                }
                // 判断与最近的点的距离
                if (GeometryUtils.distance(points.get(findIndex), new SketchPoint(ex, ey)) < selectRange) {
                    selecting = true;
                }
                if (selecting) {
                    LogUtils.log("移除前点：" + points.size());
                    // Collects every sample closer than getPointRange() to the nearest one, so a
                    // press drags a short stretch of the lasso rather than a single sample.
                    for (int i = points.size() - 1; i >= 0; i--) {
                        SketchPoint item = points.get(i);
                        if (GeometryUtils.distanceBetweenCoords(item.x, item.y, points.get(findIndex).x, points.get(findIndex).y) < getPointRange()) {
                            selectedIndices.add(i);
                        }
                    }
                    canvasMoving = false;
                } else {
                    // Presses farther than selectRange from the lasso are handed to the gesture
                    // detector and mark the canvas as moving.
                    canvasMoving = true;
                    gestureDetector.onTouchEvent(event);
                    LogUtils.log("move canvas");
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (selecting) {
                    cutPath.reset();
                    for (Integer index : selectedIndices) {
                        // All selected samples collapse onto the finger; drawSegment then skips
                        // the repeats because they differ by less than 4 px, leaving a single
                        // corner there.
                        points.set(index, new SketchPoint(ex, ey));
                    }
                    // The path is rebuilt from points on every MOVE, so the moved samples persist
                    // through the drag until the next press resamples.
                    cutPath.moveTo(points.get(0).x, points.get(0).y);
                    mX = points.get(0).x;
                    mY = points.get(0).y;
                    for (int k = 1, n = points.size(); k < n; k++) {
                        drawSegment(points.get(k).x, points.get(k).y);

                    }
                    cutPath.close();
                    renderResult(true);
                }
                break;
            case MotionEvent.ACTION_UP:
                // Renders on any release, including one that ended a drag of the canvas.
                renderResult(true);
                break;
        }
    }


    private void moveToStart(float x, float y) {
        mX = x;
        mY = y;
        startX = x;
        startY = y;
        cutPath.moveTo(x, y);
    }

    private void handleDrawTouch(MotionEvent event) {
        float x = event.getX() / getScaleFactor() + (getPosX() + resultBitmap.getWidth() / 2) * (1 - 1 / getScaleFactor()) - getPosX();
        float y = event.getY() / getScaleFactor() + (getPosY() + resultBitmap.getHeight() / 2) * (1 - 1 / getScaleFactor()) - getPosY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new press starts a fresh lasso, dropping any earlier path.
                cutPath.reset();
                moveToStart(x, y);
                drawCircles(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                drawSegment(x, y);
                drawCircles(x, y);
                break;
            case MotionEvent.ACTION_UP:
                points.clear();
                //判断是否曲线相交
                mpath.setPath(cutPath, false);
                float allLen = mpath.getLength();
                float temp = 0;
                float[] coords = new float[2];
                int firsStop = 0;
                // Walks the path one unit of length at a time, asking findStopIndex after each new
                // sample; the first positive index ends the walk and, together with stopIndex,
                // marks the stretch that is kept.
                while (temp < allLen) {
                    mpath.getPosTan(temp, coords, null);
                    points.add(new SketchPoint(coords[0], coords[1]));
                    firsStop = findStopIndex();
                    if (firsStop > 0) {
                        //曲线相交
                        LogUtils.log("first:" + firsStop + "stop:" + stopIndex);
                        break;
                    }
                    temp++;
                }
                // Without such an index the lasso gets a last segment to the lift point and is
                // closed back to its start.
                if (firsStop <= 0) {
                    //曲线未相交
                    drawSegment(x, y);
                    cutPath.close();
                } else {
                    // Otherwise the path is rebuilt from sample firsStop through stopIndex
                    // inclusive, dropping the samples before and after that stretch.
                    mX = points.get(firsStop).x;
                    mY = points.get(firsStop).y;
                    cutPath.reset();
                    cutPath.moveTo(points.get(firsStop).x, points.get(firsStop).y);
                    for (int k = firsStop; k <= stopIndex; k++) {
                        drawSegment(points.get(k).x, points.get(k).y);
                    }
                }
                renderResult(true);
                // onTouchEvent checks mode again after this handler returns, so this same
                // ACTION_UP also runs handleSelectTouch and renders once more.
                mode = 3;
                break;
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.TRANSPARENT);
        if (resultBitmap == null) {
            return;
        }
        // pathPaint is shared with renderResult, so alpha is set on every frame; in mode 3 the
        // lasso is drawn translucent over the source, while the style last set by renderResult
        // carries over.
        if (mode == 3) {
            pathPaint.setAlpha(100);
        } else {
            pathPaint.setAlpha(255);
        }
        Rect left = new Rect(20, 20, 300, 300);
        Rect dest = new Rect(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight());
        // Paths are kept in bitmap coordinates, so each is offset by the base position to line up
        // with the source drawn here.
        canvas.drawBitmap(sourceBitmap, getPosX(), getPosY(), null);
        if (mode != 4) {
            Path translate = new Path();
            translate.addPath(cutPath, getPosX(), getPosY());
            canvas.drawPath(translate, pathPaint);
        }
        if (mode == 2) {
            Path translate = new Path();
            translate.addPath(circlePath, getPosX(), getPosY());
            canvas.drawPath(translate, guidePaint);
        }
        //画布上的绘细信息
        canvas.drawBitmap(resultBitmap, getPosX(), getPosY(), null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The superclass sees every event first, then the handler for the current mode; returning
        // true keeps the later events of each gesture coming to this view.
        super.onTouchEvent(event);
        if (mode == 2) {
            handleDrawTouch(event);
        }
        if (mode == 3) {
            handleSelectTouch(event);
        }
        invalidate();
        return true;
    }

    /** The cutout handed back: the picture inside the lasso, without the outline drawn for the screen. */
    @Override
    public Bitmap getResultBitmap() {
        // Only mode 3 re-renders, and the result bitmap then lacks the outline on screen too until
        // the next render; in other modes it is returned as it stands.
        if (mode == 3) {
            renderResult(false);
        }
        return resultBitmap;
    }

    /**
     * Must run before a lasso can be drawn: it allocates the ARGB_8888 result bitmap sized to the
     * source and the canvas that the handlers and renderResult write to. The earlier lasso path is
     * kept until the next press resets it.
     */
    public void setBitmap(Bitmap sourceBitmap) {
        this.sourceBitmap = sourceBitmap;
        //抠图结果图片
        resultBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        bitmapCanvas = new Canvas(resultBitmap);
        invalidate();
        mode = 2;
    }
}
