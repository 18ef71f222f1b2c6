/*
 * Custom Android view that holds a layered sketch and composites it in onDraw. The layers are a
 * frame and background drawn by a CanvasRenderer, an optional re-edit image, committed strokes in
 * drawingList, text items in textList and pending figures in figureEditList. Every touch first
 * goes to the SketchHandleController; after that it goes either to the active tool or the re-edit
 * image, or, while scaling, to the controller's end handling, and magnifier and eye-drop modes
 * take over from tool input. Two UndoRedoManager instances keep history: one for figure edits
 * while a type-1 tool is active, and one global for everything else. The export methods shift and
 * rezoom the canvas, render it into a new bitmap, then reverse those moves. Listeners added
 * through the add methods are told about canvas, selection, style, magnifier and cut changes.
 */
package cn.melberix.android.sketch.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import cn.melberix.android.sketch.SketchActivity2;
import cn.melberix.android.sketch.SketchHandleController;
import cn.melberix.android.sketch.activity.ICutActivity;
import cn.melberix.android.sketch.listener.OnCanvasScaleListener;
import cn.melberix.android.sketch.listener.OnMoveListener;
import cn.melberix.android.sketch.listener.OnPaintChangeListener;
import cn.melberix.android.sketch.listener.OnRotateListener;
import cn.melberix.android.sketch.listener.OnSketchStateListener;
import cn.melberix.android.sketch.listener.OnStyleChangeListener;
import cn.melberix.android.sketch.model.CenterPoint;
import cn.melberix.android.sketch.model.CutoutBitmapInfo;
import cn.melberix.android.sketch.model.DrawItem;
import cn.melberix.android.sketch.model.Figure;
import cn.melberix.android.sketch.model.SelectFigureInfo;
import cn.melberix.android.sketch.model.SelectTextInfo;
import cn.melberix.android.sketch.model.TextItem;
import cn.melberix.android.sketch.undo.AddDrawItemAction;
import cn.melberix.android.sketch.undo.AddDrawingsAction;
import cn.melberix.android.sketch.undo.AddFigureEditAction;
import cn.melberix.android.sketch.undo.AddReEditAction;
import cn.melberix.android.sketch.undo.AddTextAction;
import cn.melberix.android.sketch.undo.FigureLayerAction;
import cn.melberix.android.sketch.undo.UndoRedoManager;
import cn.melberix.android.sketch.utils.BitmapUtils;
import cn.melberix.android.sketch.utils.ColorUtils;
import cn.melberix.android.sketch.utils.TransformUtils;
import cn.melberix.android.sketch.view.edit.BaseTool;
import cn.melberix.android.sketch.view.edit.CanvasRenderer;
import cn.melberix.android.sketch.view.edit.EffectPen;
import cn.melberix.android.sketch.view.edit.EraserTool;
import cn.melberix.android.sketch.view.edit.ReEditPaint;
import cn.melberix.android.sketch.view.edit.SketchHost;
import cn.melberix.android.sketch.view.selection.SelectorBase;

import io.imoji.sdk.editor.util.EditorBitmapCache;
import io.reactivex.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

public class SketchViewV5 extends View implements SketchHost {

    /**
     * Holds the canvas type passed to setupCanvas, not a stroke width. It is handed to the
     * renderer's setup, type 3 makes onDraw draw the stage border, and getCurrentType returns it.
     */
    private int penSize = 0;
    /**
     * Active tool, or null when none. It is assigned only in setActiveTool, so the previous tool
     * always gets onSwitchTo and the paint-change listeners are told. A tool of type 1 sends undo
     * and redo to the figure history and makes the pending figure edits render.
     */
    private BaseTool curIPaint;
    /**
     * These three bitmaps are kept so that onSizeChanged can rerun initCanvas with the same inputs
     * after a layout change.
     */
    private Bitmap bitmapBackGround;
    private Bitmap bitmapCanvas;
    private Bitmap bitmapCut;
    private SketchActivity2 activity;
    /**
     * Passed to the controller with every touch and to text hit testing; addText sets it to true.
     */
    private boolean isTextInputing;
    /**
     * When true, and neither the magnifier nor eye-drop is on, touches skip all tool handling and
     * go to the controller's onTouchEnd instead.
     */
    private boolean isScaling;
    /**
     * Centre of the magnifier lens. initCanvas and finishMagnify reset it to the view centre, and
     * dragging moves it, clamped to the part of the canvas that lies inside the view.
     */
    private float touchX;
    private float touchY;

    /**
     * Position of the previous event, used to compute move deltas against the touch slop.
     */
    private float lastX;
    private float lastY;
    /**
     * Compared in squared form with the squared move distance in ACTION_MOVE; until a gesture
     * passes it, no stroke or magnifier drag starts.
     */
    int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop(); // 最小可识别的滑动距离
    /**
     * True between a down event and the matching up or cancel; hasSelection reports this value.
     */
    private boolean isDrawing = false;
    /**
     * Once the slop is exceeded it stays true for the rest of the gesture, so later small moves
     * are still forwarded.
     */
    private boolean hasScrolled;
    private SelectTextInfo selectTextInfo;
    private List<Figure> figureEditList;
    private SketchHandleController rectHelper;
    /**
     * Records whether ACTION_DOWN landed inside canvasRect; MOVE and UP are forwarded to a tool or
     * the re-edit image only when it is true, so a gesture that starts outside the canvas never
     * draws.
     */
    private boolean touchInCanvas;
    /**
     * Set by setCutout and sent to state listeners through onCutChanged.
     */
    private boolean isCutting;

    public void setScaling(boolean scaling) {
        isScaling = scaling;
    }

    /**
     * Delegates with a default style attribute of 0.
     */
    public SketchViewV5(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Sizes are first taken from the screen height so that dpToPx and getPenState give values
     * before layout; onSizeChanged later replaces them with the view's own height through
     * updateSizes. For example, a 750 px tall screen gives a density of 750 / 375 = 2, so
     * dpToPx(3) returns 6.
     */
    public SketchViewV5(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float heightPixels = getResources().getDisplayMetrics().heightPixels;
        sketchHeightCache = sketchWidth = 0.6244533f * heightPixels;// 画布初始宽度
        sketchHeight = heightPixels;// 画布初始高度（屏幕高度）
        viewHeight = heightPixels;// view高度（屏幕高度）
        density = heightPixels / 375f;// 缩放系数，以屏幕高度为基准
        figureEditList = new ArrayList<>();
        drawingList = new ArrayList<>();
        textList = new ArrayList<>();
        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(Color.WHITE);

        cacheRect = new RectF();
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG |
                Paint.FILTER_BITMAP_FLAG);
        paintHelper = new CanvasRenderer(getContext());
        drawScale = 2;
        scaleMatrix = new Matrix();
        scaleMatrix.setScale(drawScale, drawScale);
        clipPath = new Path();
        magnifierPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        magnifierPaint.setAntiAlias(true);
        centerPoint = new CenterPoint();
        curPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        curPaint.setStyle(Paint.Style.STROKE);
        curPaint.setAntiAlias(true);
        curPaint.setStrokeJoin(Paint.Join.ROUND);
        curPaint.setStrokeCap(Paint.Cap.ROUND);
        curPaint.setColor(0xFF884FEB);
        borderPaint = new Paint();
        borderPaint.setAlpha(0x99);
        initStrokePaint();
        // Both managers get this view so that their actions can call back into it on undo and
        // redo.
        globalUndoRedo = new UndoRedoManager(this);
        figureUndoRedo = new UndoRedoManager(this);
    }

    /**
     * White stroke paint for the stage outline; updateSizes sets its width to dpToPx(2).
     */
    private Paint strokePaint;
    private CenterPoint centerPoint;
    /**
     * 画布宽度
     */
    private float sketchWidth;
    /**
     * Always set equal to sketchWidth, both here and in updateSizes.
     */
    private float sketchHeightCache;
    /**
     * 画板高度
     */
    private float sketchHeight;
    /**
     * view高度
     */
    private float viewHeight;
    /**
     * 缩放系数，以屏幕高度为基准
     */
    private float density;

