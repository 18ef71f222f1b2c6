/*
 * Models one drawn figure, adding to DrawItem's rect, turn, flip and paint the data each kind of
 * figure needs: stroke points and path, shape control points and four corner points, or a bitmap.
 * Scaling goes through applyScale, which grows both the shared item scale and the figure's own
 * stroke scale. copy builds a separate figure whose point lists, corner points and path are new
 * objects, while the bitmap and view stay shared with the original. setView also makes the view
 * the figure's tool.
 */
package cn.melberix.android.sketch.model;

import android.graphics.Bitmap;
import android.graphics.Path;

import java.util.ArrayList;
import java.util.List;

import cn.melberix.android.sketch.view.edit.SketchView;

/**
 * A drawn item: a stroke (its points and path), a shape (its type, control points and the four
 * corner points of its rect) or a stamp/material image (its bitmap). The type is the shape id,
 * the brush order or the tool's type, as given by whoever made it.
 */
public class Figure extends DrawItem {
    /**
     * The four corner points of the shape's rect are final, so they are changed in place with set
     * rather than replaced.
     */
    public final SketchPoint firstPoint = new SketchPoint();
    public final SketchPoint secondPoint = new SketchPoint();
    public final SketchPoint thirdPoint = new SketchPoint();
    public final SketchPoint fourthPoint = new SketchPoint();

    private final int type;
    private Path path = new Path();
    private final List<SketchPoint> points = new ArrayList<>();
    private final List<SketchPoint> controlPoints = new ArrayList<>();
    private Bitmap bitmap;
    private float strokeScale = 1f;
    private int lineWidth;
    private int drawMode;
    private int state;
    private boolean saved;
    private boolean selectable = true;
    private Figure editedFigure;
    private SketchView view;
    /**
     * Black with alpha 0x33 (about 20%); with no setter in this class every figure keeps this
     * value.
     */
    private int overlayColor = 0x33000000;

    public Figure(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public Path getPath() {
        return path;
    }

    public void setPath(Path path) {
        this.path = path;
    }

    public List<SketchPoint> getPoints() {
        return points;
    }

    public List<SketchPoint> getControlPoints() {
        return controlPoints;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** Scales the stroke width with the figure. */
    public void applyScale(float factor) {
        // Both scales are multiplied, so calls with 2 and then 0.5 bring them back where they were
        // (up to float rounding), which RotateCommand's undo relies on.
        scale *= factor;
        strokeScale *= factor;
    }

    public float getStrokeScale() {
        return strokeScale;
    }

    public void setStrokeScale(float strokeScale) {
        this.strokeScale = strokeScale;
    }

    public int getLineWidth() {
        return lineWidth;
    }

    public void setStrokeWidth(int width) {
        // The width is kept as an int and put on the paint unchanged; strokeScale is not applied
        // here.
        lineWidth = width;
        paint.setStrokeWidth(width);
    }

    public int getDrawMode() {
        return drawMode;
    }

    public void setDrawMode(int drawMode) {
        this.drawMode = drawMode;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public boolean isSaved() {
        return saved;
    }

    public void setSaved(boolean saved) {
        this.saved = saved;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    /** The figure an eraser stroke was made on. */
    public Figure getEditedFigure() {
        return editedFigure;
    }

    public void setEditedFigure(Figure editedFigure) {
        this.editedFigure = editedFigure;
    }

    public SketchView getView() {
        return view;
    }

    public void setView(SketchView view) {
        this.view = view;
        // Also sets the view as the item's tool, so after this call getTool and getView return the
        // same object.
        setTool(view);
    }

    public int getOverlayColor() {
        return overlayColor;
    }

    /** A copy with the same points, size, turn, flip and paint, at the same place. */
    public Figure copy() {
        Figure copy = new Figure(type);
        // copyPlacementTo gives the copy its own Paint but leaves out frameRect, which is copied
        // on the next line.
        copyPlacementTo(copy);
        copy.frameRect.set(frameRect);
        // Corner points are copied by value into the copy's own final points.
        SketchPoint[] from = {firstPoint, secondPoint, thirdPoint, fourthPoint};
        SketchPoint[] to = {copy.firstPoint, copy.secondPoint, copy.thirdPoint, copy.fourthPoint};
        for (int i = 0; i < from.length; i++) {
            to[i].set(from[i].x, from[i].y);
        }
        // Each stroke and control point becomes a new SketchPoint, so moving a copy's points
        // leaves the original's alone.
        for (SketchPoint p : points) {
            copy.points.add(new SketchPoint(p.x, p.y));
        }
        for (SketchPoint p : controlPoints) {
            copy.controlPoints.add(new SketchPoint(p.x, p.y));
        }
        // The path is duplicated with Path's copy constructor, while the bitmap on the next line
        // is shared.
        copy.path = new Path(path);
        copy.bitmap = bitmap;
        copy.strokeScale = strokeScale;
        copy.lineWidth = lineWidth;
        copy.drawMode = drawMode;
        // saved, editedFigure and overlayColor are not copied, so the copy starts unsaved, with no
        // edited figure and the default overlay colour.
        copy.state = state;
        copy.selectable = selectable;
        copy.view = view;
        return copy;
    }
}
