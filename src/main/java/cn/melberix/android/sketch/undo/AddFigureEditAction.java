/*
 * An undo step for the list of figures still being edited, working on getmFigureEditList the same
 * way the drawing-list step works on the drawings. A null figure makes both undo and redo do
 * nothing.
 */
package cn.melberix.android.sketch.undo;

import cn.melberix.android.sketch.model.Figure;
import cn.melberix.android.sketch.view.SketchViewV5;

/**
 * A figure added to (added = true) or taken off the figures still being edited.
 */
public class AddFigureEditAction implements UndoRedoManager.Action {
    private final Figure figure;
    private final boolean added;

    public AddFigureEditAction(Figure figure, boolean added) {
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
        if (figure == null) {
            return;
        }
        if (present) {
            // Skipping a figure that is already present keeps the list free of duplicates when
            // redo runs twice.
            if (!view.getmFigureEditList().contains(figure)) {
                view.getmFigureEditList().add(figure);
            }
        } else {
            view.getmFigureEditList().remove(figure);
            // When the removed figure is the selected one, the selection is cleared so it does not
            // point at a figure that is off the list. The comparison is by identity, so only that
            // exact object counts.
            if (view.getSelectFigureInfo().figure == figure) {
                view.getSelectFigureInfo().clear();
            }
        }
    }
}