    /**
     * Each add method for these lists ignores null and listeners that are already present, so a
     * listener is called at most once per event.
     */
    private List<OnPaintChangeListener> fillListeners = new ArrayList<>();
    private List<OnCanvasScaleListener> scaleListeners = new ArrayList<>();
    private List<OnMoveListener> moveListeners = new ArrayList<>();
    private List<OnRotateListener> rotateListeners = new ArrayList<>();
    private List<OnStyleChangeListener> styleListeners = new ArrayList<>();
    private List<OnSketchStateListener> stateListeners = new ArrayList<>();

    /**
     * Selectors are tried in order on ACTION_DOWN, and the first one whose hitTest succeeds makes
     * its target the active tool.
     */
    private List<SelectorBase> hitListeners = new ArrayList<>();
    private CanvasRenderer paintHelper;
    /**
     * 两倍缩放比
     */
    private int drawScale = 2;
    /**
     * 放大镜是否开启
     */
    private boolean isMagnifying;
    /**
     * 放大镜路径
     */
    private Path clipPath;
    /**
     * 放大镜使用的画笔
     */
    private Paint magnifierPaint;
    /**
     * 放大镜选中颜色
     */
    private int pickedColor;
    private Matrix scaleMatrix;
    /**
     * Whether the magnifier was dragged since the last down event; an up event with no drag closes
     * the magnifier.
     */
    private boolean moved;
    /**
     * Stage bounds, centred in the view, created by updateSizes; initCanvas does nothing until
     * this exists, that is until the first size change.
     */
    private RectF stageRect;
    /**
     * Set from the reEdit flag in setupCanvas. While true, a down or move event does nothing, and
     * the next up or cancel clears it and notifies state listeners; isReEditing also reports it.
     */
    private boolean isEyeDropping;
    /**
     * Committed strokes and figures, drawn in list order into the cache, so later items appear on
     * top.
     */
    private List<Figure> drawingList;
    private List<TextItem> textList;

    private Paint fillPaint;
    /**
     * View-sized ARGB cache that initCanvas recreates; drawCacheLayers repaints it and
     * getPixelColor samples it.
     */
    private Canvas cacheCanvas;
    private Bitmap cacheBitmap;
    /**
     * 笔状态是否需要重绘
     */
    private boolean needUpdatePen = false;

    /**
     * Returns the live rectangle, so callers see later pan and zoom changes.
     */
    public RectF getCanvasRect() {
        return canvasRect;
    }

    /**
     * Current on-screen bounds of the canvas, reset to a copy of stageRect by initCanvas and
     * handed to the controller in setupView. The export methods read it right after translateAll
     * and zoomBy, so they rely on those calls moving it.
     */
    private RectF canvasRect;
    private PaintFlagsDrawFilter drawFilter;
    /**
     * Created in initCanvas when a cut bitmap is supplied; setBackgroundBitmap drops it when given
     * a non-null bitmap.
     */
    public ReEditPaint reEditPaint;
    /**
     * 重新编辑的图案边界
     */
    public RectF reEditRect;
    /**
     * When true, drawCacheLayers also draws an EffectPen tool's own bitmap over the cache.
     */
    private boolean isTuyaing = false;
    /**
     * Time the magnifier was opened; finishMagnify ignores calls made within 400 ms of it.
     */
    private long touchDownTime;
    /**
     * Output bounds of the most recent export; getCutoutBitmapInfo reads it right after
     * getCutBitmap fills it.
     */
    private RectF cacheRect;
    /**
     * 舞台外区域的半透明画笔
     */
    private Paint borderPaint;

    /**
     * Stores the inputs before building the canvas. If this runs before the first layout,
     * initCanvas returns at once because stageRect is still null, and onSizeChanged later builds
     * the canvas from the stored bitmaps.
     */
    public void setupCanvas(int type, boolean reEdit, Bitmap backGround, Bitmap main, Bitmap bitmapCut) {
        this.penSize = type;
        this.bitmapBackGround = backGround;
        this.bitmapCanvas = main;
        this.bitmapCut = bitmapCut;
        isEyeDropping = reEdit;
        initCanvas(backGround, main, bitmapCut);
    }

    /**
     * Frees figure bitmaps, undo history, the cache, the background and the main bitmap. onDraw
     * must not run afterwards, since drawCacheLayers draws the recycled cacheBitmap.
     */
    public void releaseBitmaps() {
        for (Figure figure : figureEditList) {
            BitmapUtils.recycleBitmap(figure);
        }
        if (globalUndoRedo != null) globalUndoRedo.release();
        if (cacheBitmap != null && !cacheBitmap.isRecycled()) cacheBitmap.recycle();
        if (bitmapBackGround != null && !bitmapBackGround.isRecycled()) bitmapBackGround.recycle();
        if (bitmapCanvas != null && !bitmapCanvas.isRecycled()) bitmapCanvas.recycle();
    }

    /**
     * Repaints the cache in a fixed order (clear, strokes, texts, then pending figure edits when
     * the active tool is type 1) and draws it at the view origin, which matches because the cache
     * has the view's size. The magnifier calls this inside a scaled canvas, so the cache is
     * repainted there too.
     */
    private void drawCacheLayers(Canvas canvas, RectF viewRect) {
        if (needUpdatePen) {
            // Clearing first is needed because the cache keeps its pixels between frames; without
            // it, moved or undone items would leave traces.
            cacheBitmap.eraseColor(Color.TRANSPARENT);
            drawItems(cacheCanvas, cacheBitmap);
            if (textList.size() > 0) {
                drawTexts(cacheCanvas);
            }
            if (curIPaint != null && curIPaint.getType() == 1) {
                drawFigureEdits(cacheCanvas);
            }
        } else {
            needUpdatePen = true;
        }
        canvas.drawBitmap(cacheBitmap, 0, 0, null);
        if (isDrawingEnabled()) {
            BaseTool baseIPaint = getCurIPaint();
            if (baseIPaint instanceof EffectPen) {
                // The pen bitmap is stretched into viewRect, which onDraw and the magnifier pass
                // as canvasRect.
                canvas.drawBitmap(((EffectPen) baseIPaint).getPenBitmap(), null, viewRect, null);
            }
        }
    }

    /**
     * Export renderer: it clears the target bitmap, then draws the renderer's layers, the re-edit
     * cache, strokes in their own layer, texts and figure edits. The selection frames are hidden
     * while texts and figures draw so that no handles end up in the output, then shown again. Both
     * selection objects must already exist, which initCanvas ensures.
     */
    private void drawContent(Canvas canvas, RectF srcRect, Bitmap bitmap, boolean isCutout) {
        canvas.setDrawFilter(drawFilter);
        bitmap.eraseColor(Color.TRANSPARENT);
        paintHelper.drawLayers(canvas, false, srcRect, true, isCutout);
        if (reEditPaint != null) reEditPaint.drawCache(canvas);
        // The strokes get their own layer, as on screen, so an eraser clears strokes only.
        int layer = canvas.saveLayer(null, null);
        for (int i = 0; i < drawingList.size(); i++) {
            // Strokes are drawn with inBackground true here, while the on-screen cache passes
            // false.
            drawItem(canvas, drawingList.get(i), false, true);
        }
        canvas.restoreToCount(layer);
        selectTextInfo.setVisible(false);
        selectFigureInfo.setVisible(false);
        if (textList.size() > 0) {
            drawTexts(canvas);
        }
        if (curIPaint != null && curIPaint.getType() == 1) {
            drawFigureEdits(canvas);
        }
        selectTextInfo.setVisible(true);
        selectFigureInfo.setVisible(true);
    }

    /**
     * Draws every committed item onto the cache in list order.
     */
    private void drawItems(Canvas canvas, Bitmap bottomBitmap) {
        for (int i = 0; i < drawingList.size(); i++) {
            drawItem(canvas, drawingList.get(i), false, false);
        }
    }

    /**
     * Null items and items without a tool are skipped. The save and restore keep one tool's canvas
     * transforms from leaking into the next item.
     */
    private void drawItem(Canvas canvas, DrawItem item, boolean hasScale, boolean inBackground) {
        if (item == null || item.getTool() == null) return;
        int count = canvas.save();
        item.getTool().draw(canvas, item, hasScale, inBackground);
        canvas.restoreToCount(count);
    }

