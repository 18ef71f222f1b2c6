/*
 * Re-edits one material bitmap in place. setSourceBitmap wraps the bitmap in a single
 * non-selectable Figure and sizes a cache bitmap to the content. It then paints the source and
 * every committed eraser stroke into that cache. Touches hit-test against that one figure, drag,
 * rotate or edge-transform it, and push an undo command on touch up. A separate pen path
 * (startPen, drawPen, mergeSelectedFigures) and pickColor map screen points into bitmap space:
 * they undo the figure's rotation, then scale linearly. setSourceBitmap must run before any touch,
 * draw, pen or colour call.
 */
package cn.melberix.android.sketch.view.edit;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import cn.melberix.android.sketch.SketchHandleController;
import cn.melberix.android.sketch.listener.OnPaintChangeListener;
import cn.melberix.android.sketch.model.DrawItem;
import cn.melberix.android.sketch.model.Figure;
import cn.melberix.android.sketch.model.SelectFigureInfo;
import cn.melberix.android.sketch.model.SketchPoint;
import cn.melberix.android.sketch.command.FigureTransformCommand;
import cn.melberix.android.sketch.command.MoveCommand;
import cn.melberix.android.sketch.command.RotateCommand;
import cn.melberix.android.sketch.undo.UndoRedoManager;
import cn.melberix.android.sketch.utils.TransformUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 素材再编辑
 */
public class ReEditPaint extends BaseTool implements OnPaintChangeListener {
    /**
     * 编辑坐标
     */
    private SketchPoint touchPoint = new SketchPoint();
    /**
     * Draws into cacheBitmap; set by setSourceBitmap.
     */
    public Canvas canvas;
    /**
     * Repainted first on every redraw, stretched into contentRect.
     */
    private Bitmap sourceBitmap;
    /**
     * 改变的矩形信息
     */
    public RectF contentRect;
    /**
     * Composite of the source and strokes, sized to contentRect; drawCache paints it and pickColor
     * reads it.
     */
    public Bitmap cacheBitmap;
    public EraserTool penHelper;
    /**
     * 操作后保存的
     */
    private List<Figure> figureEditList = Collections.synchronizedList(new ArrayList<Figure>());
    /**
     * 选中的素材信息
     */
    public SelectFigureInfo selectInfo;
    /**
     * 当前生成的素材
     */
    public Figure selectedFigure;
    /**
     * Holds only selectedFigure, so hit-testing can only find the material itself.
     */
    public ArrayList<Figure> figureList;
    public final Paint paint;
    /**
     * 编辑模式
     */
    public int editMode = 2001;
    public UndoRedoManager undoRedoManager;

    /**
     * init must run before getHost() is used to configure penHelper, which is initialised against
     * the same host.
     */
    public ReEditPaint(SketchHost helper) {
        super();
        init(helper, 0);
        helper.addOnPaintChangeListener(this);
        undoRedoManager = helper.getGlobalUndoRedoManager();

        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        penHelper = new EraserTool();
        penHelper.init(helper, 0);
        penHelper.setPaint(getHost().getPenPaint());
    }

    @Override
    public void changePaint(BaseTool paint) {
        selectInfo.reset();
    }

    @Override
    protected void onTouchDown(float x, float y, Canvas canvas) {
        super.onTouchDown(x, y, canvas);
        // hitTestFigure fills selectInfo as a side effect and returns the mode.
        editMode = getHost().hitTestFigure(x, y, figureList, selectInfo);
        if (selectInfo.hasSelection()) {
            initFigureOffset(getHost().getSelectFigureInfo().figure, x, y, editMode);
        }
        // Seeding lastX/lastY makes the first move's increment relative to the down point.
        lastX = x;
        lastY = y;
    }

    @Override
    protected void onTouchMove(float x, float y, Canvas canvas) {
        super.onTouchMove(x, y, canvas);
        if (editMode == 2010 || editMode == 2007) {
            if (selectInfo.hasSelection()) {//选中了图形则拖动
                editMode = 2003;
            }
        }
        if (editMode == 2003) {//拖动
            float incX = x - lastX;
            float incY = y - lastY;
            // offsetFigure offsets by minus its arguments, so the two negations cancel. A finger
            // moving +10 px moves the figure +10 px.
            offsetFigure(selectInfo.figure, false, -incX, -incY);
            lastX = x;
            lastY = y;
        } else if (editMode == 2004) {//旋转和scale
            float incX = x - lastX;
            float incY = y - lastY;
            // rotateFigure negates again, so scaleAndRotate gets the raw finger increment.
            rotateFigure(selectInfo.figure, -incX, -incY);
            lastX = x;
            lastY = y;
        }
        getHost().refresh();
    }

