package cn.melberix.android.sketch.listener;

import android.graphics.Paint;

import cn.melberix.android.sketch.view.edit.BaseTool;

/**
 * Told when the current tool's paint (colour or size) changes; isChanging is true while the user
 * is still adjusting it.
 */
public interface OnStyleChangeListener {
    void onStyleChanged(Paint paint, BaseTool tool, boolean isChanging);
}
