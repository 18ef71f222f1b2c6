package cn.melberix.android.sketch.view.edit;

import android.graphics.Canvas;
import android.util.SparseArray;

import java.util.List;

import cn.melberix.android.sketch.R;
import cn.melberix.android.sketch.model.DrawItem;
import cn.melberix.android.sketch.model.Figure;
import cn.melberix.android.sketch.undo.AddFigureEditAction;
import cn.melberix.android.sketch.view.shape.BaseShape;

/**
 * The figure tool (type 1): shapes put their new figures on the board through it, as figures
 * still being edited, and it draws, moves and scales each figure through the shape of its type.
 * A shape drawn by dragging (the line) makes itself the current shape. The selected figure's
 * close and copy handles take it off the board or add a copy of it.
 */
public class SketchView extends BaseTool {
    private final SparseArray<BaseShape> shapes = new SparseArray<>();
    private int shapeType = -1;
    private String lastLabel;
    private int action;
    private BaseShape dragShape;

    /** Adds a shape's new figure to the edited figures (one undo step) and selects it. */
    public void addShape(Figure figure, String label) {
        if (figure == null || getSketchView() == null) {
            return;
        }
        lastLabel = label;
        shapeType = -1;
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

    /**
     * A press on the selected figure's handles resizes (edge markers) or turns it, a drag on a
     * figure moves it, a drag on empty space draws the current shape (the line); each through the
     * figure's shape, which records the finished gesture.
     */
    @Override
    protected void onTouchDown(float x, float y, Canvas canvas) {
        action = getSketchView().hitTestMode(x, y, 0);
        Figure figure = getSketchView().getSelectFigureInfo().figure;
        dragShape = shapes.get(figure != null ? figure.getType() : shapeType);
        if (dragShape != null) {
            dragShape.beginDrag(figure, x, y, action);
        }
    }

    @Override
    protected void onTouchMove(float x, float y, Canvas canvas) {
        if (action == 2007 || action == 2010) {
            action = 2003;
        }
        Figure figure = getSketchView().getSelectFigureInfo().figure;
        if (dragShape == null) {
            return;
        }
        if (figure != null && action == 2003) {
            dragShape.moveBy(figure, x - lastX, y - lastY);
        } else if (figure != null && action == 2004) {
            getSketchView().getRectHelper().scaleAndRotate(figure, x - lastX, y - lastY);
        } else if (figure != null && action >= 20011 && action <= 20017) {
            dragShape.resize(figure, action, x, y);
        }
        dragShape.onDragMove(x, y, action);
        invalidateView();
    }

    @Override
    protected void onTouchUp(float x, float y, Canvas canvas) {
        if (dragShape != null) {
            dragShape.endDrag(getSketchView().getSelectFigureInfo().figure, x, y, action);
        }
        Figure figure = getSketchView().getSelectFigureInfo().figure;
        if (figure != null && action == 2005) {
            // Close: the figure leaves the board, one undo puts it back.
            getSketchView().getmFigureEditList().remove(figure);
            getSketchView().getFigureUndoRedoManager().push(new AddFigureEditAction(figure, false));
            getSketchView().getSelectFigureInfo().clear();
        } else if (figure != null && action == 2009) {
            // Copy: the copy is added and selected, one undo takes it off.
            Figure copy = figure.copy();
            getSketchView().getmFigureEditList().add(copy);
            getSketchView().getSelectFigureInfo().select(copy);
            getSketchView().getFigureUndoRedoManager().push(new AddFigureEditAction(copy, true));
        }
        dragShape = null;
        invalidateView();
    }

    /** Moves a figure back by an offset recorded in the drag's direction. */
    @Override
    public void offsetFigure(DrawItem item, boolean isMove, float dx, float dy) {
        BaseShape shape = shapes.get(((Figure) item).getType());
        if (shape != null) {
            shape.moveBy((Figure) item, -dx, -dy);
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

    @Override
    public int getIconRes() {
        return R.drawable.editor_tool_figure;
    }
}