    @Override
    protected void onTouchUp(float x, float y, Canvas canvas) {
        super.onTouchUp(x, y, canvas);
        //判断是否需要记录undo
        if (editMode == 2004
                || editMode == 2007
                || editMode == 2010
                || editMode == 20011
                || editMode == 20014
                || editMode == 20016
                || editMode == 20017
        ) {
            // For these modes an undo is recorded only if the hit-test selected something.
            if (selectInfo.hasSelection()) {
                recordUndo(selectInfo.figure, lastX, lastY, editMode);
            }
        } else {
            // Other modes, drag included, rely on recordUndo returning early when
            // selectInfo.figure is null.
            recordUndo(selectInfo.figure, lastX, lastY, editMode);
        }
        getHost().refresh();
    }

    /**
     * Snapshots the angle and size at touch down for the later RotateCommand. For edge modes it
     * stores half the frame-to-rect gap less 4dp. Example: frame width 140, rect width 100,
     * dpToPx(4) = 8 gives offsetX (140 - 100 - 8) / 2 = 16; mode 20014 gives -16.
     */
    private void initFigureOffset(Figure figure, float x, float y, int operateMode) {
        if (figure == null) {
            return;
        }
        startRotation = figure.getAngle();
        figureWidth = figure.getRect().width();
        figureHeight = figure.getRect().height();
        switch (operateMode) {
            case 20011:
                offsetX = (figure.getFrameRect().width()
                        - figure.getRect().width() - getHost().dpToPx(4)) / 2;
                break;
            case 20014:
                offsetX = -(figure.getFrameRect().width()
                        - figure.getRect().width() - getHost().dpToPx(4)) / 2;
                break;
            case 20016:
                offsetY = (figure.getFrameRect().height()
                        - figure.getRect().height() - getHost().dpToPx(4)) / 2;
                break;
            case 20017:
                offsetY = -(figure.getFrameRect().height()
                        - figure.getRect().height() - getHost().dpToPx(4)) / 2;
                break;
            default:
                break;
        }
    }

    /**
     * x and y are the last move point, so MoveCommand gets the total displacement: a down point of
     * (100,200) and a last point of (130,180) give (30,-20). startAngle is read here, at the end
     * of the gesture, to pair with startRotation from touch down.
     */
    private void recordUndo(Figure figure, float x, float y, int operateMode) {
        if (figure == null) {
            return;
        }
        startAngle = figure.getAngle();
        switch (operateMode) {
            case 2003:
                getHost().getGlobalUndoRedoManager().push(new MoveCommand(
                        selectedFigure, x - downX, y - downY));
                break;
            case 2004:
                getHost().getGlobalUndoRedoManager().push(new RotateCommand(
                        selectedFigure, downX, downY, x, y, startRotation, startAngle, figureWidth));
                break;
            case 20011:
            case 20014:
            case 20016:
            case 20017:
                getHost().getGlobalUndoRedoManager().push(new FigureTransformCommand(
                        selectedFigure, operateMode, downX, downY, x, y));
                break;
            default:
                break;
        }
    }

    /**
     * The spring flag is ignored. The rectangle moves by the negated increments.
     */
    @Override
    public void offsetFigure(DrawItem figure, boolean spring, float incX, float incY) {
        if (figure == null) {
            return;
        }
        figure.getRect().offset(-incX, -incY);
    }

    @Override
    public void onFigureDrag(DrawItem figure, float incX, float incY, boolean fromUser) {
        super.onFigureDrag(figure, incX, incY, fromUser);
        // Moves selectedFigure rather than the figure argument.
        selectedFigure.getRect().offset(-incX, -incY);
    }

