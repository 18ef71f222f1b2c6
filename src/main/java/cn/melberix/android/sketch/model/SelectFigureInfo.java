/*
 * Holds the selected figure and whether its frame is shown; select stores the figure, redraws the
 * host when it is a View and then tells it the selection changed, while reset clears the same
 * state without telling the host.
 */
package cn.melberix.android.sketch.model;

import android.view.View;

import cn.melberix.android.sketch.view.edit.SketchHost;

/**
 * The figure selected on the board for editing, and whether its selection frame is shown.
 */
public class SelectFigureInfo {
    public Figure figure;
    private SketchHost host;
    private boolean visible = true;

    public void attach(SketchHost host) {
        this.host = host;
    }

    public void select(Figure figure) {
        this.figure = figure;
        // The redraw comes before the notice, and both are skipped when no host is attached.
        if (host instanceof View) {
            ((View) host).invalidate();
        }
        if (host != null) host.notifySelectFigureChanged();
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
