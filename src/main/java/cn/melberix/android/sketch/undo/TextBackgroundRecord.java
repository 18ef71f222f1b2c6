/*
 * An undo step for a text's background switch: redo sets the stored state and undo sets its
 * opposite. Each is followed by updateLayout so the text's layout follows the change.
 */
package cn.melberix.android.sketch.undo;

import cn.melberix.android.sketch.model.TextItem;
import cn.melberix.android.sketch.view.SketchViewV5;

/**
 * A text's background switched; shown is the state after the switch.
 */
public class TextBackgroundRecord implements UndoRedoManager.Action {
    private final TextItem text;
    private final boolean shown;

    public TextBackgroundRecord(TextItem text, boolean shown) {
        this.text = text;
        this.shown = shown;
    }

    @Override
    public void undo(SketchViewV5 view) {
        // The state before the switch is taken to be the opposite of shown.
        text.setShowBackground(!shown);
        text.updateLayout();
    }

    @Override
    public void redo(SketchViewV5 view) {
        text.setShowBackground(shown);
        text.updateLayout();
    }
}