    @Override
    public void onFigureScale(DrawItem figure, float scaleFactor, boolean fromUser) {
        super.onFigureScale(figure, scaleFactor, fromUser);
        // Scales the material's rectangle, passing the sketch dimensions to
        // TransformUtils.scaleRectCentered.
        TransformUtils.scaleRectCentered(selectedFigure.getRect(), scaleFactor,
                getHost().getSketchWidth(), getHost().getSketchHeight());
    }

    @Override
    public void rotateFigure(DrawItem figure, float incX, float incY) {
        if (figure == null) {
            return;
        }
        //获取引用
        SketchHandleController rectHelper = getHost().getRectHelper();
        rectHelper.scaleAndRotate(figure, -incX, -incY);
    }

    /**
     * Fits the bitmap to a 562x900 box and applies the resulting factors to rect. Example: a
     * 281x450 bitmap gives factors 0.5/0.5, so a 400x600 rect becomes 200x300. A 1124x900 bitmap
     * is wider than the box's aspect, so widthScale is 1 and heightScale is (900 * 562/1124) / 900
     * = 0.5.
     */
    public void setSourceBitmap(RectF rect, Bitmap bitmap) {
        int maxWidth = 562;
        int maxHeight = 900;
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        float widthScale;
        float heightScale;
        //图片比较小，宽高都小于预计的方向，则参考需要放大
        if (bitmapWidth <= maxWidth && bitmapHeight <= maxHeight) {
            widthScale = bitmapWidth * 1.0f / maxWidth;
            heightScale = bitmapHeight * 1.0f / maxHeight;
        } else {//由于过大，则需参考缩小
            if ((bitmapWidth * 1f) / (bitmapHeight * 1f) > (maxWidth * 1f) / (maxHeight * 1f)) {//根据宽度缩放
                widthScale = 1.0f;
                heightScale = (bitmapHeight * (maxWidth * 1.0f / bitmapWidth)) / maxHeight;
            } else {
                heightScale = 1.0f;
                widthScale = (bitmapWidth * (maxHeight * 1.0f / bitmapHeight)) / maxWidth;
            }
        }
        RectF newContentRect = new RectF();
        float newWidth = rect.width() * widthScale;
        float newHeight = rect.height() * heightScale;

        // The new rectangle stays centred on rect's centre.
        newContentRect.left = rect.centerX() - newWidth / 2;
        newContentRect.right = newContentRect.left + newWidth;
        newContentRect.top = rect.centerY() - newHeight / 2;
        newContentRect.bottom = newContentRect.top + newHeight;
        // A separate copy is taken so that moving contentRect to the origin leaves the figure's
        // on-screen rectangle where it is.
        this.contentRect = new RectF(newContentRect);
        contentRect.offset(-contentRect.left, -contentRect.top);
        this.sourceBitmap = bitmap;

        selectedFigure = new Figure(0);
        selectedFigure.setSelectable(false);
        selectedFigure.setTool(this);
        selectedFigure.setPaint(paint);
        selectedFigure.setRect(newContentRect);
        this.figureList = new ArrayList<>();
        figureList.add(selectedFigure);
        selectInfo = new SelectFigureInfo();
        selectInfo.attach(getHost());
        // Sizes are truncated to int. A width or height below 1 makes Bitmap.createBitmap throw.
        cacheBitmap = Bitmap.createBitmap((int) newContentRect.width(), (int) newContentRect.height(), Bitmap.Config.ARGB_8888);
        canvas = new Canvas(cacheBitmap);
        redrawCanvas();
    }


    public void refresh() {
        selectInfo.reset();
        getHost().refresh();
    }

    /**
     * 新的图形添加进来重新绘制
     */
    public void addFigure(Figure figure) {
        // Each add or remove rebuilds the whole cache from the source.
        figureEditList.add(figure);
        redrawCanvas();
    }

    public void removeFigure(Figure figure) {
        figureEditList.remove(figure);
        redrawCanvas();
    }

    /**
     * 重新绘制 canvas
     */
    private void redrawCanvas() {
        // Erasing first means a stroke removed from figureEditList vanishes on the next redraw.
        cacheBitmap.eraseColor(Color.TRANSPARENT);
        canvas.drawBitmap(sourceBitmap, null, contentRect, null);
        for (Figure withTemp : figureEditList) {
            penHelper.drawPath(canvas, withTemp, contentRect);
        }
        getHost().refresh();
    }

