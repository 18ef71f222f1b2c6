/*
 * Hit-tests touches against the selected figure or text item, its corner and edge handles, and the
 * figure and text lists, and returns numeric result codes. It also moves, resizes, rotates and
 * zooms figures, text items and the canvas rectangles, and draws the selection frame, handle icons
 * and outside mask. setupView must run first because it sets unitScale, handleRadius, the view
 * center, the canvas bounds, the view and the gesture handler; initDrawObjects and loadBitmaps
 * must then allocate the edge and corner rects and icons that updateHandleRects, the hit tests and
 * the draw methods use. translateAll and zoomBy move sketchRect, sketchBounds and every item in
 * the view's lists together, and report each step to both undo managers.
 */
package cn.melberix.android.sketch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.view.MotionEvent;

import cn.melberix.android.sketch.model.CenterPoint;
import cn.melberix.android.sketch.model.DrawItem;
import cn.melberix.android.sketch.model.Figure;
import cn.melberix.android.sketch.model.SelectFigureInfo;
import cn.melberix.android.sketch.model.SelectTextInfo;
import cn.melberix.android.sketch.model.SketchPoint;
import cn.melberix.android.sketch.model.TextItem;
import cn.melberix.android.sketch.utils.GestureHandler;
import cn.melberix.android.sketch.utils.TransformUtils;
import cn.melberix.android.sketch.view.SketchViewV5;

import java.util.List;

public class SketchHandleController {
    private Context context;
    private SketchViewV5 sketchView;
    private GestureHandler gestures;

    /**
     * Handle hit areas in the item's unrotated frame. The corner three are allocated in
     * loadBitmaps and the edge four in initDrawObjects, so they stay null until then;
     * updateHandleRects rewrites them around the current selection.
     */
    public RectF rotateRect;
    public RectF closeRect;
    public RectF copyRect;
    public RectF leftEdgeRect;
    public RectF rightEdgeRect;
    public RectF topEdgeRect;
    public RectF bottomEdgeRect;

    /**
     * On-screen canvas area, stored by reference from setupView, so offsets here also change the
     * caller's object; translateAll offsets it and zoomBy scales it about the view center.
     */
    public RectF sketchRect;
    private int sketchWidth;
    private int sketchHeight;

    /**
     * View center, used as the pivot for undoing an item's canvas angle in hit tests and in
     * applyScaleRotate.
     */
    private float sketchCenterX;
    private float sketchCenterY;

    /**
     * Cumulative zoom, held at or below 4 by zoomBy and reset to 1 by layoutCanvas; the two
     * offsets add up every translateAll delta.
     */
    private float zoomScale = 1f;
    private float totalOffsetX = 0;
    private float totalOffsetY = 0;

    /**
     * Rest position of the canvas, which onTouchEnd snaps sketchRect back to; set by
     * setCanvasBounds or layoutCanvas.
     */
    private float canvasWidth;
    private float canvasHeight;
    private float canvasLeft;
    private float canvasRight;
    private float canvasTop;
    private float canvasBottom;
    public RectF sketchBounds;

    private Rect rotateSrcRect;
    private Rect closeSrcRect;
    private Rect copySrcRect;
    private Bitmap rotateIcon;
    private Bitmap closeIcon;
    private Bitmap copyIcon;
    private Paint fillPaint;
    /**
     * Pixels per layout unit, set by setupView; toPx and toZoomedPx return 0 before that call.
     */
    private float unitScale;
    private int handleRadius;
    /**
     * Shared scratch point that every hit test overwrites, so hit tests must not run at the same
     * time.
     */
    private SketchPoint tempPoint;

    /**
     * Only paints are built here; stroke width and shadow wait for setupView because they depend
     * on unitScale. maskPaint uses CLEAR so its rectangles erase pixels instead of painting them.
     */
    public SketchHandleController(Context context) {
        this.context = context;
        tempPoint = new SketchPoint();
        strokePaint = new Paint();
        strokePaint.setColor(Color.WHITE);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAntiAlias(true);

        clearMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        maskPaint = new Paint();
        maskPaint.setColor(Color.TRANSPARENT);
        maskPaint.setAlpha(0);
        maskPaint.setXfermode(clearMode);
    }

    /**
     * Divides the offset from the center by the half-axes, which turns the ellipse into a unit
     * circle. For a 100x50 rect at the origin, point (75,25) gives 0.5 squared plus 0, so 0.25,
     * which is inside; corner (100,0) gives 2, which is outside. A zero-size rect gives infinite
     * or NaN terms, so the result is false.
     */
    private boolean isInsideEllipse(float x, float y, RectF rectF) {
        boolean isInside = false;
        if (rectF == null) {
            return isInside;
        }
        float a = x - rectF.centerX();
        float b = rectF.centerY() - y;
        float width = rectF.width() / 2;
        float height = rectF.height() / 2;
        float cx = a / width;
        float cy = b / height;
        float distance = cx * cx + cy * cy;
        if (distance <= 1) {
            isInside = true;
        }
        return isInside;
    }

    /**
     * The triangle has corners at bottom-left, bottom-right and top-center. The point is inside
     * when all three cross products of its vectors to the corners share a sign. For rect 0..100
     * square and point (50,50), b1=-5000, b2=-2500 and b3=-2500, so the point is inside. Zero
     * products count only on the non-positive side.
     */
    private boolean isInTriangle(float x, float y, RectF rectf) {
        SketchPoint A = new SketchPoint(x - rectf.left, y - rectf.bottom);
        SketchPoint B = new SketchPoint(x - rectf.right, y - rectf.bottom);
        SketchPoint C = new SketchPoint(x - ((rectf.left + rectf.right) / 2), y - rectf.top);
        float b1 = A.x * B.y - A.y * B.x;
        float b2 = B.x * C.y - B.y * C.x;
        float b3 = C.x * A.y - C.y * A.x;

        return (b1 <= 0 && b2 <= 0 && b3 <= 0) || (b1 > 0 && b2 > 0 && b3 > 0);
    }

    /**
     * Precondition: the figure's rect already has its new height. Each y is scaled about the old
     * center by newHeight/oldHeight and placed around the new center cy. For example, old height
     * 100 with center 50 and new height 50 with center 75 send y=0 to 50, the new top. The (dx,dy)
     * offset already applied to the rect is then applied to every point.
     */
    private void resizeVertical(Figure figure, float oldHeight, float oldCy, float cy, float dx, float dy) {
        float scaleSize = figure.getRect().height() / oldHeight;
        for (int i = 0; i < figure.getPoints().size(); i++) {
            SketchPoint pointF = figure.getPoints().get(i);
            pointF.setY(cy + (pointF.y - oldCy) * scaleSize);
        }
        for (int i = 0; i < figure.getControlPoints().size(); i++) {
            SketchPoint pointF = figure.getControlPoints().get(i);
            pointF.setY(cy + (pointF.y - oldCy) * scaleSize);
        }
        movePoints(dx, dy, figure);
    }