    private SelectFigureInfo selectFigureInfo;
    private void clearSelectFigureInfo() {
        getSelectFigureInfo().clear();
    }

    /**
     * Runs only once, because later calls return on the existing object. It needs rectHelper,
     * which is why initCanvas calls it only after the controller is created, and the edit list is
     * cleared only on that first run.
     */
    private void initSelectFigureInfo() {
        if (selectFigureInfo != null) return;
        selectFigureInfo = new SelectFigureInfo();
        selectFigureInfo.attach(this);
        rectHelper.initDrawObjects();
        figureEditList.clear();
    }

    /**
     * Draws the frame and overlay only for a selected figure that is still in the edit list. The
     * figure is rotated by its own angle around its centre, then by the canvas angle around the
     * view centre.
     */
    private void drawSelectedFigure(Canvas canvas) {
        if (!selectFigureInfo.hasSelection() || !figureEditList.contains(selectFigureInfo.figure)) {
            return;
        }
        rectHelper.updateHandleRects(selectFigureInfo.figure.getRect());
        canvas.save();
        canvas.rotate(selectFigureInfo.figure.getAngle(),
                selectFigureInfo.figure.getRect().centerX(),
                selectFigureInfo.figure.getRect().centerY());
        canvas.rotate(selectFigureInfo.figure.getCanvasAngle(), getWidth() / 2, getHeight() / 2);
        // For canvas angles that are not a multiple of 180, such as 90, the two factors are
        // swapped: scaleX 2 and scaleY 1 give canvas.scale(1, 2).
        if (selectFigureInfo.figure.getCanvasAngle() % 180.0f == 0.0f) {
            canvas.scale(selectFigureInfo.figure.getScaleX(),
                    selectFigureInfo.figure.getScaleY(),
                    getWidth() / 2,
                    getHeight() / 2);
        } else {
            canvas.scale(selectFigureInfo.figure.getScaleY(),
                    selectFigureInfo.figure.getScaleX(), getWidth() / 2, getHeight() / 2);
        }
        rectHelper.drawFrame(selectFigureInfo.figure.getRect(), canvas);
        rectHelper.drawOverlay(canvas, selectFigureInfo.figure.getOverlayColor());
        canvas.restore();
    }

    /**
     * Pending figures are drawn with hasScale true, and selection handles are added only when at
     * least one figure exists.
     */
    private void drawFigureEdits(Canvas canvas) {
        for (int i = 0; i < figureEditList.size(); i++) {
            drawItem(canvas, figureEditList.get(i), true, false);
        }
        if (figureEditList.size() <= 0) return;
        drawSelectedFigure(canvas);
    }

    /**
     * Draws the stage outline, stretched up and down by the stroke width, then a translucent band
     * on each side where the canvas extends past the stage. The bands keep a 1 dp gap left and
     * right and a 3 dp gap above and below. For example, with density 2, canvasRect.left 0 and
     * stageRect.left 100, the left band spans 0 to 98.
     */
    private void drawStageBorder(Canvas canvas) {
        canvas.drawRect(stageRect.left, stageRect.top - strokePaint.getStrokeWidth(),//向上拓展一下
                stageRect.right, stageRect.bottom + strokePaint.getStrokeWidth(),//向下拓展一下
                strokePaint);
        if (canvasRect.left < stageRect.left) {
            canvas.drawRect(canvasRect.left, canvasRect.top,
                    stageRect.left - dpToPx(1), canvasRect.bottom + 1, borderPaint);

        }
        if (stageRect.right < canvasRect.right) {
            canvas.drawRect(stageRect.right + dpToPx(1), canvasRect.top,
                    canvasRect.right, canvasRect.bottom + 1, borderPaint);
        }
        if (canvasRect.top < stageRect.top) {
            canvas.drawRect(canvasRect.left, canvasRect.top,
                    canvasRect.right, stageRect.top - dpToPx(3), borderPaint);
        }
        if (canvasRect.bottom > stageRect.bottom) {
            canvas.drawRect(canvasRect.left, stageRect.bottom + dpToPx(3),
                    canvasRect.right, canvasRect.bottom, borderPaint);
        }
    }

    /**
     * View centre recorded by initCanvas; finishMagnify moves the lens back here.
     */
    private float centerX;
    private float centerY;

    /**
     * Samples the colour under the lens first so the 6 dp ring at 37 dp can show it, with thin
     * rings at 41, 40, 34 and 33 dp around it. Inside a 32 dp circular clip it redraws the frame
     * and cache, scaled by drawScale times the zoom around the touch point, then adds two small
     * centre rings.
     */
    private void drawMagnifier(Canvas canvas) {
        pickedColor = getPixelColor(touchX, touchY);
        magnifierPaint.setStyle(Paint.Style.STROKE);
        magnifierPaint.setColor(0x1A000000);
        magnifierPaint.setStrokeWidth(dpToPx(1));
        canvas.drawCircle(touchX, touchY, dpToPx(41), magnifierPaint);
        magnifierPaint.setColor(0x33FFFFFF);
        canvas.drawCircle(touchX, touchY, dpToPx(40), magnifierPaint);
        magnifierPaint.setStrokeWidth(dpToPx(6));
        magnifierPaint.setColor(pickedColor);
        canvas.drawCircle(touchX, touchY, dpToPx(37), magnifierPaint);
        magnifierPaint.setStrokeWidth(dpToPx(1));
        magnifierPaint.setColor(0x33FFFFFF);
        canvas.drawCircle(touchX, touchY, dpToPx(34), magnifierPaint);
        magnifierPaint.setColor(0x1A000000);
        canvas.drawCircle(touchX, touchY, dpToPx(33), magnifierPaint);

        float radius = dpToPx(32);
        clipPath.reset();
        clipPath.addCircle(touchX, touchY, radius, Path.Direction.CCW);
        canvas.save();
        canvas.clipPath(clipPath);
        // For example, drawScale 2 at zoom 1.5 gives a 3x lens.
        float scale = drawScale * rectHelper.getZoomScale();
        canvas.drawColor(Color.TRANSPARENT);
        // Scales a copy so that canvasRect itself is left unchanged.
        RectF rectF = new RectF(canvasRect);
        TransformUtils.scaleRectAroundPoint(rectF, scale, touchX, touchY);
        paintHelper.drawFrame(canvas, true, rectF);
        canvas.save();
        // Scaling around the touch point keeps the pixel under the lens centre fixed while
        // everything around it is enlarged.
        canvas.scale(scale, scale, touchX, touchY);

        if (reEditPaint != null) reEditPaint.drawCache(canvas);

        drawCacheLayers(canvas, canvasRect);
        // Pops only the scale; the clip saved earlier stays active for the centre rings and is
        // removed by onDraw's restoreToCount.
        canvas.restore();

        magnifierPaint.setStyle(Paint.Style.STROKE);
        magnifierPaint.setColor(0x33000000);
        magnifierPaint.setStrokeWidth(dpToPx(2));
        canvas.drawCircle(touchX, touchY, dpToPx(7), magnifierPaint);
        magnifierPaint.setColor(0xFFFFFFFF);
        canvas.drawCircle(touchX, touchY, dpToPx(5), magnifierPaint);
    }

    /**
     * Unlike figures, text is rotated by the canvas angle around the controller's sketch centre
     * rather than the view centre, after its own rotation around its rectangle's centre.
     */
    private void drawSelectedText(Canvas canvas) {
        if (selectTextInfo.hasSelection() && textList.contains(selectTextInfo.textItem)) {
            rectHelper.updateCornerRects(selectTextInfo.textItem.getRect());
            canvas.save();
            canvas.rotate(selectTextInfo.textItem.getAngle(),
                    selectTextInfo.textItem.getRect().centerX(),
                    selectTextInfo.textItem.getRect().centerY());
            canvas.rotate(selectTextInfo.textItem.getCanvasAngle(),
                    getRectHelper().getSketchCenterX(),
                    getRectHelper().getSketchCenterY());
            rectHelper.drawFrame(selectTextInfo.textItem.getRect(), canvas);
            rectHelper.drawIcons(canvas);
            canvas.restore();
        }
    }

