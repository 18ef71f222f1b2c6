package cn.melberix.android.sketch.undo;

import cn.melberix.android.sketch.command.TextPresenceCommand;
import cn.melberix.android.sketch.model.TextItem;

/**
 * A text added to (added = true) or taken off the board.
 */
public class AddTextAction extends TextPresenceCommand {

    public AddTextAction(TextItem text, boolean added) {
        super(text, added);
    }
}
