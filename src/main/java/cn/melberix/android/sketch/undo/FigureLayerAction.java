/*
 * An undo step that swaps a figure with its neighbour in the edit list, where moving up raises its
 * index by one. Undo runs the move opposite to redo. moveUp and moveDown are static, so other code
 * can make the same moves directly.
 */
package cn.melberix.android.sketch.undo;

import java.util.List;

import cn.melberix.android.sketch.model.Figure;
import cn.melberix.android.sketch.view.SketchViewV5;

/**
 * A figure being edited moved one layer up (up = true) or down among the edited figures.
 */
public class FigureLayerAction implements UndoRedoManager.Action {
    private final Figure figure;
    private final boolean up;

    public FigureLayerAction(Figure figure, boolean up) {
        this.figure = figure;
        this.up = up;
    }

    @Override
    public void undo(SketchViewV5 view) {
        if (up) {
            moveDown(view, figure);
        } else {
            moveUp(view, figure);
        }
    }

    @Override
    public void redo(SketchViewV5 view) {
        if (up) {
            moveUp(view, figure);
        } else {
            moveDown(view, figure);
        }
    }

    public static void moveUp(SketchViewV5 view, Figure figure) {
        List<Figure> list = view.getmFigureEditList();
        int index = list.indexOf(figure);
        // The figure moves only when it is in the list and not already last. For example, in a
        // list of 3 a figure at index 1 goes to index 2, while a figure at index 2 stays put.
        if (index >= 0 && index < list.size() - 1) {
            list.remove(index);
            list.add(index + 1, figure);
        }
    }

    public static void moveDown(SketchViewV5 view, Figure figure) {
        List<Figure> list = view.getmFigureEditList();
        int index = list.indexOf(figure);
        // Index 0 is already the bottom, and -1 means the figure is absent; in both cases the list
        // is left as it is.
        if (index > 0) {
            list.remove(index);
            list.add(index - 1, figure);
        }
    }
}
