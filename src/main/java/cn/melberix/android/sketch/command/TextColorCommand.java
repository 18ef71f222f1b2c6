/*
 * Records one text's colour change as an undoable step; undo and redo each set a stored colour
 * straight on the text's paint and leave the board's lists and selection alone.
 */
package cn.melberix.android.sketch.command;

import cn.melberix.android.sketch.model.TextItem;
import cn.melberix.android.sketch.undo.UndoRedoManager;
import cn.melberix.android.sketch.view.SketchViewV5;

/**
 * A text's colour changed.
 */
public class TextColorCommand implements UndoRedoManager.Action {
    private final TextItem text;
    private final int oldColor;
    private final int newColor;

    /**
     * Both colours are taken as given, and the text's current colour is not read here.
     */
    public TextColorCommand(TextItem text, int oldColor, int newColor) {
        this.text = text;
        this.oldColor = oldColor;
        this.newColor = newColor;
    }

    @Override
    public void undo(SketchViewV5 view) {
        text.setColor(oldColor);
    }

    @Override
    public void redo(SketchViewV5 view) {
        text.setColor(newColor);
    }
}
