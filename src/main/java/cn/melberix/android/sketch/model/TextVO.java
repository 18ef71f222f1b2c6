package cn.melberix.android.sketch.model;

import java.io.Serializable;

/**
 * A text handed to and back from the text editor: the text, its colour choice, whether it has a
 * background, and whether it changes an existing text.
 */
public class TextVO implements Serializable {
    private String text = "";
    private int colorPosition;
    private boolean hasBackground;
    private boolean update;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
    }

    public int getColorPosition() {
        return colorPosition;
    }

    public void setColorPosition(int colorPosition) {
        this.colorPosition = colorPosition;
    }

    public boolean isHasBackground() {
        return hasBackground;
    }

    public void setHasBackground(boolean hasBackground) {
        this.hasBackground = hasBackground;
    }

    public boolean isUpdate() {
        return update;
    }

    public void setUpdate(boolean update) {
        this.update = update;
    }
}
