package cn.melberix.android.sketch.listener;

import cn.melberix.android.sketch.view.edit.BaseTool;

/**
 * Told the tool that became current.
 */
public interface OnPaintChangeListener {
    void changePaint(BaseTool tool);
}
