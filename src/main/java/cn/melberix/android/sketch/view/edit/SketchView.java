package cn.melberix.android.sketch.view.edit;

import android.graphics.Canvas;
import android.util.SparseArray;

import java.util.List;

import cn.melberix.android.sketch.model.DrawItem;
import cn.melberix.android.sketch.model.Figure;
import cn.melberix.android.sketch.view.shape.BaseShape;

/**
 * The figure tool (type 1): shapes put their new figures on the board through it, as figures
 * still being edited, and it draws, moves and scales each figure through the shape of its type.
 * A shape drawn by dragging (the line) makes itself the current shape.
 */
public class SketchView extends BaseTool {
    private final SparseArray<BaseShape> shapes = new SparseArray<>();
    private int shapeType = -1;
    private String lastLabel;

    /** Adds a shape's new figure to the edited figures (one undo step) and selects it. */
    public void addShape(Figure figure, String label) {
        if (figure == null || getSketchView() == null) {
            return;
        }
        lastLabel = label;
        figure.setTool(this);
        getSketchView().addFigure(figure);
    }

    public void setShapes(List<BaseShape> list) {
        for (BaseShape shape : list) {
            shapes.put(shape.getTypeId(), shape);
        }
    }

    @Override
    public void drawFigure(Canvas canvas, DrawItem item, boolean animate, boolean selected) {
        BaseShape shape = shapes.get(((Figure) item).getType());
        if (shape != null) {
            shape.render(canvas, (Figure) item, selected);
        }
    }

    @Override
    public void onFigureDrag(DrawItem item, float dx, float dy, boolean isCommit) {
        BaseShape shape = shapes.get(((Figure) item).getType());
        if (shape != null) {
            shape.translate((Figure) item, dx, dy, isCommit, 0);
        }
    }

    @Override
    public void onFigureScale(DrawItem item, float factor, boolean isCommit) {
        BaseShape shape = shapes.get(((Figure) item).getType());
        if (shape != null) {
            shape.scale((Figure) item, factor, isCommit);
        }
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
