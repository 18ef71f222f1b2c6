/*
 * Records a change of a text's words as an undoable step; undo and redo each put back the stored
 * text size first and then the words, so the new line breaks and rect are laid out at that size.
 */
package cn.melberix.android.sketch.command;

import cn.melberix.android.sketch.model.TextItem;
import cn.melberix.android.sketch.undo.UndoRedoManager;
import cn.melberix.android.sketch.view.SketchViewV5;

/**
 * A text's words changed in the editor; the text keeps the size it had.
 */
public class TextEditCommand implements UndoRedoManager.Action {
    private final TextItem text;
    private final String oldText;
    private final String newText;
    private final float textSize;

    public TextEditCommand(TextItem text, String oldText, String newText, float textSize) {
        this.text = text;
        this.oldText = oldText;
        this.newText = newText;
        this.textSize = textSize;
    }

    @Override
    public void undo(SketchViewV5 view) {
        // Set before setText because its relayout measures the lines with this size; in the other
        // order the rect would fit whatever size the paint had before.
        text.getPaint().setTextSize(textSize);
        text.setText(oldText);
    }

    @Override
    public void redo(SketchViewV5 view) {
        text.getPaint().setTextSize(textSize);
        text.setText(newText);
    }
}