    /**
     * Texts are drawn in list order, and the selection frame goes on top only when at least one
     * text exists.
     */
    private void drawTexts(Canvas canvas) {
        for (int i = 0; i < textList.size(); i++) {
            drawItem(canvas, textList.get(i), false, false);
        }
        if (textList.size() <= 0) return;
        drawSelectedText(canvas);
    }

    /**
     * Renders the canvas into a bitmap 900 px high. It moves the canvas to the sketch centre,
     * removes the zoom, scales by 900 over the stage height, shifts the canvas onto the bitmap,
     * draws, then applies the exact inverse steps in reverse order so the on-screen view returns
     * to where it was. Skipping or reordering any undo step would leave the view moved or zoomed.
     */
    private Bitmap createCanvasBitmap(boolean hasTransparent) {
        float offsetX = canvasRect.centerX() - rectHelper.getSketchCenterX();
        float offsetY = canvasRect.centerY() - rectHelper.getSketchCenterY();

        // Move canvas to center
        rectHelper.translateAll(offsetX, offsetY, true, false);

        // Reset zoom
        float originalZoom = getRectHelper().getZoomScale();
        rectHelper.zoomBy(1f / originalZoom, true, false);

        // Rescale the image
        float canvasActorScale = 900f / stageRect.height();
        // For example, a 1124 x 1800 stage gives a scale of 0.5 and a 562 x 900 bitmap; ARGB_8888
        // keeps transparency, and RGB_565 drops the alpha channel.
        cacheRect = new RectF(0, 0, stageRect.width() * canvasActorScale,
                stageRect.height() * canvasActorScale);
        Bitmap bitmap = Bitmap.createBitmap((int) cacheRect.width(),
                (int) cacheRect.height(),
                hasTransparent ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG |
                Paint.FILTER_BITMAP_FLAG));
        getRectHelper().zoomBy(canvasActorScale, true, false);

        // Move to center of bitmap and draw
        float targetCenterDx = cacheRect.centerX() - canvasRect.centerX();
        float targetCenterDy = cacheRect.centerY() - canvasRect.centerY();
        getRectHelper().translateAll(-targetCenterDx, -targetCenterDy, true, false);
        // Captured in export coordinates so that getCanvasActor can crop to the re-edit figure in
        // bitmap space.
        if (reEditPaint != null) {
            reEditRect = new RectF(reEditPaint.getSelectedFigure().getRect());
        }
        drawContent(canvas, canvasRect, bitmap, false);

        // Reset to original position
        getRectHelper().translateAll(targetCenterDx, targetCenterDy, true, false);
        getRectHelper().zoomBy(1f / canvasActorScale, true, false);
        rectHelper.zoomBy(originalZoom, true, false);

