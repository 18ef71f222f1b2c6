package cn.melberix.android.sketch.album;

/**
 * Told when the cut screen starts (true) or stops (false) cutting.
 */
public interface CutListener {
    void onCutStateChanged(boolean isCutting);
}