    /**
     * Horizontal twin of resizeVertical: scales x about oldCx by newWidth/oldWidth around cx, then
     * shifts everything by the rect's offset.
     */
    private void resizeHorizontal(Figure figure, float oldWidth, float oldCx, float cx, float dx, float dy) {
        float scaleSize = figure.getRect().width() / oldWidth;
        for (int i = 0; i < figure.getPoints().size(); i++) {
            SketchPoint pointF = figure.getPoints().get(i);
            pointF.setX(cx + (pointF.x - oldCx) * scaleSize);
        }

        for (int i = 0; i < figure.getControlPoints().size(); i++) {
            SketchPoint pointF = figure.getControlPoints().get(i);
            pointF.setX(cx + (pointF.x - oldCx) * scaleSize);
        }
        movePoints(dx, dy, figure);
    }

    /**
     * Shifts plain points and control points alike; the rect itself is left to the caller.
     */
    private void movePoints(float dx, float dy, Figure figure) {
        for (int i = 0; i < figure.getPoints().size(); i++) {
            figure.getPoints().get(i).set(figure.getPoints().get(i).x + dx, figure.getPoints().get(i).y + dy);
        }
        for (int i = 0; i < figure.getControlPoints().size(); i++) {
            figure.getControlPoints().get(i).set(figure.getControlPoints().get(i).x + dx, figure.getControlPoints().get(i).y + dy);
        }
    }

    /**
     * Rotates the touch by the negated figure angle about the rect center, so the shape test runs
     * in the figure's unrotated frame. Unlike the text and handle tests, the canvas angle is not
     * undone here. Types other than 6 and 4 fall back to the rect test.
     */
    private boolean isPointOnFigure(float x, float y, Figure figure) {
        if (figure == null) {
            return false;
        }
        tempPoint.set(x, y);
        TransformUtils.rotatePoint(tempPoint, figure.getRect().centerX(), figure.getRect().centerY(), -figure.getAngle());
        // shape types: 6 triangle, 0 rectangle, 4 oval
        if (figure.getType() == 6) {
            return isInTriangle(tempPoint.x, tempPoint.y, figure.getRect());
        } else if (figure.getType() == 0) {
            return figure.getRect().contains(tempPoint.x, tempPoint.y);
        } else if (figure.getType() == 4) {
            return isInsideEllipse(tempPoint.x, tempPoint.y, figure.getRect());
        } else {
            return figure.getRect().contains(tempPoint.x, tempPoint.y);
        }
    }

    /**
     * With mojing set, the target grows by half its width on every side. An edge square of 12 px
     * becomes 24 px, so small edge handles are easier to hit. The touch is then rotated back
     * through the item angle and the canvas angle; the pivot takes x from getRect and y from
     * getFrameRect. A null item gives false, but rect must be non-null.
     */
    private boolean isHandleHit(float x, float y, RectF rect, DrawItem item, boolean mojing) {
        if (item == null) {
            return false;
        }
        tempPoint.set(x, y);
        RectF rectF = rect;
        if (mojing) {
            rectF = new RectF();
            float bs = rect.width() / 2;
            rectF.set(rect.left - bs, rect.top - bs,
                    rect.right + bs, rect.bottom + bs);
        }
        TransformUtils.rotatePoint(tempPoint, item.getRect().centerX(), item.getFrameRect().centerY(), -item.getAngle());
        TransformUtils.rotatePoint(tempPoint, sketchCenterX, sketchCenterY, -item.getCanvasAngle());
        return rectF.contains(tempPoint.x, tempPoint.y);
    }


    /**
     * The touch is unrotated about the frame-rect center and then the view center, but it is
     * tested against the text rect, so padding added by updateTextBounds does not count as a hit.
     */
    private boolean isPointOnText(float x, float y, TextItem textItem) {
        if (textItem == null) {
            return false;
        }
        tempPoint.set(x, y);
        TransformUtils.rotatePoint(tempPoint, textItem.getFrameRect().centerX(), textItem.getFrameRect().centerY(), -textItem.getAngle());
        TransformUtils.rotatePoint(tempPoint, sketchCenterX, sketchCenterY, -textItem.getCanvasAngle());
        return textItem.getRect().contains(tempPoint.x, tempPoint.y);
    }

    /**
     * 1.5 units truncated, so unitScale 2 gives 3 px.
     */
    private int getStrokeWidthPx() {
        return toPx(1.5f);
    }


    /**
     * Canvas width less 24 zoomed units; getInnerWidth takes 40 more.
     */
    public float getAvailableWidth() {
        return sketchRect.width() - toZoomedPx(24);
    }

    public float getInnerWidth() {
        return getAvailableWidth() - toZoomedPx(40);
    }

    public float getZoomScale() {
        return zoomScale;
    }

    /**
     * Units times unitScale times zoomScale, truncated; for example 24 units at unitScale 2 and
     * zoom 1.5 gives 72.
     */
    public int toZoomedPx(int math) {
        return (int) (math * unitScale * getZoomScale());
    }

    /**
     * Handles of the current selection take priority in the order close 30004, rotate 30003, copy
     * 30008. Otherwise the topmost text under the touch gives 300010 if it is already selected, or
     * 30001 after selecting it. A miss clears the selection and returns 30007.
     */
    public int resolveTouchTarget(float x, float y, List<TextItem> textItems, boolean allowEmpty, SelectTextInfo info) {
        // 30007: no handle hit, fall through to the text search
        int temInt = 30007;
        if (info.hasSelection()) {
            if (isHandleHit(x, y, closeRect, info.textItem, false)) {
                temInt = 30004;
            } else if (isHandleHit(x, y, rotateRect, info.textItem, false)) {
                temInt = 30003;
            } else if (isHandleHit(x, y, copyRect, info.textItem, false)) {
                temInt = 30008;
            } else {
                temInt = 30007;
            }
        }
        if (temInt != 30007) {
            return temInt;
        }
        boolean found = false;
        int size = textItems.size();
        // Iterating from the end picks the item drawn last, which sits on top, when items overlap.
        for (int i = size - 1; i >= 0; i--) {
            TextItem textItem = textItems.get(i);
            if (isPointOnText(x, y, textItem)) {
                found = true;
                if (info.textItem == textItem) {
                    temInt = 300010;
                } else {
                    info.select(textItem);
                    temInt = 30001;
                }
                break;
            }
        }
        // Unlike resolveFigureTouch, a miss here also tells the view that the text selection
        // changed, when a view is set.
        if (!found) {
            info.clear();
            if (sketchView != null) {
                sketchView.notifySelectTextChanged();
            }
        }
        return temInt;
    }