    /**
     * 开始选择的时候，实时坐标转换
     *
     * @param x  x 坐标
     * @param y  y 坐标
     * @return  是否需要取色失败的处理 false 取色失败
     */
    private boolean mapTouchToFigure(float x, float y) {
        // Rotates the point by minus the figure's angle around its centre, so the axis-aligned
        // maths in mapTouchToBitmap applies. It always returns true.
        touchPoint.setX(x);
        touchPoint.setY(y);
        TransformUtils.rotatePoint(touchPoint, selectedFigure.getRect().centerX(),
                selectedFigure.getRect().centerY(), -selectedFigure.getAngle());
        return true;
    }

    /**
     * 将屏幕坐标依据图层坐标转换成 bitmap 坐标
     */
    private void mapTouchToBitmap() {
        // Maps linearly from the figure rectangle to contentRect; this relies on contentRect
        // starting at 0. Example: figure 100..300 and content 0..400: touch x 250 gives cX -50, dx
        // 200 * -50 / 100 = -100, so x 300, which is 75% across both.
        RectF imageRect = selectedFigure.getRect();
        float cX = imageRect.centerX() - touchPoint.x;
        float cY = imageRect.centerY() - touchPoint.y;
        float deltaX = imageRect.width() / 2;
        float deltaY = imageRect.height() / 2;

        float dx = contentRect.centerX() * cX / deltaX;
        float dy = contentRect.centerY() * cY / deltaY;

        touchPoint.setX(contentRect.centerX() - dx);
        touchPoint.setY(contentRect.centerY() - dy);
    }

    /**
     * 取触摸点在缓存图上的颜色
     */
    public int pickColor(float x, float y) {
        if (mapTouchToFigure(x, y)) {
            mapTouchToBitmap();
            //获取了某个Pixel点的颜色值
            return cacheBitmap.getPixel(Math.max(0, Math.min((int) touchPoint.x, cacheBitmap.getWidth() - 1)),
                    Math.max(0, Math.min((int) touchPoint.y, cacheBitmap.getHeight() - 1)));
        }
        return 0;
    }

    public Figure getSelectedFigure() {
        return selectedFigure;
    }

    public void startPen(float x, float y) {
        if (mapTouchToFigure(x, y)) {
            mapTouchToBitmap();
            penHelper.startPath(touchPoint.x, touchPoint.y);
        }
    }

    public Figure mergeSelectedFigures() {
        // A path of fewer than two points adds nothing and returns null.
        if (penHelper.getPoints().size() < 2) {
            return null;
        } else {
            //创建图形
            Paint circlePaint = new Paint(penHelper.getPaint());
            circlePaint.setAntiAlias(true);
            Figure figure = new Figure(99);
            figure.getPoints().addAll(penHelper.getPoints());
            // The figure's own path redraws the erase, now and on a redo (penHelper's path holds
            // only the last segment, so it is cleared before the redraw).
            figure.setPath(StrokeTool.strokePath(figure.getPoints()));
            figure.setState(1002);
            figure.setPaint(circlePaint);
            figure.setTool(this);
            TransformUtils.updateBounds(figure);
            penHelper.clearPath();
            addFigure(figure);
            return figure;
        }
    }

    /**
     * 沿触摸点继续绘制画笔
     */
    public void drawPen(float x, float y) {
        if (mapTouchToFigure(x, y)) {
            mapTouchToBitmap();
            // Starts the path here if startPen was never called.
            if (penHelper.getPoints().size() == 0) {
                penHelper.startPath(touchPoint.x, touchPoint.y);
            }
            RectF imageRect = selectedFigure.getRect();

            int count = canvas.save();
            float scale = 1;
            // When the content is no wider in aspect than the on-screen figure, the width ratio is
            // used, otherwise the height ratio. Example: content 200x300 and figure 400x300 give
            // 400 / 200 = 2.
            if (contentRect.width() / contentRect.height()
                    <= imageRect.width() / imageRect.height()) {
                scale = imageRect.height() / contentRect.height();
                scale = scale * (imageRect.width() / (contentRect.width() * scale));
            } else {
                scale = imageRect.width() / contentRect.width();
                scale = scale * (imageRect.height() / (contentRect.height() * scale));
            }
            //画笔宽度比例是按照画板上的素材大小和背后传进来的素材大小算的
            penHelper.extendPathScaled(touchPoint.x, touchPoint.y, canvas, scale);
            canvas.restoreToCount(count);
        }
    }

