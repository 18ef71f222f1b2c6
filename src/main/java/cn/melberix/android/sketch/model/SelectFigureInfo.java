package cn.melberix.android.sketch.model;

import cn.melberix.android.sketch.view.SketchViewV5;

/**
 * The figure selected on the board for editing, and whether its selection frame is shown.
 */
public class SelectFigureInfo {
    public Figure figure;
    private SketchViewV5 host;
    private boolean visible = true;

    public void attach(SketchViewV5 host) {
        this.host = host;
    }

    public void select(Figure figure) {
        this.figure = figure;
        if (host != null) {
            host.invalidate();
        }
    }

    public boolean hasSelection() {
        return figure != null && visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void clear() {
        select(null);
    }

    public void reset() {
        figure = null;
        visible = true;
    }
}
