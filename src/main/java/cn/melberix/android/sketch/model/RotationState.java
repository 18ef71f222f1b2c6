/*
 * Tracks the canvas's turn and flips; rotate keeps the angle from 0 up to just under 360, and each
 * flip call toggles its axis, so two flips cancel.
 */
package cn.melberix.android.sketch.model;

/**
 * The canvas's total turn (0..360) and whether it is mirrored on each axis.
 */
public class RotationState {
    private float angle;
    private boolean flippedHorizontally;
    private boolean flippedVertically;

    public void rotate(float degree) {
        // Adding 360 before the second modulo folds negatives into range, e.g. angle 30 and degree
        // -90 gives (-60 % 360 + 360) % 360 = 300.
        angle = ((angle + degree) % 360 + 360) % 360;
    }

    public float getAngle() {
        return angle;
    }

    public void flipHorizontal() {
        flippedHorizontally = !flippedHorizontally;
    }

    public void flipVertical() {
        flippedVertically = !flippedVertically;
    }

    public boolean isFlippedHorizontally() {
        return flippedHorizontally;
    }

    public boolean isFlippedVertically() {
        return flippedVertically;
    }
}
