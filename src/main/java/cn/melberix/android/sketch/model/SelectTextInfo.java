/*
 * Holds the selected text, its frame visibility and an editing flag; select redraws a View host
 * and notifies it, clear also ends editing before deselecting, and reset drops the text, ends
 * editing and shows the frame again without telling the host.
 */
package cn.melberix.android.sketch.model;

import android.view.View;

import cn.melberix.android.sketch.view.edit.SketchHost;

/**
 * The text selected on the board, whether its frame is shown, and whether it is being edited in
 * the text dialog.
 */
public class SelectTextInfo {
    public TextItem textItem;
    private SketchHost host;
    private boolean visible = true;
    private boolean editing;

    public void attach(SketchHost host) {
        this.host = host;
    }

    public void select(TextItem textItem) {
        this.textItem = textItem;
        if (host instanceof View) {
            ((View) host).invalidate();
        }
        if (host != null) host.notifySelectTextChanged();
    }

    public boolean hasSelection() {
        return textItem != null && visible;
    }

    public boolean isEditing() {
        return editing;
    }

    public void setEditing(boolean editing) {
        this.editing = editing;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void clear() {
        // Editing is cleared before select so that the host, when notified, already sees editing
        // as false.
        editing = false;
        select(null);
    }

    public void reset() {
        textItem = null;
        editing = false;
        visible = true;
    }
}
