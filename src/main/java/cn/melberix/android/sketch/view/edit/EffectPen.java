/*
 * Drives a family of effect brushes from touch events. Down, move and up are passed to the brush
 * stored in penSet under currentPenIndex, and nothing is drawn if that slot is empty. When the
 * brush reports isEnabled(), each point is first mapped from the sketch rectangle into canvas
 * space, and the stroke is drawn into a canvas-sized off-screen bitmap. That bitmap is created on
 * the first move and recycled on touch up. Dragging, rotating and drawing an existing figure go to
 * the brush stored under that figure's type rather than the current one. setPenSet must be called
 * before any of these run.
 */
package cn.melberix.android.sketch.view.edit;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.SparseArray;

import cn.melberix.android.sketch.R;
import cn.melberix.android.sketch.SketchHandleController;
import cn.melberix.android.sketch.model.DrawItem;
import cn.melberix.android.sketch.model.Figure;
import cn.melberix.android.sketch.model.SketchPoint;
import cn.melberix.android.sketch.utils.TransformUtils;
import cn.melberix.android.sketch.view.brush.BrushBase;

/**
 * 特效笔
 */
public class EffectPen extends BaseTool {

    /**
     * Scratch point reused by every touch event to hold the mapped coordinates passed to the
     * brush.
     */
    private SketchPoint penPoint = new SketchPoint();

    /**
     * Indexed both by currentPenIndex, which selectPen takes from the brush's getOrder(), and by
     * Figure.getType() in the figure callbacks.
     */
    SparseArray<BrushBase> penSet;
    /**
     * 当绘制中时的 bitmap
     */
    private Bitmap penBitmap;
    /**
     * 当绘制中时的 bitmap canvas
     */
    private Canvas penCanvas;
    /**
     * 当前索引 画笔
     */
    private int currentPenIndex = 0;
    private int penStartX = 0;

    /**
     * Always copies the raw point first, so brushes that are not enabled get it unchanged.
     * Otherwise the offset from the sketch centre is divided by the zoom and measured from the
     * canvas centre. Example: sketch centre x 500, touch x 600, zoom 2, canvas width 1000 gives
     * offsetX -100 and a pen x of 500 + 50 = 550.
     */
    private void applyPenOffset(float originalTransedX, float originalTransedY, boolean canRotate) {
        penPoint.setX(originalTransedX);
        penPoint.setY(originalTransedY);
        if (!canRotate) {
            return;
        }
        SketchHandleController rectHelper = host.getRectHelper();
        float offsetX = rectHelper.getSketchRect().centerX() - originalTransedX;
        float offsetY = rectHelper.getSketchRect().centerY() - originalTransedY;

        penPoint.setX(rectHelper.getCanvasWidth() / 2f - offsetX / rectHelper.getZoomScale());
        penPoint.setY(rectHelper.getCanvasHeight() / 2f - offsetY / rectHelper.getZoomScale());
    }

    /**
     * Maps a rectangle the other way: from canvas space back to sketch space. It scales the
     * rectangle by the zoom about the canvas centre, then shifts it by the distance between the
     * sketch centre and the canvas centre.
     */
    public void offsetRect(RectF rect) {
        float centerX = host.getRectHelper().getCanvasWidth() / 2f;
        float centerY = host.getRectHelper().getCanvasHeight() / 2f;
        TransformUtils.scaleRectAroundPoint(rect,
                host.getRectHelper().getZoomScale(), host.getRectHelper().getCanvasWidth() / 2f,
                host.getRectHelper().getCanvasHeight() / 2f);

        rect.offset(+host.getRectHelper().getSketchRect().centerX() - centerX, +host.getRectHelper()
                .getSketchRect().centerY() - centerY);
    }

    @Override
    protected void onTouchDown(float x, float y, Canvas canvas) {
        super.onTouchDown(x, y, canvas);
        BrushBase pen = penSet.get(currentPenIndex);
        if (pen != null) {
            // The start point goes through the same mapping as later moves, so the whole stroke
            // shares one coordinate space.
            applyPenOffset(x, y, pen.isEnabled());
            pen.startStroke(penPoint.x, penPoint.y);
        }
    }

    @Override
    protected void onTouchMove(float x, float y, Canvas canvas) {
        super.onTouchMove(x, y, canvas);
        BrushBase pen = penSet.get(currentPenIndex);
        if (pen != null) {
            // The off-screen bitmap is allocated lazily, once per stroke, and only for enabled
            // brushes. A tap with no move therefore never allocates one.
            if (penCanvas == null && pen.isEnabled()) {
                int width = (int) getHost().getRectHelper().getCanvasWidth();
                int height = (int) getHost().getRectHelper().getCanvasHeight();
                penBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                penCanvas = new Canvas(penBitmap);
            }
            applyPenOffset(x, y, pen.isEnabled());
            pen.onStrokeStart(penPoint.x, penPoint.y, pen.isEnabled() ? penCanvas
                    : canvas);
        }

    }

    @Override
    protected void onTouchUp(float x, float y, Canvas canvas) {
        super.onTouchUp(x, y, canvas);
        BrushBase pen = penSet.get(currentPenIndex);
        if (pen != null) {
            // If an enabled brush saw no move, penCanvas is still null when onStrokeEnd receives
            // it.
            applyPenOffset(x, y, pen.isEnabled());
            pen.onStrokeEnd(penPoint.x, penPoint.y, pen.isEnabled() ? penCanvas
                    : canvas);
        }
        // The bitmap is recycled only after onStrokeEnd has used penCanvas. After this,
        // getPenBitmap returns null.
        if (penCanvas != null) {
            penBitmap.recycle();
            penBitmap = null;
        }
        // Clearing the canvas makes the next stroke's first move allocate a fresh bitmap.
        penCanvas = null;
    }

    @Override
    public void onReset() {
        super.onReset();
        BrushBase pen = penSet.get(currentPenIndex);
        if (pen != null) {
            pen.onFinish();
        }
    }

    @Override
    public int getIconRes() {
        return R.drawable.icon_scrawl;
    }

    @Override
    public int getType() {
        return 10;
    }

    @Override
    public String getName() {
        return "特效笔";
    }

    @Override
    public void onFigureDrag(DrawItem item, float incX, float incY, boolean flip) {
        Figure figure = (Figure) item;
        // The figure's own type picks the brush, so a figure keeps the behaviour of the brush that
        // made it even after selectPen changes.
        penSet.get(figure.getType()).moveObject(figure, incX, incY);
    }

    @Override
    public void onFigureScale(DrawItem item, float angle, boolean flip) {
        Figure figure = (Figure) item;
        // The scale callback's value is forwarded as a rotation angle.
        penSet.get(figure.getType()).rotateObject(figure, angle);
    }

    @Override
    public void drawFigure(Canvas canvas, DrawItem item, boolean animate, boolean selected) {
        Figure figure = (Figure) item;
        penSet.get(figure.getType()).drawOrientedObject(canvas, figure, animate, selected);
    }

    public void selectPen(BrushBase brush) {
        // The brush's order becomes the lookup key, so penSet must hold each brush under its
        // getOrder() value.
        this.currentPenIndex = brush.getOrder();
        getHost().recordEvent("特效笔类型", brush.getName());
    }

    /**
     * Non-null only between the first move of a stroke by an enabled brush and touch up.
     */
    public Bitmap getPenBitmap() {
        return penBitmap;
    }

    public void setPenSet(SparseArray<BrushBase> penSet) {
        this.penSet = penSet;
    }
}
