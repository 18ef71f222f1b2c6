package cn.melberix.android.sketch.view.edit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;

import cn.melberix.android.sketch.command.MoveCommand;
import cn.melberix.android.sketch.model.DrawItem;
import cn.melberix.android.sketch.utils.TransformUtils;
import cn.melberix.android.sketch.view.SketchViewV5;

/**
 * A tool of the drawing editor (brush, eraser, bucket, cut-out, text, effect pen, figure, material
 * re-edit). The board attaches it (init), switches to it (onSwitchTo, onActivate), feeds it the
 * touches in sketch coordinates (onTouch, split into onTouchDown/Move/Up), and asks it to draw,
 * move and scale the items it made (draw, translate, scale) when the canvas is drawn, panned or
 * zoomed.
 */
public abstract class BaseTool {
    /** Turns dp into pixels of the board. */
    public class SizeHelper {
        public int toPx(float dp) {
            return host == null ? (int) dp : host.dpToPx(Math.round(dp));
        }
    }

    protected SketchHost host;
    protected SketchViewV5 sketchView;
    protected Paint toolPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected float downX;
    protected float downY;
    protected float startX;
    protected float startY;
    protected float lastX;
    protected float lastY;
    private int type;
    private final SizeHelper sizeHelper = new SizeHelper();

    public void init(SketchHost host, int type) {
        onAttach(host, type);
        if (sketchView != null) onModeChanged(host, sketchView.getCurrentType());
    }

    public void onAttach(SketchHost host, int type) {
        this.host = host;
        this.type = type;
        if (host instanceof SketchViewV5) {
            this.sketchView = (SketchViewV5) host;
        }
    }

    public SketchHost getHost() {
        return host;
    }

    public SketchViewV5 getSketchView() {
        return sketchView;
    }

    public SizeHelper getSizeHelper() {
        return sizeHelper;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return "";
    }

    public int getIconRes() {
        return 0;
    }

    public int getOrder() {
        return 0;
    }

    public boolean isDraggable() {
        return true;
    }

    public boolean isSelectable() {
        return false;
    }

    public void setPaint(Paint paint) {
        if (paint != null) {
            toolPaint = paint;
        }
    }

    protected Paint getPaint() {
        return toolPaint;
    }

    /** This tool became the current one, picked from the tool bar (selected) or by touching its item. */
    public void onActivate(Context context, boolean selected) {
        showTextInput(context, selected);
    }

    /** The board switches from this tool to next. */
    public void onSwitchTo(BaseTool next) {
    }

    public void onModeChanged(SketchHost host, int newMode) {
    }

    /** Drops whatever is in progress. */
    public void onReset() {
    }

    public void showTextInput(Context context, boolean show) {
    }

    public void invalidateView() {
        if (sketchView != null) {
            sketchView.refresh();
        } else if (host != null) {
            host.invalidateView();
        }
    }

    /** A touch in sketch coordinates, drawn into canvas (the board's cache). */
    public void onTouch(MotionEvent event, Canvas canvas) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = startX = lastX = x;
                downY = startY = lastY = y;
                onTouchDown(x, y, canvas);
                break;
            case MotionEvent.ACTION_MOVE:
                onTouchMove(x, y, canvas);
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                onTouchUp(x, y, canvas);
                lastX = x;
                lastY = y;
                break;
            default:
                break;
        }
    }

    protected void onTouchDown(float x, float y, Canvas canvas) {
    }

    protected void onTouchMove(float x, float y, Canvas canvas) {
    }

    protected void onTouchUp(float x, float y, Canvas canvas) {
    }

    /** Draws an item this tool made. */
    public void draw(Canvas canvas, DrawItem item, boolean animate, boolean selected) {
        drawFigure(canvas, item, animate, selected);
    }

    public void drawFigure(Canvas canvas, DrawItem item, boolean animate, boolean selected) {
    }

    public void drawItemBounds(Canvas canvas, DrawItem item, RectF bounds) {
    }

    /** Moves an item with the canvas (isCommit when the move is final). */
    public void translate(DrawItem item, float dx, float dy, boolean isCommit) {
        onFigureDrag(item, dx, dy, isCommit);
    }

    public void onFigureDrag(DrawItem item, float dx, float dy, boolean isCommit) {
        MoveCommand.offset(item, dx, dy);
    }

    /** Scales an item with the canvas, about the sketch centre. */
    public void scale(DrawItem item, float factor, boolean isCommit) {
        onFigureScale(item, factor, isCommit);
    }

    public void onFigureScale(DrawItem item, float factor, boolean isCommit) {
        if (item == null || host == null) {
            return;
        }
        TransformUtils.scaleRectCentered(item.getRect(), factor, host.getSketchWidth(), host.getSketchHeight());
        item.setScale(item.getScale() * factor);
    }

    /** Moves the selected item by the user's drag. */
    public void offsetFigure(DrawItem item, boolean isMove, float dx, float dy) {
    }

    /** Turns the selected item by the user's drag of its rotate handle. */
    public void rotateFigure(DrawItem item, float dx, float dy) {
    }
}
