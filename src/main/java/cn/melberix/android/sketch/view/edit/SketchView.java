package cn.melberix.android.sketch.view.edit;

import cn.melberix.android.sketch.model.Figure;
import cn.melberix.android.sketch.view.SketchViewV5;

/**
 * The figure tool (type 1): shapes put their new figures on the board through it, as figures
 * still being edited, and a shape drawn by dragging (the line) makes itself the current shape.
 */
public class SketchView extends BaseTool {
    private int shapeType = -1;
    private String lastLabel;

    /** Adds a shape's new figure to the edited figures (one undo step) and selects it. */
    public void addShape(Figure figure, String label) {
        if (figure == null || getSketchView() == null) {
            return;
        }
        lastLabel = label;
        figure.setTool(this);
        SketchViewV5 board = getSketchView();
        board.addFigureEdit(figure, true);
        board.getSelectFigureInfo().select(figure);
        invalidateView();
    }

    /** The shape a drag on the board draws from now on. */
    public void setTool(int shapeType) {
        this.shapeType = shapeType;
    }

    public int getShapeType() {
        return shapeType;
    }

    public String getLastLabel() {
        return lastLabel;
    }

    @Override
    public String getName() {
        return "图形";
    }
}
