package cn.melberix.android.sketch.command;

import cn.melberix.android.sketch.SketchHandleController;
import cn.melberix.android.sketch.model.Figure;
import cn.melberix.android.sketch.undo.UndoRedoManager;
import cn.melberix.android.sketch.view.SketchViewV5;

/**
 * A figure resized by dragging one of its edge handles (handle is 20011 left, 20014 right, 20016
 * top or 20017 bottom) from (startX, startY) to (endX, endY): undo drags the edge back.
 */
public class FigureTransformCommand implements UndoRedoManager.Action {
    /**
     * One of the four edge handle ids listed in the class comment; resizeByHandle is given it
     * unchanged on every replay.
     */
    private final Figure figure;
    private final int handle;
    /**
     * The four coordinates are not final because onTranslate shifts them.
     */
    private float startX;
    private float startY;
    private float endX;
    private float endY;

    public FigureTransformCommand(Figure figure, int handle, float startX, float startY, float endX, float endY) {
        this.figure = figure;
        this.handle = handle;
        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.endY = endY;
    }

    @Override
    public void undo(SketchViewV5 view) {
        SketchHandleController controller = view.getRectHelper();
        // Undo moves the dragged edge back to the point where the drag started, using the same 4
        // px value that redo uses, so the two directions mirror each other.
        controller.resizeByHandle(figure, handle, startX, startY, controller.toPx(4));
    }

    @Override
    public void redo(SketchViewV5 view) {
        SketchHandleController controller = view.getRectHelper();
        controller.resizeByHandle(figure, handle, endX, endY, controller.toPx(4));
    }

    /**
     * When the canvas content is moved, both stored points shift with it so that a later replay
     * lands on the figure in its new place. For example, a start of (100, 50) moved by (10, -5)
     * becomes (110, 45).
     */
    @Override
    public void onTranslate(SketchViewV5 view, SketchHandleController controller, float dx, float dy) {
        startX += dx;
        startY += dy;
        endX += dx;
        endY += dy;
    }
}
