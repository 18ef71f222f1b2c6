/*
 * An undo step for a background fill. It keeps the colour before the fill and the colour after it,
 * and undo or redo re-apply one of them through the same renderer, passing false as the last
 * argument in both directions.
 */
package cn.melberix.android.sketch.command;

import cn.melberix.android.sketch.undo.UndoRedoManager;
import cn.melberix.android.sketch.view.SketchViewV5;
import cn.melberix.android.sketch.view.edit.CanvasRenderer;

/**
 * The canvas background filled with a new colour (paint bucket).
 */
public class ColorChangeCommand implements UndoRedoManager.Action {
    private final CanvasRenderer renderer;
    private final int oldColor;
    private final int newColor;

    public ColorChangeCommand(CanvasRenderer renderer, int oldColor, int newColor) {
        this.renderer = renderer;
        this.oldColor = oldColor;
        this.newColor = newColor;
    }

    @Override
    public void undo(SketchViewV5 view) {
        renderer.setPaintColor(oldColor, view, false);
    }

    @Override
    public void redo(SketchViewV5 view) {
        renderer.setPaintColor(newColor, view, false);
    }
}
