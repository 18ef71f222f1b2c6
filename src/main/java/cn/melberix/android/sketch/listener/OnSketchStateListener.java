package cn.melberix.android.sketch.listener;

import android.graphics.RectF;

import cn.melberix.android.sketch.model.SelectFigureInfo;
import cn.melberix.android.sketch.model.SelectTextInfo;

/**
 * Board events for the menus around it; each menu overrides the ones it reacts to. A canvas
 * change is also reported as a sketch move, a layout change as a sketch resize.
 */
public abstract class OnSketchStateListener {
    public void onHide(boolean hide) {
    }

    public void onSlide(boolean hide) {
    }

    public void onFade(boolean show) {
    }

    public void onSketchMove(RectF rectF) {
    }

    public void onSketchResize(RectF rectF) {
    }

    public void onFigureSelected(SelectFigureInfo info) {
    }

    public void onTextSelected(SelectTextInfo info) {
    }

    public void onCutChanged(boolean isCutting) {
    }

    public void onEyeDropChanged(boolean isEyeDropping) {
    }

    public void onEditCommitted(SelectFigureInfo info) {
    }

    public void onLayoutChanged(RectF canvasRect) {
        onSketchResize(canvasRect);
    }

    public void onMagnifyChanged(boolean isMagnifying) {
    }

    public void onCanvasChanged(RectF canvasRect) {
        onSketchMove(canvasRect);
    }
}
