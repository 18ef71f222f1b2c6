package cn.melberix.android.sketch.model;

/**
 * A point of a stroke or a shape on the sketch, in sketch coordinates.
 */
public class SketchPoint {
    public float x;
    public float y;

    public SketchPoint() {
    }

    public SketchPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public void set(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }
}
