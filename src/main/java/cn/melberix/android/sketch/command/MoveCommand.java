/*
 * Undo steps for a moved item, plus a static helper that shifts an item's geometry. undo passes
 * (dx, dy) and redo passes (-dx, -dy) to the item's tool, always with false as the flag. onScale
 * keeps the stored distance in step with a canvas zoom.
 */
package cn.melberix.android.sketch.command;

import cn.melberix.android.sketch.SketchHandleController;
import cn.melberix.android.sketch.model.DrawItem;
import cn.melberix.android.sketch.model.Figure;
import cn.melberix.android.sketch.model.SketchPoint;
import cn.melberix.android.sketch.undo.UndoRedoManager;
import cn.melberix.android.sketch.view.SketchViewV5;

/**
 * An item moved; (dx, dy) is what its tool's offsetFigure takes to move it back.
 */
public class MoveCommand implements UndoRedoManager.Action {
    private final DrawItem item;
    /**
     * dx and dy are not final because onScale rescales them.
     */
    private float dx;
    private float dy;

    public MoveCommand(DrawItem item, float dx, float dy) {
        this.item = item;
        this.dx = dx;
        this.dy = dy;
    }

    @Override
    public void undo(SketchViewV5 view) {
        item.getTool().offsetFigure(item, false, dx, dy);
    }

    @Override
    public void redo(SketchViewV5 view) {
        // The negated offset redoes the original move, which is the reverse of what undo applies.
        item.getTool().offsetFigure(item, false, -dx, -dy);
    }

    @Override
    public void onScale(SketchViewV5 view, SketchHandleController controller, float factor) {
        // Scales the stored move along with the canvas; for example, dx = 20 at a factor of 0.5
        // becomes 10.
        dx *= factor;
        dy *= factor;
    }

    /** Moves the item's rect and, for a figure, its points, control points and path. */
    public static void offset(DrawItem item, float dx, float dy) {
        // A null item does nothing.
        if (item == null) {
            return;
        }
        // Both the bounding rect and the frame rect are shifted, so selection frames stay aligned
        // with the item.
        item.getRect().offset(dx, dy);
        item.getFrameRect().offset(dx, dy);
        if (item instanceof Figure) {
            Figure figure = (Figure) item;
            for (SketchPoint p : figure.getPoints()) {
                p.set(p.x + dx, p.y + dy);
            }
            for (SketchPoint p : figure.getControlPoints()) {
                p.set(p.x + dx, p.y + dy);
            }
            // The four fixed points are shifted as well as the point lists; for example, (5, 5)
            // offset by (3, 0) becomes (8, 5).
            for (SketchPoint p : new SketchPoint[]{figure.firstPoint, figure.secondPoint, figure.thirdPoint, figure.fourthPoint}) {
                p.set(p.x + dx, p.y + dy);
            }
            // The path is optional, so it is shifted only when it exists.
            if (figure.getPath() != null) {
                figure.getPath().offset(dx, dy);
            }
        }
    }
}
