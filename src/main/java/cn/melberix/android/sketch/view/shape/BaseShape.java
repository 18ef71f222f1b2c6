/*
 * Base for the sketch's shape tools: each subclass supplies a type id, label, icon and drawing,
 * and this class places new figures, renders them and handles dragging. createFigure builds a
 * figure centred on the sketch at the default size, and redraw hands it to the view. Each render
 * recomputes the padded frame, sets the flip and canvas-rotation matrix, rebuilds the path through
 * buildPath and then calls drawFigure. A drag runs beginDrag, then onDragMove or resize, then
 * endDrag; the start pointer, angle, size and handle offsets carry across these calls, and endDrag
 * may push an undo command.
 */
package cn.melberix.android.sketch.view.shape;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

import cn.melberix.android.sketch.command.FigureTransformCommand;
import cn.melberix.android.sketch.command.MoveCommand;
import cn.melberix.android.sketch.command.RotateCommand;
import cn.melberix.android.sketch.model.Figure;
import cn.melberix.android.sketch.model.SketchPoint;
import cn.melberix.android.sketch.utils.TransformUtils;
import cn.melberix.android.sketch.view.edit.SketchHost;
import cn.melberix.android.sketch.view.edit.SketchView;

public abstract class BaseShape {
    protected SketchView view;
    protected SketchHost sketch;
    /**
     * startX and startY hold where the current drag began; currentX and currentY hold the latest
     * pointer position.
     */
    protected float startX, startY, currentX, currentY;
    private float startRotation, endRotation;
    private float startWidth, startHeight;

    /**
     * Scratch point reused by each resize call to hold the pointer rotated into the figure's
     * unrotated frame.
     */
    private SketchPoint tempPoint = new SketchPoint();
    /**
     * Set by beginDrag for edge handles and added to the pointer in resize, so a pointer on the
     * wider frame edge lines up with the rect edge.
     */
    private float offsetX, offsetY;

    /**
     * Standard cubic Bézier factor for a quarter circle: control points this fraction of the
     * radius from an arc's endpoints give a close circular arc.
     */
    protected float KAPPA = 0.5522848f;

    public BaseShape(SketchView view) {
        this.view = view;
        this.sketch = view.getHost();
    }

    public abstract String getLabel();

    public void redraw() {
        view.addShape(createFigure(), getLabel());
    }

    /**
     * Minimum frame sizes are in dp; adjustBounds converts them with dpToPx.
     */
    protected int getMinHeight() {
        return 50;
    }

    protected int getMinWidth() {
        return 50;
    }

    /**
     * Derives the figure's frame from its rect: 2 dp padding on every side, plus the pen-state
     * amount for getExtraPadding on top and bottom, then widened about the rect centre to the
     * minimum size.
     */
    protected void adjustBounds(Figure figure) {
        int padding = sketch.dpToPx(2);
        int penState = sketch.getPenState(getExtraPadding());
        RectF paddedBounds = figure.getFrameRect();
        paddedBounds.set(figure.getRect().left - padding,
                figure.getRect().top - padding - penState,
                figure.getRect().right + padding,
                figure.getRect().bottom + padding + penState);

        RectF container = figure.getFrameRect();
        int minWidth = sketch.dpToPx(getMinWidth());
        int minHeight = sketch.dpToPx(getMinHeight());

        if (container.width() < minWidth) {
            // Example: a rect 40 px wide and a minimum of 50 dp at density 2 (100 px) give a frame
            // from centerX minus 50 to centerX plus 50; the shift halves with integer truncation.
            container.left = figure.getRect().centerX() - (minWidth >> 1);
            container.right = figure.getRect().centerX() + (minWidth >> 1);
        }
        if (container.height() < minHeight) {
            container.top = figure.getRect().centerY() - (minHeight >> 1);
            container.bottom = figure.getRect().centerY() + (minHeight >> 1);
        }
        // A frame that still does not enclose the rect is replaced by the rect itself.
        if (!figure.getFrameRect().contains(figure.getRect())) {
            figure.getFrameRect().set(figure.getRect());
        }
    }

