/*
 * Straight-line tool: redraw switches the view to this tool instead of adding a ready-made figure,
 * and a line is drawn by dragging on empty space. beginDrag notes whether the drag started on a
 * figure; onDragMove creates one pending figure on the first move and updates its endpoints, and
 * endDrag commits the final endpoints only if the pointer moved.
 */
package cn.melberix.android.sketch.view.shape;

import android.graphics.Canvas;

import cn.melberix.android.sketch.R;
import cn.melberix.android.sketch.model.Figure;
import cn.melberix.android.sketch.view.edit.SketchView;

public class LineShape extends BaseShape {

    /**
     * True until the first move of a drag on empty space; endDrag finalizes only when it is false.
     */
    protected boolean idle = true;
    private Figure pendingFigure;
    /** A drag that starts on a figure moves or sizes that figure and draws no line. */
    private boolean onFigure;

    public LineShape(SketchView view) {
        super(view);
    }

    @Override
    public String getLabel() {
        return "直线";
    }

    @Override
    public int getTypeId() {
        return 0;
    }

    @Override
    protected int getMinHeight() {
        return 34;
    }

    @Override
    public void redraw() {
        view.setTool(getTypeId());
    }

    @Override
    protected void drawFigure(Canvas canvas, Figure figure, boolean isEditableState) {
        canvas.drawRect(figure.getRect(), figure.getPaint());
    }

    @Override
    public int getExtraPadding() {
        // adjustBounds passes this to getPenState and adds the result above and below the frame,
        // giving the line extra height to grab.
        return 15;
    }

    @Override
    public int getIconRes() {
        return R.drawable.selector_shape_line;
    }

    @Override
    public void beginDrag(Figure figure, float startX, float startY, int actionType) {
        super.beginDrag(figure, startX, startY, actionType);
        idle = true;
        onFigure = figure != null;
        // A drag on empty space drops the previous pending line and clears the selection, so each
        // such drag starts a new figure.
        if (figure == null) {
            pendingFigure = null;
            sketch.getSelectFigureInfo().clear();
        }
    }

    @Override
    public void onDragMove(float curX, float curY, int actionType) {
        super.onDragMove(curX, curY, actionType);
        if (onFigure) {
            return;
        }
        idle = false;
        if (pendingFigure == null) {
            pendingFigure = new Figure(getTypeId());
            // Added to the sketch at once so the line shows while dragging.
            pendingFigure.setStrokeWidth(sketch.dpToPx(5));
            pendingFigure.setView(view);
            pendingFigure.setSelectable(false);
            sketch.addFigure(pendingFigure);
        }

        // startX and startY are the inherited fields set by super.beginDrag; endDrag repeats this
        // call with true for the final endpoints.
        sketch.getRectHelper().setLineEndpoints(pendingFigure, startX, startY, curX, curY, false);
        sketch.refresh();
    }

    @Override
    public void endDrag(Figure figure, float endX, float endY, int actionType) {
        super.endDrag(figure, endX, endY, actionType);
        if (!idle && pendingFigure != null) {
            sketch.getRectHelper().setLineEndpoints(pendingFigure, startX, startY, endX, endY, true);
        }
    }
}
