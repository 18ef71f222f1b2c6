package cn.melberix.android.sketch.command;

import cn.melberix.android.sketch.model.DrawItem;
import cn.melberix.android.sketch.model.Figure;
import cn.melberix.android.sketch.model.TextItem;
import cn.melberix.android.sketch.undo.UndoRedoManager;
import cn.melberix.android.sketch.view.SketchViewV5;
import cn.melberix.android.sketch.utils.TransformUtils;

/**
 * An item turned from one angle to another by a drag from (startX, startY) to (endX, endY). The
 * turn handle sizes the item too (fromSize is its size(item) at the start), so undo and redo also
 * take back and do again that sizing.
 */
public class RotateCommand implements UndoRedoManager.Action {
    private final DrawItem item;
    private final float startX;
    private final float startY;
    private final float endX;
    private final float endY;
    private final float fromAngle;
    private final float toAngle;
    private final float scale;

    public RotateCommand(DrawItem item, float startX, float startY, float endX, float endY, float fromAngle, float toAngle, float fromSize) {
        this.item = item;
        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.endY = endY;
        this.fromAngle = fromAngle;
        this.toAngle = toAngle;
        this.scale = fromSize > 0 ? size(item) / fromSize : 1f;
    }

    @Override
    public void undo(SketchViewV5 view) {
        item.setAngle(fromAngle);
        resize(view, 1f / scale);
    }

    @Override
    public void redo(SketchViewV5 view) {
        item.setAngle(toAngle);
        resize(view, scale);
    }

    /** A text's size is its letters' size, a figure's its width. */
    public static float size(DrawItem item) {
        return item instanceof TextItem ? ((TextItem) item).getTextPaint().getTextSize() : item.getRect().width();
    }

    /** Scales the item about its centre by factor, as the turn handle scales it. */
    private void resize(SketchViewV5 view, float factor) {
        TransformUtils.inflateRect(item.getRect(), factor);
        if (item instanceof TextItem) ((TextItem) item).applyTextScale(factor);
        if (item instanceof Figure) {
            ((Figure) item).applyScale(factor);
            view.getRectHelper().scalePoints(factor, factor, (Figure) item);
        }
    }
}