    /**
     * Example: a 1080 by 1920 sketch and 76 dp at density 3 (228 px) give the rect 426, 846, 654,
     * 1074.
     */
    public Figure createFigure() {
        Figure figure = new Figure(getTypeId());
        figure.setSelectable(false);
        figure.setView(view);
        int width = sketch.dpToPx(getDefaultWidth());
        int height = sketch.dpToPx(getDefaultHeight());
        RectF bounds = figure.getRect();

        bounds.set(getSketchWidth() / 2f - width / 2f, getSketchHeight() / 2f - height / 2f,
                getSketchWidth() / 2f + width / 2f, getSketchHeight() / 2f + height / 2f);
        return figure;
    }

    protected int getDefaultWidth() {
        return 76;
    }

    protected int getDefaultHeight() {
        return 76;
    }

    /**
     * Empty here; shapes that draw from figure points override it to append to the path, which
     * render has already reset.
     */
    public void buildPath(Figure figure) {

    }

    public void render(Canvas canvas, Figure figure, boolean isEditableState) {
        adjustBounds(figure);
        // Scale by the figure's scaleX and scaleY about the sketch centre (a value of -1 mirrors
        // that axis), then rotate by the canvas angle about the same centre; setMatrix replaces
        // the canvas's current matrix.
        Matrix flipMatrix = new Matrix();
        flipMatrix.postScale(figure.getScaleX(), figure.getScaleY(), getSketchWidth() >> 1, getSketchHeight() >> 1);
        flipMatrix.postRotate(figure.getCanvasAngle(), getSketchWidth() / 2f, getSketchHeight() >> 1);
        canvas.setMatrix(flipMatrix);
        canvas.rotate(figure.getAngle(), figure.getRect().centerX(), figure.getRect().centerY());
        // The path is cleared each frame so buildPath recreates it from the current points instead
        // of appending to the last frame's.
        figure.getPath().reset();
        buildPath(figure);
        drawFigure(canvas, figure, isEditableState);
    }

    protected int getSketchHeight() {
        return sketch.getSketchHeight();
    }

    protected int getSketchWidth() {
        return sketch.getSketchWidth();
    }

    public abstract int getTypeId();

    protected abstract void drawFigure(Canvas canvas, Figure figure, boolean isEditableState);

    public int getExtraPadding() {
        return 0;
    }

    public abstract int getIconRes();

    /**
     * Moves against the given deltas: the rect offset is negated per mirrored axis, while points
     * and control points always take the raw negated delta. Example: scaleX -1 and transX 10 shift
     * the rect right by 10 and the points left by 10.
     */
    public void translate(Figure figure, float transX, float transY, boolean isEditableState, int num) {
        float xDiff = figure.getScaleX() == -1 ? -transX : transX;
        float yDiff = figure.getScaleY() == -1 ? -transY : transY;
        figure.getRect().offset(-xDiff, -yDiff);
        for (int i = 0; i < figure.getPoints().size(); i++) {
            figure.getPoints().get(i).set(figure.getPoints().get(i).x - transX, figure.getPoints().get(i).y - transY);
        }

        for (int i = 0; i < figure.getControlPoints().size(); i++) {
            figure.getControlPoints().get(i).set(figure.getControlPoints().get(i).x - transX, figure.getControlPoints().get(i).y - transY);
        }
    }

    /**
     * Scales the rect and every point about the sketch centre, not the figure centre. Example:
     * sketch width 1000 (centre 500), point x 600 and curScale 1.5 give x = 500 + 100 * 1.5 = 650.
     */
    public void scale(Figure figure, float curScale, boolean isEditableState) {
        TransformUtils.scaleRectCentered(figure.getRect(), curScale, getSketchWidth(), getSketchHeight());
        float centerX = getSketchWidth() / 2f;
        float centerY = getSketchHeight() / 2f;

        for (int i = 0; i < figure.getPoints().size(); i++) {
            SketchPoint point = figure.getPoints().get(i);
            float xDiff = (point.x - centerX) * curScale;
            float yDiff = (point.y - centerY) * curScale;
            point.set(centerX + xDiff, centerY + yDiff);
        }
        for (int i = 0; i < figure.getControlPoints().size(); i++) {
            SketchPoint point = figure.getControlPoints().get(i);
            float xDiff = (point.x - centerX) * curScale;
            float yDiff = (point.y - centerY) * curScale;
            point.set(centerX + xDiff, centerY + yDiff);
        }
    }