    /**
     * Applies the figure's own angle around its centre, then the canvas angle around the sketch
     * centre, then the axis scale, before drawing the frame. Save and restore keep these
     * transforms off the caller's canvas.
     */
    public void drawSelectedFigure(Canvas canvas, SketchHandleController rectHelper) {
        if (selectInfo.hasSelection()) {//绘制选中框
            canvas.save();
            //展示图形自身的旋转角度
            canvas.rotate(selectInfo.figure.getAngle(), selectInfo.figure.getRect().centerX(), selectInfo.figure.getRect().centerY());
            canvas.rotate(selectInfo.figure.getCanvasAngle(), getHost().getRectHelper().getSketchCenterX(), getHost().getRectHelper().getSketchCenterY());
            //旋转90度或270度时，横纵缩放互换
            if (selectInfo.figure.getCanvasAngle() % 180 == 0) {
                canvas.scale(selectInfo.figure.getScaleX(), selectInfo.figure.getScaleY(), getHost().getRectHelper().getCanvasWidth() / 2f, getHost().getRectHelper().getCanvasHeight() / 2f);
            } else {
                canvas.scale(selectInfo.figure.getScaleY(), selectInfo.figure.getScaleX(), getHost().getRectHelper().getCanvasWidth() / 2f, getHost().getRectHelper().getCanvasHeight() / 2f);
            }

            rectHelper.drawSelectionFrame(selectInfo.figure.getRect(), canvas);
            canvas.restore();
        }
    }

    /**
     * Angle at touch down, paired with startAngle in RotateCommand.
     */
    public float startRotation;
    private float offsetX, offsetY, startAngle, figureWidth, figureHeight;
    protected float lastX, lastY;

    /**
     * Empty because the material is painted through drawCache.
     */
    @Override
    public void drawFigure(Canvas canvas, DrawItem figure, boolean animate, boolean selected) {
    }

    /**
     * Pads the frame 4dp on each side, plus the pen-state-0 width vertically, then widens either
     * axis to at least 20dp about the centre. Example: dpToPx(20) = 40 gives 80..120 around a
     * centre of 100.
     */
    private void updateSelectRect() {
        int padding = getHost().dpToPx(4);
        int strokeWidth = getHost().getPenState(0);
        selectedFigure.getFrameRect().set(selectedFigure.getRect().left - padding,
                selectedFigure.getRect().top - padding - strokeWidth,
                selectedFigure.getRect().right + padding,
                selectedFigure.getRect().bottom + padding + strokeWidth);

        RectF mDisRect = selectedFigure.getFrameRect();
        //限定宽高
        int minWidth = getHost().dpToPx(20);
        int minHeight = getHost().dpToPx(20);
        if (mDisRect.width() < minWidth) {
            mDisRect.left = selectedFigure.getRect().centerX() - (minWidth >> 1);
            mDisRect.right = selectedFigure.getRect().centerX() + (minWidth >> 1);
        }
        if (mDisRect.height() < minHeight) {
            mDisRect.top = selectedFigure.getRect().centerY() - (minHeight >> 1);
            mDisRect.bottom = selectedFigure.getRect().centerY() + (minHeight >> 1);
        }
    }

    /**
     * The frame is refreshed on every draw so it follows moves. The cache is stretched into the
     * rotated figure rectangle with the figure's fill paint.
     */
    public void drawCache(Canvas canvas) {
        updateSelectRect();
        int count = canvas.save();
        canvas.rotate(selectedFigure.getAngle(), selectedFigure.getRect().centerX(), selectedFigure.getRect().centerY());
        canvas.drawBitmap(cacheBitmap, null, selectedFigure.getRect(), selectedFigure.getPaint());
        canvas.restoreToCount(count);
    }

    @Override
    public int getType() {
        // Type id 0; this tool has no icon.
        return 0;
    }

    @Override
    public String getName() {
        return "素材再编辑";
    }

    @Override
    public int getIconRes() {
        return 0;
    }
}
