package cn.melberix.android.sketch.model;

import android.graphics.Paint;
import android.graphics.RectF;

import cn.melberix.android.sketch.view.edit.BaseTool;

/**
 * Something placed on the sketch (a figure or a text): its unrotated rect in sketch coordinates,
 * its own rotation about the rect's centre, the rotation of the whole canvas it was turned with,
 * its paint and the tool that draws it.
 */
public class DrawItem {
    protected final RectF rect = new RectF();
    protected final RectF frameRect = new RectF();
    protected float angle;
    protected float canvasAngle;
    protected float scaleX = 1f;
    protected float scaleY = 1f;
    protected float scale = 1f;
    protected Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected BaseTool tool;

    public RectF getRect() {
        return rect;
    }

    public void setRect(RectF newRect) {
        rect.set(newRect);
    }

    /** The rect with room for the selection handles around it. */
    public RectF getFrameRect() {
        return frameRect;
    }

    public float getAngle() {
        return angle;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }

    public float getCanvasAngle() {
        return canvasAngle;
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public Paint getPaint() {
        return paint;
    }

    public void setPaint(Paint paint) {
        this.paint = paint;
    }

    public BaseTool getTool() {
        return tool;
    }

    public void setTool(BaseTool tool) {
        this.tool = tool;
    }

    /** Gives a copy this item's place, size, turn, flip, paint and tool. */
    protected void copyPlacementTo(DrawItem copy) {
        copy.rect.set(rect);
        copy.angle = angle;
        copy.canvasAngle = canvasAngle;
        copy.scaleX = scaleX;
        copy.scaleY = scaleY;
        copy.scale = scale;
        copy.paint = new Paint(paint);
        copy.tool = tool;
    }

    /**
     * Follows a turn or flip of the whole canvas: the canvas angle grows by degree, a horizontal
     * or vertical flip mirrors the item on that axis.
     */
    public void rotate(float degree, boolean horizontalFlip, boolean verticalFlip) {
        canvasAngle = (canvasAngle + degree) % 360;
        if (horizontalFlip) {
            scaleX = -scaleX;
        }
        if (verticalFlip) {
            scaleY = -scaleY;
        }
    }
}
