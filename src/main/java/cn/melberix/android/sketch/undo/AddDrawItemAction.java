/*
 * An undo step that puts one figure into the board's drawing list or takes it out. Undo applies
 * the opposite of added and redo applies added, and both go through setPresent.
 */
package cn.melberix.android.sketch.undo;

import cn.melberix.android.sketch.model.Figure;
import cn.melberix.android.sketch.view.SketchViewV5;

/**
 * A drawn figure added to (added = true) or taken off the board's drawings.
 */
public class AddDrawItemAction implements UndoRedoManager.Action {
    private final Figure figure;
    private final boolean added;

    public AddDrawItemAction(Figure figure, boolean added) {
        this.figure = figure;
        this.added = added;
    }

    @Override
    public void undo(SketchViewV5 view) {
        setPresent(view, !added);
    }

    @Override
    public void redo(SketchViewV5 view) {
        setPresent(view, added);
    }

    private void setPresent(SketchViewV5 view, boolean present) {
        if (present) {
            // The contains check stops a redo after an undo, or a repeated redo, from adding the
            // same figure twice.
            if (!view.getmDrawingList().contains(figure)) {
                view.getmDrawingList().add(figure);
            }
        } else {
            view.getmDrawingList().remove(figure);
        }
    }
}