    public void moveBy(Figure figure, float xDiff, float yDiff) {
        sketch.getRectHelper().moveByRotatedOffset(-xDiff, -yDiff, figure);
    }

    /**
     * The offset pointer is rotated by the negative figure angle about the rect centre so edge
     * tests work unrotated; a drag that pushes an edge inward while that extent is already at most
     * getPenState(4) is ignored.
     */
    public void resize(Figure figure, int actionType, float curX, float curY) {
        float currentX = curX + offsetX;
        float currentY = curY + offsetY;
        tempPoint.setX(currentX);
        tempPoint.setY(currentY);
        boolean isResizeInvalid = false;
        TransformUtils.rotatePoint(tempPoint, figure.getRect().centerX(), figure.getRect().centerY(), -figure.getAngle());
        switch (actionType) {
            case 20011: // left edge
                isResizeInvalid = figure.getRect().left < tempPoint.x &&
                        figure.getRect().width() <= sketch.getPenState(4);
                break;
            case 20014: // right edge
                isResizeInvalid = figure.getRect().right > tempPoint.x &&
                        figure.getRect().width() <= sketch.getPenState(4);
                break;
            case 20016: // top edge
                isResizeInvalid = figure.getRect().top < tempPoint.y &&
                        figure.getRect().height() <= sketch.getPenState(4);
                break;
            case 20017: // bottom edge
                isResizeInvalid = figure.getRect().bottom > tempPoint.y &&
                        figure.getRect().height() <= sketch.getPenState(4);
                break;
        }
        if (isResizeInvalid) {
            return;
        }
        // The helper gets the offset but unrotated pointer; currentX and currentY are stored only
        // after a resize is accepted.
        sketch.getRectHelper().resizeByHandle(figure, actionType, currentX, currentY, sketch.getPenState(4));

        this.currentX = currentX;
        this.currentY = currentY;
    }

    /**
     * The start is recorded even with no figure, so a drag on empty space still knows where it
     * began.
     */
    public void beginDrag(Figure figure, float curX, float curY, int actionType) {
        startX = curX;
        startY = curY;
        if (figure == null) {
            return;
        }
        startRotation = figure.getAngle();
        startWidth = figure.getRect().width();
        startHeight = figure.getRect().height();
        switch (actionType) {
            case 20011: // left edge
                // Half the frame's width beyond the 2 dp padding per side. Example at density 1:
                // rect 40, frame widened to 50 gives (50 - 40 - 4) / 2 = 3; the right edge uses
                // the negative.
                offsetX = (figure.getFrameRect().width() - figure.getRect().width() - sketch.dpToPx(4)) / 2f;
                break;
            case 20014: // right edge
                offsetX = -(figure.getFrameRect().width() - figure.getRect().width() - sketch.dpToPx(4)) / 2f;
                break;
            case 20016: // top edge
                offsetY = (figure.getFrameRect().height() - figure.getRect().height() - sketch.dpToPx(4)) / 2f;
                break;
            case 20017: // bottom edge
                offsetY = -(figure.getFrameRect().height() - figure.getRect().height() - sketch.dpToPx(4)) / 2f;
                break;
        }
        currentX = curX;
        currentY = curY;
    }

    public void onDragMove(float curX, float curY, int actionType) {
        currentX = curX;
        currentY = curY;
    }

    /**
     * Edge handles record start and end pointer, rotation adds the start and end angle and start
     * width, and move records the total pointer delta; other action types push nothing.
     */
    public void endDrag(Figure figure, float endX, float endY, int actionType) {
        if (figure == null) {
            return;
        }
        endRotation = figure.getAngle();
        switch (actionType) {
            case 20011:
            case 20014:
            case 20016:
            case 20017:
                sketch.getFigureUndoRedoManager().push(
                        new FigureTransformCommand(figure, actionType, startX, startY, endX, endY));
                break;
            case 2004: // rotate
                sketch.getFigureUndoRedoManager().push(
                        new RotateCommand(figure, startX, startY, endX, endY, startRotation, endRotation, startWidth));
                break;
            case 2003: // move
                sketch.getFigureUndoRedoManager().push(new MoveCommand(figure, endX - startX, endY - startY));
                break;
        }
    }
}