        rectHelper.translateAll(-offsetX, -offsetY, true, false);
        return bitmap;
    }

    /**
     * Clamps coordinates only at the right and bottom edges; the magnifier drag keeps them at or
     * above 0. For example, on a 1080 px wide cache, x 1080 becomes 1079. A transparent pixel
     * falls back to the re-edit image, then to the renderer, and the result is made opaque.
     */
    private int getPixelColor(float touchX, float touchY) {
        touchX = touchX >= cacheBitmap.getWidth() ? cacheBitmap.getWidth() - 1 : touchX;
        touchY = touchY >= cacheBitmap.getHeight() ? cacheBitmap.getHeight() - 1 : touchY;

        int color = cacheBitmap.getPixel((int) touchX, (int) touchY);
        if (color == Color.TRANSPARENT && reEditPaint != null) {
            color = reEditPaint.pickColor(touchX, touchY);
        }
        if (color == Color.TRANSPARENT) color = paintHelper.getPixelColor(touchX, touchY, this);
        return ColorUtils.toOpaqueColor(color);
    }

    /**
     * Recomputes sizes from the view's real height and centres the stage horizontally. For
     * example, on a 1080 x 1920 view the stage is about 1199 wide, so left is about -59.5 and top
     * is 0. The density is 5.12, and before the controller exists the pen width is dpToPx(20) =
     * 102.
     */
    private void updateSizes() {
        sketchWidth = getHeight() * 0.6244533f;
        sketchHeightCache = sketchWidth;
        sketchHeight = getHeight();
        viewHeight = getHeight();
        density = viewHeight / 375f;

        float left = (getSketchWidth() - sketchWidth) / 2f;
        float top = (getSketchHeight() - sketchHeight) / 2f;
        float right = (getSketchWidth() + sketchWidth) / 2f;
        float bottom = (getSketchHeight() + sketchHeight) / 2f;
        if (stageRect == null) stageRect = new RectF();
        // stageRect 的 left/top/right/bottom
        stageRect.set(left, top, right, bottom);
        curPaint.setStrokeWidth(getPenState(20));
        strokePaint.setStrokeWidth(dpToPx(2));
    }

    /**
     * Rebuilds the canvas state. It resets canvasRect to the stage, which discards any pan and
     * zoom, sets up the renderer and the re-edit image, creates the controller once, recreates the
     * cache at view size, and centres the magnifier. Nothing happens before stageRect exists.
     */
    private void initCanvas(Bitmap backGround, Bitmap main, Bitmap canvasNotFillBitmap) {
        if (stageRect == null) {
            return;
        }
        if (canvasRect == null) {
            canvasRect = new RectF();
        }
        canvasRect.set(stageRect);
        paintHelper.setup(canvasRect, stageRect, penSize, backGround, main);
        notifyCanvasChanged();
        // A ReEditPaint is created only when a cut bitmap is supplied and none exists yet; an
        // existing one is given the new source even if that source is null.
        if (canvasNotFillBitmap != null && reEditPaint == null) {
            reEditPaint = new ReEditPaint(this);
        }
        if (reEditPaint != null) {
            reEditPaint.setSourceBitmap(canvasRect, canvasNotFillBitmap);
        }

        if (rectHelper == null) {
            rectHelper = new SketchHandleController(getContext());
        }
        rectHelper.setupView(this, getSketchWidth(), getSketchHeight(), canvasRect, stageRect);
        if (cacheBitmap != null) {
            cacheBitmap.recycle();
            cacheBitmap = null;
        }
        cacheBitmap = Bitmap.createBitmap(getSketchWidth(), getSketchHeight(),
                Bitmap.Config.ARGB_8888);
        cacheCanvas = new Canvas(cacheBitmap);
        cacheCanvas.setDrawFilter(drawFilter);
        touchX = getSketchWidth() / 2f;
        touchY = getSketchHeight() / 2f;
        this.centerX = touchX;
        this.centerY = touchY;
        initSelectFigureInfo();
        initSelectTextInfo();
        if (isEyeDropping) {
            notifyPenChanged();
        }
        refresh();
    }

    private void initStrokePaint() {
        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(Color.WHITE);
    }

    /**
     * Runs once; the first call also has the controller load its bitmaps.
     */
    private void initSelectTextInfo() {
        if (selectTextInfo != null) return;
        selectTextInfo = new SelectTextInfo();
        selectTextInfo.attach(this);
        rectHelper.loadBitmaps();
    }

    /**
     * Export used for cutting, differing from createCanvasBitmap in four ways. The controller
     * calls pass true as their last argument, the scale comes from the renderer, the bitmap always
     * keeps alpha, and drawContent uses the cutout flag. The result is cropped to its content
     * bounds, and the uncropped bitmap is recycled when the crop returned a new one. cacheRect
     * keeps the uncropped bounds.
     */
    private Bitmap getCutBitmap() {
        float offsetX = canvasRect.centerX() - rectHelper.getSketchCenterX();
        float offsetY = canvasRect.centerY() - rectHelper.getSketchCenterY();

        // Move canvas to center
        getRectHelper().translateAll(offsetX, offsetY, true, true);

        // Reset zoom
        float originalZoom = getRectHelper().getZoomScale();
        getRectHelper().zoomBy(1f / originalZoom, true, true);

        // Rescale the image
        float canvasActorScale = paintHelper.getScaleRatio(canvasRect);
        cacheRect = new RectF();
        cacheRect.set(0, 0, canvasRect.width() * canvasActorScale,
                canvasRect.height() * canvasActorScale);
        Bitmap bitmap = Bitmap.createBitmap((int) cacheRect.width(),
                (int) cacheRect.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG |
                Paint.FILTER_BITMAP_FLAG));
        getRectHelper().zoomBy(canvasActorScale, true, true);

        // Move to center of bitmap and draw
        float targetCenterDx = cacheRect.centerX() - canvasRect.centerX();
        float targetCenterDy = cacheRect.centerY() - canvasRect.centerY();
        getRectHelper().translateAll(-targetCenterDx, -targetCenterDy, true, true);

        drawContent(canvas, cacheRect, bitmap, true);

        Bitmap cropped = BitmapUtils.cropToBounds(bitmap, null);
        if (bitmap != cropped) {
            bitmap.recycle();
        }

        // Reset to original position
        getRectHelper().translateAll(targetCenterDx, targetCenterDy, true, true);
        getRectHelper().zoomBy(1f / canvasActorScale, true, true);
        getRectHelper().zoomBy(originalZoom, true, true);

        getRectHelper().translateAll(-offsetX, -offsetY, true, true);
        return cropped;
    }

    /**
     * Without an activity, recordEvent drops every report.
     */
    public void setActivity(SketchActivity2 activity) {
        this.activity = activity;
    }


    private void hideView() {
        setVisibility(INVISIBLE);
    }

    /**
     * Target posted by refresh when it is called off the main thread.
     */
    private void invalidateView2() {
        invalidate();
    }


    /**
     * Assumes the view's context is a SketchActivity2, because of the cast. The cut screen opens
     * with no transition animation and its result goes to that activity, and this view is hidden
     * 100 ms later.
     */
    private void startCutActivity(CutoutBitmapInfo info) {
        final SketchActivity2 sketchActivity = (SketchActivity2) getContext();
        Intent intent = new Intent(sketchActivity, ICutActivity.class);
        intent.putExtra("cut", info);
        sketchActivity.startActivityForResult(intent, 1235);
        sketchActivity.overridePendingTransition(0, 0);
        postDelayed(() -> hideView(), 100);
    }

    /**
     * When cutting, the cut screen opens after 300 ms; otherwise the view is shown again.
     * Listeners are told immediately either way, so they hear about a cut before its screen opens.
     */
    @Override
    public void setCutout(boolean isCutting, CutoutBitmapInfo info) {
        this.isCutting = isCutting;
        if (isCutting) {
            postDelayed(() -> {
                startCutActivity(info);
            }, 300);
        } else {
            setVisibility(VISIBLE);
        }
        notifyCutFinished();
    }

    private void notifyCutFinished() {
        for (OnSketchStateListener l : stateListeners) {
            l.onCutChanged(isCutting);
        }
    }

    @Override
    public void addRotateListener(OnRotateListener listener) {
        if (listener != null && !rotateListeners.contains(listener)) {
            rotateListeners.add(listener);
        }
    }

    @Override
    public void addOnSketchStateListener(OnSketchStateListener listener) {
        if (listener != null && !stateListeners.contains(listener)) {
            stateListeners.add(listener);
        }
    }

    /**
     * Rotates the renderer, every committed stroke and every text by the same angle; pending
     * figure edits are not rotated here. Only calls with userClick true push an undo entry, and
     * the entry replays with false, so undo and redo never push again. For example, rotating by 90
     * pushes an entry whose undo rotates by -90.
     */
    @Override
    public void rotateAll(float degree, boolean viewNotify, boolean reEditNotify, boolean userClick) {
        paintHelper.rotate(degree, viewNotify, reEditNotify, this);
        notifyCanvasChanged();
        for (Figure figure : drawingList) {
            figure.rotate(degree, viewNotify, reEditNotify);
        }
        for (TextItem text : textList) {
            text.rotate(degree, viewNotify, reEditNotify);
        }
        if (userClick) globalUndoRedo.push(new UndoRedoManager.Action() {
            public void undo(SketchViewV5 view) { view.rotateAll(-degree, viewNotify, reEditNotify, false); }
            public void redo(SketchViewV5 view) { view.rotateAll(degree, viewNotify, reEditNotify, false); }
        });
        refresh();
    }

    public void notifyPenChanged() {
        for (OnSketchStateListener l : stateListeners) {
            l.onEyeDropChanged(isEyeDropping);
        }
    }

    /**
     * Removes the zoom, moves the canvas by the gap between canvasRect's corner and the
     * controller's canvas corner, and empties all lists and both histories. No redraw is requested
     * here.
     */
    public void resetCanvasState() {
        float originalZoom = getRectHelper().getZoomScale();
        getRectHelper().zoomBy(1f / originalZoom, true, true);
        float offsetX = canvasRect.left - getRectHelper().getCanvasLeft();
        float offsetY = canvasRect.top - getRectHelper().getCanvasTop();
        getRectHelper().translateAll(offsetX, offsetY, true, true);
        drawingList.clear();
        textList.clear();
        figureEditList.clear();
        globalUndoRedo.clear();
        figureUndoRedo.clear();
    }

    @Override
    public void addStyleListener(OnStyleChangeListener listener) {
        if (listener != null && !styleListeners.contains(listener)) {
            styleListeners.add(listener);
        }
    }

    @Override
    public void recordEvent(String actionName, String... actionDesc) {
        if (activity != null) activity.sendReport(actionName, actionDesc);
    }

    /**
     * With a type-6 tool the colour also goes to the renderer. One of two event names is reported
     * depending on clearSelection, with the tool name, or the no-selection label when there is no
     * tool or the text tool is not editing. Then the shared pen colour is set and style listeners
     * get the drop flag.
     */
    @Override
    public void setPenMode(int color, boolean drop, boolean clearSelection) {
        if (curIPaint != null && curIPaint.getType() == 6) {
            paintHelper.setPaintColor(color, this, true);
        }
        if (clearSelection) {
            recordEvent("吸色", (curIPaint == null || "文字".equals(curIPaint.getName()) && !selectTextInfo.isEditing()) ? "无选中" : curIPaint.getName());
        } else {
            recordEvent("选色", (curIPaint == null || "文字".equals(curIPaint.getName()) && !selectTextInfo.isEditing()) ? "无选中" : curIPaint.getName());
        }
        curPaint.setColor(color);
        notifyStyleChanged(drop);
    }

    /**
     * Pushes the current pen colour back to the renderer.
     */
    @Override
    public void resetView() {
        paintHelper.setPaintColor(curPaint.getColor(), this, true);
    }

    /**
     * The same listener is registered on both histories, so it hears about either one.
     */
    @Override
    public void addUndoListener(UndoRedoManager.OnUndoRedoStateListener listener) {
        globalUndoRedo.addListener(listener);
        figureUndoRedo.addListener(listener);
    }

    @Override
    public void addSelector(SelectorBase selector) {
        if (selector != null && !hitListeners.contains(selector)) {
            hitListeners.add(selector);
        }
    }

    @Override
    public void commitEdit() {
        for (OnSketchStateListener l : stateListeners) {
            l.onEditCommitted(selectFigureInfo);
        }
    }

    /**
     * Treats x and y as an offset passed to translateAll, not as an absolute position.
     */
    @Override
    public void setTouchPoint(float x, float y) {
        rectHelper.translateAll(x, y, true, true);
        invalidate();
    }

    @Override
    public void setEditable(boolean isShowOriginal) {
        if (isShowOriginal) {
            recordEvent("背景预览");
        }
        paintHelper.setShowOriginal(isShowOriginal, this);
    }

    /**
     * The figure takes the current pen colour, joins the pending edits with a figure-history
     * entry, and becomes the selection.
     */
    @Override
    public void addFigure(Figure figure) {
        figure.getPaint().setColor(curPaint.getColor());
        addFigureEdit(figure, true);
        selectFigureInfo.select(figure);
        refresh();
    }

    public void setBackgroundBitmap(Bitmap b) {
        // The cut was taken with the material in it, so the material gives way to it.
        if (b != null) reEditPaint = null;
        // After the renderer takes the new bitmap, the controller's bounds are refreshed from
        // canvasRect.
        paintHelper.setBitmap(b, this);
        rectHelper.setCanvasBounds(canvasRect);
    }

    /**
     * True while the magnifier or eye-drop mode is active.
     */
    @Override
    public boolean isReEditing() {
        return isMagnifying || isEyeDropping;
    }

    /**
     * 笔状态
     */
    private Paint curPaint;

    /**
     * Shared pen paint; setActiveTool hands this same object to every tool, so colour and width
     * changes reach the active tool.
     */
    public Paint getCurPaint() {
        return curPaint;
    }

    public BaseTool getCurIPaint() {
        return curIPaint;
    }

    @Override
    public void setScale(float scale) {
        // Hands the factor to the controller's zoomBy, the same call the export methods use with
        // relative factors.
        rectHelper.zoomBy(scale, true, true);
        invalidate();
    }

    @Override
    public void setNeedUpdatePen(boolean update) {
        needUpdatePen = update;
    }

    @Override
    public void setIsTextInputing(boolean textInputing) {
        isTextInputing = textInputing;
    }

    private boolean toolbarShown = true;

    /**
     * Draws the whole frame into one offscreen layer, then restores it. The order is frame,
     * re-edit cache, cache layers, re-edit handles, magnifier, stage border for type 3, and
     * outside mask, so each later step is painted over the earlier ones. Nothing is drawn before
     * canvasRect exists.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        canvas.setDrawFilter(drawFilter);
        if (canvasRect == null) {
            return;
        }
        int sc;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From API 21 the overload without save flags is used; older versions need
            // ALL_SAVE_FLAG.
            sc = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        } else {
            sc = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        }

        paintHelper.drawFrame(canvas, isMagnifying, canvasRect);
        if (reEditPaint != null) {
            reEditPaint.drawCache(canvas);
        }

        drawCacheLayers(canvas, canvasRect);

        if (reEditPaint != null) {
            reEditPaint.drawSelectedFigure(canvas, rectHelper);
        }
        if (isMagnifying) {
            drawMagnifier(canvas);
        }
        // 画布类型 3 时绘制舞台边框
        if (penSize == 3) {
            drawStageBorder(canvas);
        }

        rectHelper.drawOutsideMask(canvas, canvasRect);
        canvas.restoreToCount(sc);
    }

    /**
     * Every size change recomputes the stage and rebuilds the canvas, which resets pan and zoom,
     * then gives layout listeners the new canvasRect.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateSizes();
        initCanvas(bitmapBackGround, bitmapCanvas, bitmapCut);
        for (OnSketchStateListener l : stateListeners) {
            l.onLayoutChanged(canvasRect);
        }
        refresh();
    }

    /**
     * When a figure is selected, it is moved one layer up and a FigureLayerAction flagged true
     * goes on the figure history; with no selection nothing happens.
     */
    @Override
    public void clearSelection() {
        if (getSelectFigureInfo().hasSelection()) {
            recordEvent("图层上移");
            FigureLayerAction.moveUp(SketchViewV5.this, getSelectFigureInfo().figure);
            figureUndoRedo.push(new FigureLayerAction(getSelectFigureInfo().figure, true));
        }
    }

    /**
     * Works on a copy of the event, obtained here and recycled at the end, and returns true for
     * every event so the view receives the whole gesture. The controller sees every event first.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //根据多点触控区分出单点和多点操作
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        float x = event.getX();
        float y = event.getY();
        MotionEvent transEvent = MotionEvent.obtain(event);
        rectHelper.onPointerEvent(transEvent, isTextInputing);
        // Tool, magnifier and eye-drop handling runs unless scaling is on with neither mode
        // active.
        if (!isScaling || isMagnifying || isEyeDropping) {
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // 当按下时，设置开始画画了
                    isDrawing = true;
                    hasScrolled = false;
                    // In eye-drop mode a down event only sets the gesture flags; the up event ends
                    // the mode.
                    if (isEyeDropping) break;
                    lastX = transEvent.getX();
                    lastY = transEvent.getY();
                    if (isMagnifying) {
                        moved = false;
                        break;
                    }
                    touchInCanvas = false;
                    if (canvasRect.contains(x, y)) {
                        touchInCanvas = true;
                        // may select image
                        for (SelectorBase listener : hitListeners) {
                            if (listener.hitTest(curIPaint, x, y)) {
                                setActiveTool(listener.getTarget(), false);
                                break;
                            }
                        }
                        if (curIPaint != null) {
                            curIPaint.onTouch(transEvent, cacheCanvas);
                        } else if (reEditPaint != null) {
                            reEditPaint.onTouch(transEvent, cacheCanvas);
                        }
                    } else if (selectTextInfo != null && selectTextInfo.isEditing()) {
                        selectTextInfo.reset();
                        refresh();
                    } else {
                        if (reEditPaint != null) reEditPaint.refresh();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    float newX = transEvent.getX();
                    float newY = transEvent.getY();
                    float dx = newX - lastX;
                    float dy = newY - lastY;
                    // For example, with a slop of 16, a move of (10, 10) gives 200, which is under
                    // 256 and ignored, while (12, 12) gives 288 and starts the gesture.
                    boolean moveTouchSlop = dx * dx + dy * dy > touchSlop * touchSlop;
                    if (hasScrolled || moveTouchSlop) {
                        hasScrolled = true;
                        if (isEyeDropping) break;
                        if (isMagnifying) {
                            moved = true;
                            // The lens moves by the finger's delta rather than jumping to the
                            // finger, then is clamped to where canvas and view overlap. For
                            // example, canvasRect.left -60 gives a minimum x of 0.
                            touchX += dx;
                            touchY += dy;
                            float minX = Math.max(canvasRect.left, 0);
                            float maxX = Math.min(canvasRect.right, getWidth());
                            float maxY = Math.min(canvasRect.bottom, getHeight());
                            float minY = Math.max(canvasRect.top, 0);
                            if (touchX < minX) {
                                touchX = minX;
                            }
                            if (touchX > maxX) {
                                touchX = maxX;
                            }
                            if (touchY > maxY) {
                                touchY = maxY;
                            }
                            if (touchY < minY) {
                                touchY = minY;
                            }
                            lastX = transEvent.getX();
                            lastY = transEvent.getY();

                            refresh();
                            break;
                        }

                        // With no tool, any drag clears both selections and goes only to the
                        // re-edit image, and only when it began inside the canvas.
                        if (curIPaint == null) {
                            selectFigureInfo.clear();
                            selectTextInfo.reset();
                            if (touchInCanvas && reEditPaint != null) reEditPaint.onTouch(transEvent, cacheCanvas);
                            break;
                        }
                        if (touchInCanvas) curIPaint.onTouch(transEvent, cacheCanvas);
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    isDrawing = false;
                    if (isEyeDropping) {
                        isEyeDropping = false;
                        notifyPenChanged();
                        break;
                    }
                    // A tap without dragging tries to close the magnifier, and finishMagnify
                    // ignores taps within 400 ms of opening.
                    if (isMagnifying) {
                        if (!moved) {
                            finishMagnify();
                        }
                        break;
                    }
                    if (curIPaint == null) {
                        selectFigureInfo.clear();
                        selectTextInfo.reset();
                        if (touchInCanvas && reEditPaint != null) reEditPaint.onTouch(transEvent, cacheCanvas);
                        break;
                    }
                    if (touchInCanvas) curIPaint.onTouch(transEvent, cacheCanvas);
                    break;
            }
        } else {
            // While scaling, the controller handles the event instead of any tool.
            rectHelper.onTouchEnd(transEvent, stageRect);
        }

        transEvent.recycle();
        return true;
    }

    @Override
    public void startMagnifying() {
        // Recorded so that the up event from the gesture that opened the lens does not close it at
        // once.
        touchDownTime = System.currentTimeMillis();
        isMagnifying = true;
        notifyMagnifyChanged();
        refresh();
    }

    /**
     * Closes the lens unless it was opened less than 400 ms ago; for example, an up event 250 ms
     * after opening is ignored. The lens is sent back to the view centre, a pickedColor of 0
     * becomes white, and rotate listeners receive the colour.
     */
    public void finishMagnify() {
        // 刚打开放大镜时忽略抬起
        if (Math.abs(touchDownTime - System.currentTimeMillis()) < 400L) {
            return;
        }
        isMagnifying = false;
        touchX = centerX;
        touchY = centerY;
        if (pickedColor == 0) {
            pickedColor = Color.WHITE;
        }
        notifyMagnifyChanged();
        notifyRotate(pickedColor);
        refresh();
    }
    
    public void notifyCanvasChanged() {
        for (OnSketchStateListener l : stateListeners) {
            l.onCanvasChanged(canvasRect);
        }
    }

    /**
     * Same move, zoom, draw and restore sequence as createCanvasBitmap, except that the bitmap
     * size is canvasRect's size after the 900 px scaling and the bitmap has no alpha. For example,
     * an unzoomed 1124 x 1800 canvas gives 562 x 900. A redraw is requested afterwards.
     */
    public Bitmap getBitmapBackGround() {
        float offsetX = canvasRect.centerX() - rectHelper.getSketchCenterX();
        float offsetY = canvasRect.centerY() - rectHelper.getSketchCenterY();
        // 将画布移到画板的中间
        rectHelper.translateAll(offsetX, offsetY, true, false);
        // 删除缩放
        float originalZoom = getRectHelper().getZoomScale();
        rectHelper.zoomBy(1f / originalZoom, true, false);
        // 输出时的缩放比 = 输出时的画布大小 / 原画布大小
        float ratio = 900f / stageRect.height();
        rectHelper.zoomBy(ratio, true, false);
        cacheRect = new RectF(0, 0, canvasRect.width(), canvasRect.height());
        Bitmap bitmap = Bitmap.createBitmap((int) cacheRect.width(), (int) cacheRect.height(),
                Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG |
                Paint.FILTER_BITMAP_FLAG));

        // 移动到中间来
        float dx = cacheRect.centerX() - canvasRect.centerX();
        float dy = cacheRect.centerY() - canvasRect.centerY();
        getRectHelper().translateAll(-dx, -dy, true, false);
        drawContent(canvas, canvasRect, bitmap, false);

        // 移回去
        getRectHelper().translateAll(dx, dy, true, false);
        getRectHelper().zoomBy(1f / ratio, true, false);
        rectHelper.zoomBy(originalZoom, true, false);
        rectHelper.translateAll(-offsetX, -offsetY, true, false);
        refresh();
        return bitmap;
    }

    /**
     * With a non-empty reEditRect, cropOpaque's result only tests for content. If it is non-null
     * it is released when separate from the source and replaced by a crop of the source limited to
     * reEditRect; a null result is returned as is. The source is recycled whenever the result is a
     * different bitmap.
     */
    public Bitmap getCanvasActor() {
        Bitmap bitmap = createCanvasBitmap(true);
        Bitmap result;
        if (reEditRect != null && !reEditRect.isEmpty()) {
            result = BitmapUtils.cropOpaque(bitmap);
            if (result != null) {
                if (result != bitmap) result.recycle();
                result = BitmapUtils.cropToBoundsWithin(bitmap, null, reEditRect);
            }
        } else {
            result = BitmapUtils.cropOpaque(bitmap);
        }
        if (bitmap != result && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return result;
    }

    /**
     * Full export with alpha and no cropping, followed by a redraw request.
     */
    public Bitmap getCanvasBackGround() {
        Bitmap bitmap = createCanvasBitmap(true);
        invalidate();
        return bitmap;
    }

    /**
     * 是否正在涂鸦
     *
     * @return
     */
    public boolean isDrawingEnabled() {
        return isTuyaing;
    }

    /**
     * Scales a dp size by density and the current zoom so that strokes keep their look when
     * zoomed; for example, 20 at density 2 and zoom 1.5 gives 60. Before the controller exists,
     * only density applies.
     */
    @Override
    public int getPenState(int type) {
        if (rectHelper == null) {
            return dpToPx(type);
        }
        return ((int) (type * density * rectHelper.getZoomScale()));
    }

    /**
     * Reports whether a finger is down on the view, not whether anything is selected.
     */
    @Override
    public boolean hasSelection() {
        return isDrawing;
    }

    /**
     * True when there is any undo record or any pending figure, stroke or text.
     */
    public boolean hasContent() {
        return globalUndoRedo.hasRecords() || figureEditList.size() > 0 || drawingList.size() > 0
                || textList.size() > 0;
    }

    /**
     * With a re-edit image, this returns false only when its figure is unscaled, unrotated and
     * fully inside the canvas and no strokes or texts exist. Otherwise it reports renderer
     * transforms or items when original is true, and true in every other case.
     */
    public boolean needsRedraw(boolean original) {
        if (reEditPaint != null) {
            return !((reEditPaint.getSelectedFigure().getScale() == 1 && reEditPaint.getSelectedFigure().getAngle() == 0) && (drawingList.size() == 0 && textList.size() == 0) && canvasRect.contains(reEditPaint.getSelectedFigure().getRect()));
        } else {
            if (original) {
                return paintHelper.hasTransform() || drawingList.size() != 0 || textList.size() != 0;
            } else {
                return true;
            }
        }
    }

    @Override
    public int getBGColor() {
        return paintHelper.getBackgroundColor();
    }

    @Override
    public void addOnMoveListener(OnMoveListener listener) {
        if (listener != null && !moveListeners.contains(listener)) {
            moveListeners.add(listener);
        }
    }

    @Override
    public void addOnPaintChangeListener(OnPaintChangeListener listener) {
        if (listener != null && !fillListeners.contains(listener)) {
            fillListeners.add(listener);
        }
    }

    /**
     * invalidate must run on the main thread, so calls from other threads are posted to it.
     */
    @Override
    public void refresh() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            invalidate();
        } else {
            post(this::invalidateView2);
        }
    }

    private void notifyMagnifyChanged() {
        for (OnSketchStateListener l : stateListeners) {
            l.onMagnifyChanged(isMagnifying);
        }
    }

    @Override
    public Paint getPenPaint() {
        return curPaint;
    }

    /**
     * Commits the pending figures. They are marked saved, added to drawingList as one undoable
     * entry, and then the edit list, the figure selection and the figure history are cleared and
     * the tool is deactivated. addDrawingItems must run before the list is cleared so that the
     * figures reach drawingList.
     */
    @Override
    public void invalidateView() {
        List<Figure> figureList = getmFigureEditList();
        for (int i = 0; i < figureList.size(); i++) {
            figureList.get(i).setSaved(true);
        }
        if (figureList.size() > 0) {
            addDrawingItems(figureList, true);
        }
        figureList.clear();
        clearSelectFigureInfo();
        setNeedUpdatePen(true);
        figureUndoRedo.clear();
        globalUndoRedo.updateState();
        clearCanvas();
        refresh();
    }

    @Override
    public void addDrawItem(Figure figure, boolean canUndo) {
        // A null figure is ignored, and no undo entry is pushed for it.
        if (figure == null) {
            return;
        }
        // Both branches add the figure; only the undo action differs. A re-edit action is used
        // when the re-edit image exists and the eraser stroke went over it (its edited figure).
        if (figure.getDrawMode() == 1002 && figure.getEditedFigure() != null && reEditPaint != null) {
            drawingList.add(figure);
            if (canUndo) {
                globalUndoRedo.push(new AddReEditAction(figure, reEditPaint));
            }
        } else {
            drawingList.add(figure);
            if (canUndo) {
                globalUndoRedo.push(new AddDrawItemAction(figure, true));
            }
        }
    }

    /**
     * The text takes the pen colour, is laid out, selected and recorded for undo, and text input
     * is switched on.
     */
    @Override
    public void addText(TextItem text) {
        text.getPaint().setColor(curPaint.getColor());
        text.initLayout();
        textList.add(text);
        selectTextInfo.select(text);
        globalUndoRedo.push(new AddTextAction(text, true));
        isTextInputing = true;
        invalidate();
    }

    /**
     * Discards the pending figures instead of committing them, with the same cleanup as
     * invalidateView.
     */
    @Override
    public void updateView() {
        recordEvent("图形取消");
        getmFigureEditList().clear();
        clearSelectFigureInfo();
        setNeedUpdatePen(true);
        clearCanvas();
        refresh();
        figureUndoRedo.clear();
        globalUndoRedo.updateState();
    }

    public void commitTextEdit() {
        if (curIPaint != null) {
            curIPaint.onReset();
        }
    }

    /**
     * A null list adds nothing, yet an undo entry is still pushed when canUndo is true.
     */
    public void addDrawingItems(List<Figure> imageItemList, boolean canUndo) {
        if (imageItemList != null) {
            drawingList.addAll(imageItemList);
        }
        if (canUndo) {
            globalUndoRedo.push(new AddDrawingsAction(imageItemList, true));
        }
    }

    /**
     * A null figure is not added, yet an undo entry is still pushed when canUndo is true.
     */
    public void addFigureEdit(Figure figure, boolean canUndo) {
        if (figure != null) {
            figureEditList.add(figure);
        }
        if (canUndo) {
            figureUndoRedo.push(new AddFigureEditAction(figure, true));
        }
    }

    /**
     * Only deactivates the current tool through setActiveTool; no list is emptied here.
     */
    @Override
    public void clearCanvas() {
        setActiveTool(null, false);
    }

    /**
     * Exports the cut image into the shared editor cache under a fixed key. getCutBitmap always
     * sets cacheRect's left and top to 0, so the cut-out position is the view centre; for example,
     * a 1080 px wide view gives 540.
     */
    @Override
    public CutoutBitmapInfo getCutoutBitmapInfo() {
        CutoutBitmapInfo info = new CutoutBitmapInfo();
        Bitmap bitmap = getCutBitmap();
        if (bitmap == null) return null;
        info.setScale(1);
        float cutMaxSideLength = cacheRect.right;
        info.setCutOutX(-cacheRect.left + getWidth() / 2f);
        info.setCutOutY(-cacheRect.top + getHeight() / 2f);
        EditorBitmapCache.getInstance().put("INPUT_BITMAP", bitmap);
        return info;
    }

    private void notifyStyleChanged(boolean fromEyeDrop) {
        for (OnStyleChangeListener l : styleListeners) {
            l.onStyleChanged(curPaint, curIPaint, fromEyeDrop);
        }
    }

    @Override
    public SelectFigureInfo getSelectFigureInfo() {
        return selectFigureInfo;
    }

    @Override
    public SelectTextInfo getSelectTextInfo() {
        return selectTextInfo;
    }

    @Override
    public List<Figure> getmFigureEditList() {
        return figureEditList;
    }

    @Override
    public List<Figure> getmDrawingList() {
        return drawingList;
    }

    @Override
    public List<TextItem> getmTextList() {
        return textList;
    }

    private UndoRedoManager globalUndoRedo;
    private UndoRedoManager figureUndoRedo;

    @Override
    public UndoRedoManager getFigureUndoRedoManager() {
        return figureUndoRedo;
    }

    @Override
    public UndoRedoManager getGlobalUndoRedoManager() {
        return globalUndoRedo;
    }

    @Override
    public ReEditPaint getReEditPaint() {
        return reEditPaint;
    }

    @Override
    public SketchHandleController getRectHelper() {
        return rectHelper;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<OnCanvasScaleListener> getCanvasScaleListeners() {
        return scaleListeners;
    }

    public CenterPoint getCenterPoint() {
        return centerPoint;
    }

    @Override
    public void addOnCanvasScaleListener(OnCanvasScaleListener listener) {
        if (listener != null && !scaleListeners.contains(listener)) {
            scaleListeners.add(listener);
        }
    }

    /**
     * The three hit tests below hand the lists and selections to the controller, which does the
     * actual testing.
     */
    @Override
    public int hitTestMode(float x, float y, int mode) {
        return rectHelper.resolveFigureTouch(x, y, mode, figureEditList, selectFigureInfo);
    }

    @Override
    public int hitTestFigure(float x, float y, List<Figure> list, SelectFigureInfo selectFigureInfo) {
        return rectHelper.resolveRotateTouch(x, y, list, selectFigureInfo);
    }

    @Override
    public int hitTestPoint(float x, float y) {
        return rectHelper.resolveTouchTarget(x, y, textList, isTextInputing, selectTextInfo);
    }

    public RectF getStageRect() {
        return stageRect;
    }

    /**
     * The sketch size is the view's own size, which is why initCanvas sizes the cache from these
     * values.
     */
    @Override
    public int getSketchWidth() {
        return getWidth();
    }

    @Override
    public int getSketchHeight() {
        return getHeight();
    }

    @Override
    public void notifySelectTextChanged() {
        for (OnSketchStateListener l : stateListeners) {
            l.onTextSelected(selectTextInfo);
        }
    }

    @Override
    public void notifySelectFigureChanged() {
        for (OnSketchStateListener l : stateListeners) {
            l.onFigureSelected(selectFigureInfo);
        }
    }

    public synchronized void notifyMove(float moveX, float moveY) {
        for (OnMoveListener l : moveListeners) {
            l.onMove(moveX, moveY, canvasRect);
        }
    }

    /**
     * Truncates toward zero; for example, at density 5.12, dpToPx(3) is 15.
     */
    @Override
    public int dpToPx(int dp) {
        return (int) (dp * density);
    }

    /**
     * Undoes on the figure history while a type-1 tool is active, and on the global history
     * otherwise.
     */
    @Override
    public void recycle() {
        recordEvent("撤销");
        if (curIPaint != null && curIPaint.getType() == 1) {
            figureUndoRedo.undo();
        } else {
            globalUndoRedo.undo();
        }
    }

    /**
     * Redoes on the same history that the undo in recycle would use.
     */
    @Override
    public void redraw() {
        recordEvent("重做");
        if (curIPaint != null && curIPaint.getType() == 1) {
            figureUndoRedo.redo();
        } else {
            globalUndoRedo.redo();
        }
    }

    public synchronized void notifyScale(float scale) {
        for (OnCanvasScaleListener l : scaleListeners) {
            l.onScaleChanged(scale, canvasRect);
        }
    }

    public int getCurrentType() {
        return penSize;
    }

    @Override
    public void setIsTuyaing(boolean tuyaing) {
        this.isTuyaing = tuyaing;
    }

    /**
     * The width goes through getPenState, so it depends on the current zoom; it is reported only
     * when a tool is active.
     */
    @Override
    public void setPenSize(int size) {
        curPaint.setStrokeWidth(getPenState(size));
        if (curIPaint != null) recordEvent(curIPaint.getName() + "大小", "" + size);
    }

    /**
     * When a figure is selected, it is moved one layer down and a FigureLayerAction flagged false
     * goes on the figure history.
     */
    @Override
    public void moveSelectedFigureDown() {
        if (getSelectFigureInfo().hasSelection()) {
            recordEvent("图层下移");
            FigureLayerAction.moveDown(SketchViewV5.this, getSelectFigureInfo().figure);
            figureUndoRedo.push(new FigureLayerAction(getSelectFigureInfo().figure, false));
        }
    }

    /**
     * The old tool hears about the switch only when the tool actually changes. A new figure ends
     * any text editing. A non-null tool gets the shared pen paint, an eraser also gets the re-edit
     * image, and then the tool is activated. The history matching the tool type refreshes its
     * state, paint listeners are told, and a redraw follows. Passing null simply deactivates.
     */
    @Override
    public void setActiveTool(BaseTool tool, boolean isFigureNew) {
        if (curIPaint != null && curIPaint != tool) {
            curIPaint.onSwitchTo(tool);
        }
        curIPaint = tool;
        if (selectTextInfo != null && selectTextInfo.isEditing() && isFigureNew) {
            // 上次正在编辑文字则直接清空
            selectTextInfo.reset();
        }
        if (curIPaint != null) {
            recordEvent(curIPaint.getName());
            curIPaint.setPaint(curPaint);
            if (curIPaint instanceof EraserTool) {
                ((EraserTool) curIPaint).setBoard(reEditPaint);
            }
            curIPaint.onActivate(getContext(), isFigureNew);
        }
        if (curIPaint != null && curIPaint.getType() == 1) {
            figureUndoRedo.updateState();
        } else {
            globalUndoRedo.updateState();
        }
        for (OnPaintChangeListener listener : fillListeners) {
            listener.changePaint(curIPaint);
        }
        invalidate();
    }

    /**
     * Gives the magnifier's picked colour to each rotate listener.
     */
    public synchronized void notifyRotate(int pickedColor) {
        for (OnRotateListener l : rotateListeners) {
            l.onRotate(pickedColor);
        }
    }

    public void setDrawing(boolean drawing) {
        this.isDrawing = drawing;
    }

}
