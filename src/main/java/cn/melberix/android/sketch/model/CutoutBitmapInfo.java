package cn.melberix.android.sketch.model;

import java.io.Serializable;

/**
 * What the cut screen needs besides the picture (handed over in EditorBitmapCache as
 * INPUT_BITMAP): where the picture's centre sits on the screen and its scale.
 */
public class CutoutBitmapInfo implements Serializable {
    private float scale = 1f;
    private float cutOutX;
    private float cutOutY;

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public float getCutOutX() {
        return cutOutX;
    }

    public void setCutOutX(float cutOutX) {
        this.cutOutX = cutOutX;
    }

    public float getCutOutY() {
        return cutOutY;
    }

    public void setCutOutY(float cutOutY) {
        this.cutOutY = cutOutY;
    }
}
