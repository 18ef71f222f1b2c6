package cn.melberix.android.sketch.undo;

import cn.melberix.android.sketch.model.Figure;
import cn.melberix.android.sketch.view.SketchViewV5;
import cn.melberix.android.sketch.view.edit.ReEditPaint;

/**
 * An eraser stroke made on the re-edited material: it is in the board's drawings and in the
 * material's own strokes, and both are undone together.
 */
public class AddReEditAction implements UndoRedoManager.Action {
    private final Figure figure;
    private final ReEditPaint reEditPaint;

    public AddReEditAction(Figure figure, ReEditPaint reEditPaint) {
        this.figure = figure;
        this.reEditPaint = reEditPaint;
    }

    @Override
    public void undo(SketchViewV5 view) {
        view.getmDrawingList().remove(figure);
        reEditPaint.removeFigure(figure.getEditedFigure());
    }

    @Override
    public void redo(SketchViewV5 view) {
        if (!view.getmDrawingList().contains(figure)) {
            view.getmDrawingList().add(figure);
        }
        reEditPaint.addFigure(figure.getEditedFigure());
    }
}