    /**
     * Truncates toward zero, so values below one pixel become 0.
     */
    public int toPx(float r) {
        return (int) (r * unitScale);
    }

    /**
     * Every event reaches both detectors first. On up or cancel the canvas is snapped back: a
     * canvas narrower than canvasWidth is zoomed up to it, then a gap at one edge is closed. For
     * example, left at 120 with canvasLeft 100 gives mdx 20, and translateAll offsets sketchRect
     * by -20. The vertical check uses 0 and sketchHeight instead of canvasTop and canvasBottom.
     * Requires setupView to have run.
     */
    public void onTouchEnd(MotionEvent event,RectF working) {
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        gestures.getGestureDetector().onTouchEvent(event);
        gestures.getScaleDetector().onTouchEvent(event);
        RectF interiorRect = sketchView.getCanvasRect();

        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            sketchView.setDrawing(false);
            float scaleRate = 1;
            if (interiorRect.width() < canvasWidth) {
                scaleRate = canvasWidth / interiorRect.width();
                zoomBy(scaleRate, true, true);
            }
            float mdx = 0;
            if (interiorRect.left > canvasLeft) {
                mdx = interiorRect.left - canvasLeft;
            } else if (interiorRect.right < canvasRight) {
                mdx = interiorRect.right - canvasRight;
            }

            float mdy = 0;
            if (interiorRect.top > 0) {
                mdy = interiorRect.top - 0;
            } else if (interiorRect.bottom < sketchHeight) {
                mdy = interiorRect.bottom - sketchHeight;
            }
            translateAll(mdx, mdy,  true, true);
            sketchView.notifyCanvasChanged();
        }
    }

    /**
     * unitScale is sketchHeight/375, so a height of 750 gives 2: handleRadius 34, shadow radius 8
     * and stroke width 3. Calling this again keeps the existing GestureHandler and only refreshes
     * sizes and bounds.
     */
    public void setupView(SketchViewV5 engine, int sketchWidth, int sketchHeight, RectF sketchRect, RectF sketchRectTran) {
        this.sketchRect = sketchRect;
        this.sketchBounds = sketchRectTran;
        this.sketchWidth = sketchWidth;
        this.sketchHeight = sketchHeight;
        sketchCenterX = sketchWidth / 2f;
        sketchCenterY = sketchHeight / 2f;
        unitScale = sketchHeight / 375f;
        handleRadius = toPx(17);
        strokePaint.setShadowLayer(toPx(4), 0, 0, 0x40000000);
        strokePaint.setStrokeWidth(getStrokeWidthPx());
        setCanvasBounds(sketchRect);
        this.sketchView = engine;
        gestures = (gestures == null) ? new GestureHandler(engine.getContext(),engine) : gestures;
    }


    /**
     * Must run before updateHandleRects or drawHandles, which write and draw the four edge
     * squares.
     */
    public void initDrawObjects() {
        leftEdgeRect = new RectF();
        rightEdgeRect = new RectF();
        topEdgeRect = new RectF();
        bottomEdgeRect = new RectF();
        fillPaint = new Paint();
        fillPaint.setColor(0xFFC0C6CC);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);
    }

    /**
     * Must run before any corner hit test, updateHandleRects or icon drawing. The source rects
     * cover each full bitmap, so icons are stretched into the handle squares.
     */
    public void loadBitmaps() {
        copyIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.canvas_copy);
        rotateIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.canvas_rotate_tran);
        closeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.canvas_close);

        rotateSrcRect = new Rect();
        closeSrcRect = new Rect();
        copySrcRect = new Rect();

        closeRect = new RectF();
        rotateRect = new RectF();
        copyRect = new RectF();

        closeSrcRect.set(0, 0, closeIcon.getWidth(), closeIcon.getHeight());
        rotateSrcRect.set(0, 0, rotateIcon.getWidth(), rotateIcon.getHeight());
        copySrcRect.set(0, 0, copyIcon.getWidth(), copyIcon.getHeight());
    }

    /**
     * Maps a screen drag into the item's canvas-rotated frame for the four right angles; any other
     * angle passes through unchanged. At 90, a drag of (10,0) becomes (0,-10).
     */
    public void moveByRotatedOffset(float dx, float dy, DrawItem figure) {
        float realDx = dx;
        float realDy = dy;
        if (figure.getCanvasAngle() == 90) {
            realDx = dy;
            realDy = -dx;
        } else if (figure.getCanvasAngle() == 180) {
            realDx = -dx;
            realDy = -dy;
        } else if (figure.getCanvasAngle() == 270) {
            realDx = -dy;
            realDy = dx;
        }
        // painter type 10 moves by the unrotated offset
        if (figure.getTool().getType() == 10) {
            figure.getTool().translate(figure, dx, dy, true);
        } else {
            figure.getTool().translate(figure, realDx, realDy, true);
        }
    }

    /**
     * Icons stay referenced after recycling, so loadBitmaps must run again before any icon is
     * drawn.
     */
    public void recycleBitmaps() {
        if (rotateIcon != null) {
            rotateIcon.recycle();
        }
        if (closeIcon != null) {
            closeIcon.recycle();
        }
        if (copyIcon != null) {
            copyIcon.recycle();
        }
    }

    /**
     * Scales each point about the rect center, which stays put because the rect is not changed in
     * the loops. With center (50,50) and xScala 2, point (70,50) moves to (90,50). A scale of
     * exactly 1 on both axes returns early.
     */
    public void scalePoints(float xScala, float yScala, Figure shapeDrawItem) {
        if (xScala == 1 && yScala == 1) {
            return;
        }
        for (int i = 0; i < shapeDrawItem.getPoints().size(); i++) {
            RectF shapeOrignalRect = shapeDrawItem.getRect();
            float cX = shapeOrignalRect.centerX();
            float cY = shapeOrignalRect.centerY();
            SketchPoint pointOfIndex = shapeDrawItem.getPoints().get(i);
            pointOfIndex.set(cX + (pointOfIndex.x - cX) * xScala, cY + (pointOfIndex.y - cY) * yScala);
        }
        for (int i = 0; i < shapeDrawItem.getControlPoints().size(); i++) {
            RectF shapeOrignalRect = shapeDrawItem.getRect();
            float cX = shapeOrignalRect.left + shapeOrignalRect.width() / 2;
            float cY = shapeOrignalRect.top + shapeOrignalRect.height() / 2;
            SketchPoint pointOfIndex = shapeDrawItem.getControlPoints().get(i);
            pointOfIndex.set(cX + (pointOfIndex.x - cX) * xScala, cY + (pointOfIndex.y - cY) * yScala);
        }
    }

    /**
     * The rotate handle's center is rotated by the figure angle to get its screen position. The
     * turn is the angle between center-to-handle and center-to-handle-plus-drag, signed by their
     * cross product. With handle offset (10,0) and drag (0,10), the cosine is 0.707, so the turn
     * is +45. A cosine pushed outside [-1,1] by rounding leaves the angle unchanged.
     */
    public void rotateFigureTowards(Figure figure, float dx, float dy) {
        float cx = figure.getRect().centerX();
        float cy = figure.getRect().centerY();
        SketchPoint beforRotatePoint = new SketchPoint(rotateRect.centerX(), rotateRect.centerY());
        TransformUtils.rotatePoint(beforRotatePoint, cx, cy, figure.getAngle());
        float x1 = beforRotatePoint.x - cx;
        float y1 = beforRotatePoint.y - cy;
        float x2 = beforRotatePoint.x + dx - cx;
        float y2 = beforRotatePoint.y + dy - cy;
        double mult = (x1 * x2 + y1 * y2) / ((float) (Math.sqrt(x1 * x1 + y1 * y1)) * (float) (Math.sqrt(x2 * x2 + y2 * y2)));
        if (mult > 1 || mult < -1) {
            return;
        }
        int isClockwise = (x1 * y2 - x2 * y1) > 0 ? 1 : -1;
        float angle = isClockwise * (float) (Math.toDegrees(Math.acos(mult)));
        float oldAngle = figure.getAngle();
        // The remainder keeps the angle within (-360,360), not 0..360.
        figure.setAngle((oldAngle + angle) % 360);
    }

    /**
     * Positive dx moves text rects, sketchRect and sketchBounds left by dx. Drawing-list figures
     * get the drag mapped through their canvas angle, while edit-list figures and the re-edit
     * paint get it raw. Text moves only when canTran is set. The unnegated deltas go to both undo
     * managers after the view is notified.
     */
    public void translateAll(float dx, float dy,boolean canTran, boolean notifyJS) {
        totalOffsetX += dx;
        totalOffsetY += dy;
        sketchView.setNeedUpdatePen(true);
        List<Figure> mDrawingList = sketchView.getmDrawingList();
        List<Figure> mFigureEditList = sketchView.getmFigureEditList();
        List<TextItem> mTextList = sketchView.getmTextList();
        for (Figure figure : mDrawingList) {
            moveByRotatedOffset(dx, dy, figure);
        }

        for (Figure figure : mFigureEditList) {
            if (figure.getTool() != null) {
                figure.getTool().translate(figure, dx, dy, false);
            }
        }
        if (sketchView.getReEditPaint() != null) {
            sketchView.getReEditPaint().translate(null, dx, dy, false);
        }
       if(canTran){
           for (TextItem textItem : mTextList) {
               textItem.getRect().offset(-dx, -dy);
           }
       }

        sketchRect.offset(-dx, -dy);
        sketchBounds.offset(-dx, -dy);
        if(notifyJS){
            sketchView.notifyMove(-dx, -dy);
        }

        sketchView.getGlobalUndoRedoManager().onTranslate(sketchView, SketchHandleController.this, dx, dy);
        sketchView.getFigureUndoRedoManager().onTranslate(sketchView, SketchHandleController.this, dx, dy);
    }

    /**
     * The factor is cut so zoomScale stays at or below 4: at zoom 3, a request of 2 becomes 4/3.
     * There is no lower bound. The factor actually applied, not the requested one, scales the pen
     * width, every figure, text rects about the view center when canzoom is set, the re-edit paint
     * and both canvas rects, and it is what the undo managers record.
     */
    public void zoomBy(float scale, boolean canzoom,boolean notifyJs) {
        // Only an exact 1 returns early; at the cap a larger request still runs every step with
        // factor 1.
        if (scale == 1f) {
            return;
        }

        // the zoom level is capped at 4x
        float carlibration = scale;
        if (zoomScale * scale > 4f) {
            carlibration = 4f / zoomScale;
        }

        zoomScale = zoomScale * carlibration;
        sketchView.getPenPaint().setStrokeWidth(sketchView.getPenPaint().getStrokeWidth() * carlibration);

        sketchView.setNeedUpdatePen(true);

        List<Figure> mDrawingList = sketchView.getmDrawingList();
        List<Figure> mFigureEditList = sketchView.getmFigureEditList();
        List<TextItem> mTextList = sketchView.getmTextList();
        for (DrawItem figure : mDrawingList) {
            figure.getTool().scale(figure, carlibration, true);
        }
        for (DrawItem figure : mFigureEditList) {
            figure.getTool().scale(figure, carlibration, false);
        }

        if(canzoom){
            for (TextItem textItem : mTextList) {
                TransformUtils.scaleRectCentered(textItem.getRect(), carlibration, sketchView.getWidth(), sketchView.getHeight());
                textItem.applyTextScale(carlibration);
            }
        }

        if (sketchView.getReEditPaint() != null) {
            sketchView.getReEditPaint().scale(null, carlibration, false);
        }

        TransformUtils.scaleRectCentered(sketchRect, carlibration, sketchView.getWidth(), sketchView.getHeight());
        TransformUtils.scaleRectCentered(sketchBounds, carlibration, sketchView.getWidth(), sketchView.getHeight());
        if(notifyJs){
            sketchView.notifyScale(zoomScale);
        }
        sketchView.getGlobalUndoRedoManager().onScale(sketchView, SketchHandleController.this, carlibration);
        sketchView.getFigureUndoRedoManager().onScale(sketchView, SketchHandleController.this, carlibration);
    }

    /**
     * Copies the edges; the rect itself is not kept, so later offsets to it leave these values
     * alone.
     */
    public void setCanvasBounds(RectF canvasBounds) {
        canvasLeft = canvasBounds.left;
        canvasRight = canvasBounds.right;
        canvasTop = canvasBounds.top;
        canvasBottom = canvasBounds.bottom;
        canvasWidth = canvasBounds.width();
        canvasHeight = canvasBounds.height();
    }

    /**
     * The base point is clamped into rectF; with left 100, right 300 and baseX 50, it moves to
     * 100. centerRadius is sketchWidth/35 in integer division, so 700 gives 20. The right line
     * starts at the radius argument and the bottom line at sceenHeight.
     */
    public void updateCrosshair(CenterPoint pointEntity, RectF rectF, float baseX, float baseY, int radius, int sceenHeight) {
        if (rectF == null) {
            return;
        }
        int centerRadius = sketchWidth / 35;
        baseX = (baseX < rectF.left) ? rectF.left : ((baseX > rectF.right) ? rectF.right : baseX);
        baseY = (baseY < rectF.top) ? rectF.top : ((baseY > rectF.bottom) ? rectF.bottom : baseY);
        pointEntity.x = baseX;
        pointEntity.y = baseY;
        pointEntity.rect.set(baseX - centerRadius, baseY - centerRadius, baseX + centerRadius, baseY + centerRadius);
        // lines run from the screen edges up to the center circle
        pointEntity.leftLine.reset();
        pointEntity.rightLine.reset();
        pointEntity.topLine.reset();
        pointEntity.bottomLine.reset();
        pointEntity.leftLine.moveTo(0, pointEntity.y);
        pointEntity.rightLine.moveTo(radius, pointEntity.y);
        pointEntity.topLine.moveTo(pointEntity.x, 0);
        pointEntity.bottomLine.moveTo(pointEntity.x, sceenHeight);
        pointEntity.leftLine.lineTo(pointEntity.x - centerRadius, pointEntity.y);
        pointEntity.rightLine.lineTo(pointEntity.x + centerRadius, pointEntity.y);
        pointEntity.topLine.lineTo(pointEntity.x, pointEntity.y - centerRadius);
        pointEntity.bottomLine.lineTo(pointEntity.x, pointEntity.y + centerRadius);
    }


    /**
     * Shared by the frame, icons and edge squares; drawHandles switches it to FILL and back, so
     * outlines drawn later still stroke.
     */
    private final Paint strokePaint;
    private Xfermode clearMode;
    private Paint maskPaint;

    /**
     * Corner squares are 2*handleRadius wide: copy top-right, close top-left, rotate bottom-right.
     * For rect 100..300 by 100..200 with radius 34, copyRect is (266,66,334,134). The edge squares
     * are 2*toPx(3) wide at each edge midpoint.
     */
    public void updateHandleRects(RectF rect) {
        if (rect == null) {
            return;
        }
        copyRect.set(rect.right - handleRadius, rect.top - handleRadius, rect.right + handleRadius, rect.top + handleRadius);
        closeRect.set(rect.left - handleRadius, rect.top - handleRadius, rect.left + handleRadius, rect.top + handleRadius);
        rotateRect.set(rect.right - handleRadius, rect.bottom - handleRadius, rect.right + handleRadius, rect.bottom + handleRadius);

        int fuhao = toPx(3);
        float cx = rect.left + rect.width() / 2;
        float cy = rect.top + rect.height() / 2;
        leftEdgeRect.set(rect.left - fuhao, cy - fuhao, rect.left + fuhao, cy + fuhao);
        rightEdgeRect.set(rect.right - fuhao, cy - fuhao, rect.right + fuhao, cy + fuhao);
        topEdgeRect.set(cx - fuhao, rect.top - fuhao, cx + fuhao, rect.top + fuhao);
        bottomEdgeRect.set(cx - fuhao, rect.bottom - fuhao, cx + fuhao, rect.bottom + fuhao);
    }

    /**
     * The touch is unrotated into the figure frame, and the chosen edge moves to it, but no closer
     * than roundCap to the opposite edge. With left 100, roundCap 20 and touch x 110, the right
     * edge becomes 120. Rotating about the new center would shift the figure on screen. So the
     * rect is offset by the gap between a point rotated about the old and the new center; that gap
     * is the same for any point, so unmoved edges stay still. At angle 0 the gap is zero. Other
     * whichBox values change nothing.
     */
    public void resizeByHandle(Figure figure, int whichBox, float tx, float ty, int roundCap) {
        float oldWidth = figure.getRect().width();
        float oldHeight = figure.getRect().height();
        float rightToBounchMarkYAxies = figure.getRect().right;
        float leftToBounchMarkYAxies = figure.getRect().left;
        float bottomToBounchMarkYAxies = figure.getRect().bottom;
        float topToBounchMarkYAxies = figure.getRect().top;
        float oldCx = figure.getRect().centerX();
        float oldCy = figure.getRect().centerY();
        SketchPoint shapeOrignalCenter = new SketchPoint(oldCx, oldCy);
        SketchPoint pointTransform = new SketchPoint(tx, ty);
        TransformUtils.rotatePoint(pointTransform, figure.getRect().centerX(), figure.getRect().centerY(), -figure.getAngle());
        // 20014 right, 20011 left, 20016 top, 20017 bottom edge handle
        if (whichBox == 20014) {
            float newRight = pointTransform.x;
            if (newRight - leftToBounchMarkYAxies < roundCap) {
                newRight = leftToBounchMarkYAxies + roundCap;
            }
            float oldCx2 = figure.getRect().centerX();
            figure.getRect().set(leftToBounchMarkYAxies, topToBounchMarkYAxies, newRight, bottomToBounchMarkYAxies);
            float centerX = figure.getRect().centerX();
            SketchPoint updatedCenter = new SketchPoint(figure.getRect().centerX(), figure.getRect().centerY());
            SketchPoint leftTopTransform = new SketchPoint(leftToBounchMarkYAxies, topToBounchMarkYAxies);
            SketchPoint leftTopTransform2 = new SketchPoint(leftToBounchMarkYAxies, topToBounchMarkYAxies);
            TransformUtils.rotatePoint(leftTopTransform, shapeOrignalCenter.x, shapeOrignalCenter.y, figure.getAngle());
            TransformUtils.rotatePoint(leftTopTransform2, updatedCenter.x, updatedCenter.y, figure.getAngle());
            float dx = leftTopTransform.x - leftTopTransform2.x;
            float dy = leftTopTransform.y - leftTopTransform2.y;
            figure.getRect().offset(dx, dy);
            resizeHorizontal(figure, oldWidth, oldCx2, centerX, dx, dy);
        } else if (whichBox == 20011) {
            float newLeft = pointTransform.x;
            if (rightToBounchMarkYAxies - newLeft < roundCap) {
                newLeft = rightToBounchMarkYAxies - roundCap;
            }
            float oldCx2 = figure.getRect().centerX();
            figure.getRect().set(newLeft, topToBounchMarkYAxies, rightToBounchMarkYAxies, bottomToBounchMarkYAxies);
            float centerX = figure.getRect().centerX();
            SketchPoint updatedCenter = new SketchPoint(figure.getRect().centerX(), figure.getRect().centerY());
            SketchPoint leftTopTransform = new SketchPoint(newLeft, topToBounchMarkYAxies);
            SketchPoint leftTopTransform2 = new SketchPoint(newLeft, topToBounchMarkYAxies);
            TransformUtils.rotatePoint(leftTopTransform, shapeOrignalCenter.x, shapeOrignalCenter.y, figure.getAngle());
            TransformUtils.rotatePoint(leftTopTransform2, updatedCenter.x, updatedCenter.y, figure.getAngle());
            float dx = leftTopTransform.x - leftTopTransform2.x;
            float dy = leftTopTransform.y - leftTopTransform2.y;
            figure.getRect().offset(dx, dy);
            resizeHorizontal(figure, oldWidth, oldCx2, centerX, dx, dy);
        } else if (whichBox == 20016) {
            float newTop = pointTransform.y;
            if (bottomToBounchMarkYAxies - newTop < roundCap) {
                newTop = bottomToBounchMarkYAxies - roundCap;
            }
            float oldCy2 = figure.getRect().centerY();
            figure.getRect().set(leftToBounchMarkYAxies, newTop, rightToBounchMarkYAxies, bottomToBounchMarkYAxies);
            float centerY = figure.getRect().centerY();
            SketchPoint updatedCenter = new SketchPoint(figure.getRect().centerX(), figure.getRect().centerY());
            SketchPoint leftTopTransform = new SketchPoint(leftToBounchMarkYAxies, newTop);
            SketchPoint leftTopTransform2 = new SketchPoint(leftToBounchMarkYAxies, newTop);
            TransformUtils.rotatePoint(leftTopTransform, shapeOrignalCenter.x, shapeOrignalCenter.y, figure.getAngle());
            TransformUtils.rotatePoint(leftTopTransform2, updatedCenter.x, updatedCenter.y, figure.getAngle());
            float dx = leftTopTransform.x - leftTopTransform2.x;
            float dy = leftTopTransform.y - leftTopTransform2.y;
            figure.getRect().offset(dx, dy);
            resizeVertical(figure, oldHeight, oldCy2, centerY, dx, dy);
        } else if (whichBox == 20017) {
            float oldCy2 = figure.getRect().centerY();
            float newBottom = pointTransform.y;
            if (newBottom - topToBounchMarkYAxies < roundCap) {
                newBottom = topToBounchMarkYAxies + roundCap;
            }
            figure.getRect().set(leftToBounchMarkYAxies, topToBounchMarkYAxies, rightToBounchMarkYAxies, newBottom);
            float centerY = figure.getRect().centerY();
            SketchPoint updatedCenter = new SketchPoint(figure.getRect().centerX(), figure.getRect().centerY());
            SketchPoint leftTopTransform = new SketchPoint(leftToBounchMarkYAxies, topToBounchMarkYAxies);
            SketchPoint leftTopTransform2 = new SketchPoint(leftToBounchMarkYAxies, topToBounchMarkYAxies);
            TransformUtils.rotatePoint(leftTopTransform, shapeOrignalCenter.x, shapeOrignalCenter.y, figure.getAngle());
            TransformUtils.rotatePoint(leftTopTransform2, updatedCenter.x, updatedCenter.y, figure.getAngle());
            float dx = leftTopTransform.x - leftTopTransform2.x;
            float dy = leftTopTransform.y - leftTopTransform2.y;
            figure.getRect().offset(dx, dy);
            resizeVertical(figure, oldHeight, oldCy2, centerY, dx, dy);
        }
    }


    /**
     * Frame is the text rect padded by toPx(22) sideways and toPx(18) vertically, less the font's
     * top-to-ascent and bottom-to-descent gaps. At unitScale 2 with a gap of 4, the top moves up
     * 32.
     */
    public void updateTextBounds(TextItem textItem) {
        int expand = toPx(18);
        int h_expand=toPx(22);
        Paint paint = textItem.getTextPaint();
        Paint.FontMetricsInt fmi = paint.getFontMetricsInt();
        int off_top = Math.abs(fmi.top - fmi.ascent);
        int off_bottom = Math.abs(fmi.bottom - fmi.descent);
        RectF textRect = textItem.getRect();
        RectF drawRect = textItem.getFrameRect();
        drawRect.left = textRect.left - h_expand;
        drawRect.top = textRect.top - (int) (expand - off_top);
        drawRect.right = textRect.right + h_expand;
        drawRect.bottom = textRect.bottom + (int) (expand - off_bottom);
    }

    /**
     * The success flag from applyScaleRotate is dropped here.
     */
    public void scaleAndRotate(DrawItem figure, float tx, float ty) {
        applyScaleRotate(figure, tx, ty, true);
    }

    /**
     * The pivot is the rect center after the canvas angle; the handle is the bottom-right corner
     * after the item angle and the canvas angle. The scale is the length ratio of pivot-to-handle
     * before and after the drag, and the turn comes from their angle. For example, (30,40) dragged
     * to (60,80) gives scale 2 and turn 0. Shrinking is refused below 4 zoomed units, or for text
     * at 8 tool units or less. Returns false for null or a cosine pushed out of range by rounding.
     */
    public boolean applyScaleRotate(DrawItem figure, float tx, float ty, boolean shouldScale) {
        if (figure == null) {
            return false;
        }
        SketchPoint beforeRotateCenter = new SketchPoint();
        RectF drawRect = figure.getRect();
        beforeRotateCenter.set(drawRect.centerX(), drawRect.centerY());
        TransformUtils.rotatePoint(beforeRotateCenter, sketchCenterX, sketchCenterY, figure.getCanvasAngle());

        SketchPoint drawRectRU = new SketchPoint(drawRect.right, drawRect.bottom);
        TransformUtils.rotatePoint(drawRectRU, drawRect.centerX(), drawRect.centerY(), figure.getAngle());
        TransformUtils.rotatePoint(drawRectRU, sketchCenterX, sketchCenterY, figure.getCanvasAngle());

        float x1 = drawRectRU.x - beforeRotateCenter.x;
        float y1 = drawRectRU.y - beforeRotateCenter.y;
        float x2 = drawRectRU.x + tx - beforeRotateCenter.x;
        float y2 = drawRectRU.y + ty - beforeRotateCenter.y;
        float mag1 = (float) Math.sqrt(x1 * x1 + y1 * y1);
        float mag2 = (float) Math.sqrt(x2 * x2 + y2 * y2);
        double mult = (x1 * x2 + y1 * y2) / (mag1 * mag2);
        if (mult > 1 || mult < -1) {
            return false;
        }
        int isClockwise = (x1 * y2 - x2 * y1) > 0 ? 1 : -1;
        float angle = isClockwise * (float) (Math.toDegrees(Math.acos(mult)));
        float scale = mag2 / mag1;
        if (scale < 1) {
            float currentSize = Math.min(drawRect.width(), drawRect.height());
            if (currentSize <= toZoomedPx(4)) {
                scale = 1;
            }
        }
        if (figure instanceof TextItem) {
            TextItem textItem = (TextItem) figure;
            if (scale < 1) {
                if (textItem.getTextPaint().getTextSize() <= textItem.getTool().getSizeHelper().toPx(8)) {
                    scale = 1;
                }
            }
            TransformUtils.inflateRect(textItem.getRect(), scale);
            textItem.applyTextScale(scale);
        }
        if (figure instanceof Figure) {
            Figure shapeDrawItem = (Figure) figure;
            TransformUtils.inflateRect(shapeDrawItem.getRect(), scale);
            shapeDrawItem.applyScale(scale);
            scalePoints(scale, scale, shapeDrawItem);
        }
        float angleC = (figure.getAngle() + angle) % 360;
        figure.setAngle(angleC);
        return true;
    }


    /**
     * The segment angle comes from acos of dx over length, and negative dy flips it to 360 minus
     * that, so the angle falls in [0,360). For start (0,0) and end (0,10) it is 90. Rotating both
     * ends back about the midpoint lays them level, and the rect spans them with lineWidth as its
     * height.
     */
    public void setLineEndpoints(Figure figure, float startX, float startY, float endX, float endY, boolean scale) {
        if (figure == null) {
            return;
        }
        SketchPoint left = new SketchPoint(startX, startY);
        SketchPoint right = new SketchPoint(endX, endY);
        float dx = endX - startX;
        float dy = endY - startY;
        double c = Math.sqrt(dx * dx + dy * dy);
        double thta = Math.acos(dx / c);
        float angle = dy >= 0 ? (float) Math.toDegrees(thta) : (360 - (float) Math.toDegrees(thta));
        float cx = (endX + startX) / 2;
        float cy = (endY + startY) / 2;
        TransformUtils.rotatePoint(left, cx, cy, -angle);
        TransformUtils.rotatePoint(right, cx, cy, -angle);
        figure.getRect().set(left.x, left.y - figure.getLineWidth() / 2, right.x, right.y + figure.getLineWidth() / 2);
        figure.setAngle(angle);
    }

    /**
     * Same corner placement as updateHandleRects, leaving the edge squares untouched.
     */
    public void updateCornerRects(RectF rect) {
        if (rect == null) {
            return;
        }
        copyRect.set(rect.right - handleRadius, rect.top - handleRadius, rect.right + handleRadius, rect.top + handleRadius);
        closeRect.set(rect.left - handleRadius, rect.top - handleRadius, rect.left + handleRadius, rect.top + handleRadius);
        rotateRect.set(rect.right - handleRadius, rect.bottom - handleRadius, rect.right + handleRadius, rect.bottom + handleRadius);
    }

    /**
     * Same topmost-first search as resolveTouchTarget, without touching any selection.
     */
    public boolean hasTextAt(float x, float y, List<TextItem> textItems) {
        int size = textItems.size();
        for (int i = size - 1; i >= 0; i--) {
            TextItem textItem = textItems.get(i);
            if (isPointOnText(x, y, textItem)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A second finger sets the scaling flag only when canScale is false and commits pending text
     * editing; a first finger clears the flag.
     */
    public void onPointerEvent(MotionEvent event, boolean canScale) {
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        if (action == MotionEvent.ACTION_POINTER_DOWN) {
            boolean inMultiTouch = event.getPointerCount() > 1;
            sketchView.setScaling(inMultiTouch && !canScale);
            sketchView.commitTextEdit();
        } else if (action == MotionEvent.ACTION_DOWN) {
            sketchView.setScaling(false);
        }
    }

    public void drawOverlay(Canvas canvas, int curAction) {
        drawHandles(canvas, curAction, strokePaint);

    }

    /**
     * The edge squares are filled using strokePaint, whose style goes back to STROKE afterwards
     * because drawFrame relies on it.
     */
    public void drawHandles(Canvas canvas, int curAction, Paint indicatorPaint) {
        drawIconsWithPaint(canvas, indicatorPaint);
        strokePaint.setStyle(Paint.Style.FILL);
        canvas.drawRect(leftEdgeRect, strokePaint);
        canvas.drawRect(rightEdgeRect, strokePaint);
        canvas.drawRect(topEdgeRect, strokePaint);
        canvas.drawRect(bottomEdgeRect, strokePaint);
        strokePaint.setStyle(Paint.Style.STROKE);

    }

    /**
     * Recomputes every handle rect from drawRect before drawing, but draws only the rotate icon.
     */
    public void drawSelectionFrame(RectF drawRect, Canvas canvas) {
        updateHandleRects(drawRect);
        drawFrame(drawRect, canvas);
        canvas.drawBitmap(rotateIcon, rotateSrcRect, rotateRect, strokePaint);
    }

    public void drawFrame(RectF rect, Canvas canvas) {
        canvas.drawRect(rect, strokePaint);
    }


    /**
     * Smaller padding than updateTextBounds, scaled down when the item scale is below 1 but not
     * scaled up above it; the corner radius follows the scale either way. At scale 0.5 and
     * unitScale 2, the padding is 10 and 14 and the corner is 8.
     */
    public void drawTextBackground(Canvas canvas, TextItem textItem) {
        float expand = toPx(10);
        float h_expand = toPx(14);
        float corner = toPx(8) * textItem.getScale();
        float scale = textItem.getScale();
        if (scale < 1) {
            expand *= scale;
            h_expand *= scale;
        }

        Paint paint = textItem.getTextPaint();
        Paint.FontMetricsInt fmi = paint.getFontMetricsInt();
        int off_top = Math.abs(fmi.top - fmi.ascent);
        int off_bottom = Math.abs(fmi.bottom - fmi.descent);

        RectF textRect = textItem.getRect();
        RectF tempRect = new RectF(textRect.left - h_expand, textRect.top - (int) (expand - off_top),
                textRect.right + h_expand, textRect.bottom + (int) (expand - off_bottom));

        canvas.drawRoundRect(tempRect, corner, corner, textItem.getBackgroundPaint());
    }

    public void drawIcons(Canvas canvas) {
        drawIconsWithPaint(canvas, strokePaint);
    }

    /**
     * Needs loadBitmaps and a prior updateHandleRects or updateCornerRects so the destination
     * rects are set.
     */
    public void drawIconsWithPaint(Canvas canvas, Paint iconPaint) {
        canvas.drawBitmap(closeIcon, closeSrcRect, closeRect, iconPaint);
        canvas.drawBitmap(rotateIcon, rotateSrcRect, rotateRect, iconPaint);
        canvas.drawBitmap(copyIcon, copySrcRect, copyRect, iconPaint);
    }

    /**
     * Erases each strip of the view outside rect to transparent; a side is skipped when rect
     * reaches the view edge there, and the overlapping corners are simply cleared twice.
     */
    public void drawOutsideMask(Canvas canvas, RectF rect) {
        if (rect.top > 0) {
            canvas.drawRect(0, 0, sketchView.getWidth(), rect.top, maskPaint);
        }
        if (rect.left > 0) {
            canvas.drawRect(0, 0, rect.left, sketchView.getHeight(), maskPaint);
        }
        if (rect.right < sketchView.getWidth()) {
            canvas.drawRect(rect.right, 0, sketchView.getWidth(), sketchView.getHeight(), maskPaint);
        }
        if (rect.bottom < sketchView.getHeight()) {
            canvas.drawRect(0, rect.bottom, sketchView.getWidth(), sketchView.getHeight(), maskPaint);
        }
    }



    /**
     * A picture at least as wide as the ratio gets the full view height: 1000x1000 at height 800
     * gives 800x800. A narrower one gets the frame width: 300x1000 gives about 499.6 by 1665.2.
     * The content is moved so sketchRect centers on the view, then zoomed. After that, zoomScale
     * resets to 1 and both rects are overwritten with the computed bounds. Both steps notify the
     * view and the undo managers.
     */
    public void layoutCanvas(float scale, int pictureWidth, int pictureHeight, SketchViewV5 sketchView) {
        float viewHeight = sketchView.getSketchHeight();
        // width of the bounds frame, a fixed ratio of the view height
        float frameWidth = viewHeight * 0.6244533F;
        float cx = sketchView.getSketchWidth() / 2F;
        float cy = sketchView.getSketchHeight() / 2F;
        float imageWidth = pictureWidth;
        float imageHeight = pictureHeight;
        if (imageWidth * 1.0F / imageHeight >= 0.6244533F) {
            canvasHeight = viewHeight;
            canvasWidth = viewHeight / imageHeight * imageWidth;
        } else {
            canvasWidth = frameWidth;
            canvasHeight = frameWidth / imageWidth * imageHeight;
        }

        canvasLeft = cx - canvasWidth / 2;
        canvasTop = cy - canvasHeight / 2;
        canvasRight = cx + canvasWidth / 2;
        canvasBottom = cy + canvasHeight / 2;

        float dx = cx - sketchRect.centerX();
        float dy = cy - sketchRect.centerY();

        translateAll(-dx, -dy,true, true);
        float widthScale = (canvasRight-canvasLeft)/ sketchRect.height();
        zoomBy(widthScale, true, true);
        zoomScale=1;
        sketchBounds.set(cx - frameWidth / 2, cy - viewHeight / 2, cx + frameWidth / 2, cy + viewHeight / 2);
        sketchRect.set(canvasLeft, canvasTop, canvasRight, canvasBottom);
    }


    public float getCanvasHeight() {
        return canvasHeight;
    }

    public float getCanvasLeft() {
        return canvasLeft;
    }

    public RectF getSketchRect() {
        return sketchRect;
    }

    public float getCanvasTop() {
        return canvasTop;
    }

    public float getCanvasWidth() {
        return canvasWidth;
    }

    public float getSketchCenterX() {
        return sketchCenterX;
    }

    public float getSketchCenterY() {
        return sketchCenterY;
    }

    /**
     * Edge handles use enlarged targets and are tested before corners, so on a small figure where
     * they overlap a corner handle the edge wins. A miss clears the selection and returns 2008
     * without notifying the view.
     */
    public int resolveFigureTouch(float x, float y, int initIndex, List<Figure> drawingList, SelectFigureInfo info) {
        // 2008: no handle hit, fall through to the figure search
        int temInt = 2008;
        if (info.hasSelection()) {
            if (isHandleHit(x, y, leftEdgeRect, info.figure, true)) {
                temInt = 20011;
            } else if (isHandleHit(x, y, rightEdgeRect, info.figure, true)) {
                temInt = 20014;
            } else if (isHandleHit(x, y, topEdgeRect, info.figure, true)) {
                temInt = 20016;
            } else if (isHandleHit(x, y, bottomEdgeRect, info.figure, true)) {
                temInt = 20017;
            } else if (isHandleHit(x, y, closeRect, info.figure, false)) {
                temInt = 2005;
            } else if (isHandleHit(x, y, rotateRect, info.figure, false)) {
                temInt = 2004;
            } else if (isHandleHit(x, y, copyRect, info.figure, false)) {
                temInt = 2009;
            } else {
                temInt = 2008;
            }
        }
        if (temInt != 2008) {
            return temInt;
        }
        boolean found = false;
        int size = drawingList.size();
        for (int i = size - 1; i >= 0; i--) {
            Figure figure = drawingList.get(i);
            if (isPointOnFigure(x, y, figure)) {
                found = true;
                if (info.figure == figure) {
                    temInt = 2010;
                } else {
                    info.select(figure);
                    temInt = 2007;
                }
                break;
            }
        }
        if (!found) {
            info.clear();
        }
        return temInt;
    }

    /**
     * Rotate-only variant: of the handles, only the rotate handle is checked before the same
     * topmost-figure search.
     */
    public int resolveRotateTouch(float x, float y, List<Figure> drawingList, SelectFigureInfo info) {
        int temInt = 2008;
        if (info.hasSelection()) {
            if (isHandleHit(x, y, rotateRect, info.figure, false)) {
                temInt = 2004;
            } else {
                temInt = 2008;
            }
        }
        if (temInt != 2008) {
            return temInt;
        }
        boolean found = false;
        int size = drawingList.size();
        for (int i = size - 1; i >= 0; i--) {
            Figure figure = drawingList.get(i);
            if (isPointOnFigure(x, y, figure)) {
                found = true;
                if (info.figure == figure) {
                    temInt = 2010;
                } else {
                    info.select(figure);
                    temInt = 2007;
                }
                break;
            }
        }
        if (!found) {
            info.clear();
        }
        return temInt;
    }
}
