package cn.melberix.android.sketch.undo;

import java.util.ArrayList;
import java.util.List;

import cn.melberix.android.sketch.model.Figure;
import cn.melberix.android.sketch.view.SketchViewV5;

/**
 * Several figures added to (added = true) or taken off the board's drawings in one step, such as
 * the figures committed from the figure tool.
 */
public class AddDrawingsAction implements UndoRedoManager.Action {
    private final List<Figure> figures;
    private final boolean added;

    public AddDrawingsAction(List<Figure> figures, boolean added) {
        this.figures = figures == null ? new ArrayList<>() : new ArrayList<>(figures);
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
            for (Figure figure : figures) {
                if (!view.getmDrawingList().contains(figure)) {
                    view.getmDrawingList().add(figure);
                }
            }
        } else {
            view.getmDrawingList().removeAll(figures);
        }
    }
}
