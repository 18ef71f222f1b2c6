/*
 * Records a text being added to or removed from the board's text list; undo applies the opposite
 * of added and redo applies added itself, both through setPresent.
 */
package cn.melberix.android.sketch.command;

import cn.melberix.android.sketch.model.TextItem;
import cn.melberix.android.sketch.undo.UndoRedoManager;
import cn.melberix.android.sketch.view.SketchViewV5;

/**
 * A text added to (added = true) or removed from the board.
 */
public class TextPresenceCommand implements UndoRedoManager.Action {
    private final TextItem text;
    private final boolean added;

    public TextPresenceCommand(TextItem text, boolean added) {
        this.text = text;
        this.added = added;
    }

    @Override
    public void undo(SketchViewV5 view) {
        setPresent(view, !added);
    }

    @Override
    public void redo(SketchViewV5 view) {
        setPresent(view, added);
    }

    /**
     * Adding skips a text already in the list, so a repeated redo never doubles it; removing also
     * clears the selection when it points at this text, so no frame is left on a text that is
     * gone.
     */
    private void setPresent(SketchViewV5 view, boolean present) {
        if (present) {
            if (!view.getmTextList().contains(text)) {
                view.getmTextList().add(text);
            }
        } else {
            view.getmTextList().remove(text);
            if (view.getSelectTextInfo().textItem == text) {
                view.getSelectTextInfo().clear();
            }
        }
    }
}
