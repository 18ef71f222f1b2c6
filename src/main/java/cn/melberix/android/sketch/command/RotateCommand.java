package cn.melberix.android.sketch.command;

import cn.melberix.android.sketch.model.DrawItem;
import cn.melberix.android.sketch.undo.UndoRedoManager;
import cn.melberix.android.sketch.view.SketchViewV5;

/**
 * An item turned from one angle to another by a drag from (startX, startY) to (endX, endY).
 */
public class RotateCommand implements UndoRedoManager.Action {
    private final DrawItem item;
    private final float startX;
    private final float startY;
    private final float endX;
    private final float endY;
    private final float fromAngle;
    private final float toAngle;

    public RotateCommand(DrawItem item, float startX, float startY, float endX, float endY, float fromAngle, float toAngle) {
        this.item = item;
        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.endY = endY;
        this.fromAngle = fromAngle;
        this.toAngle = toAngle;
    }

    @Override
    public void undo(SketchViewV5 view) {
        item.setAngle(fromAngle);
    }

    @Override
    public void redo(SketchViewV5 view) {
        item.setAngle(toAngle);
    }
}
