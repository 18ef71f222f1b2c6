package cn.melberix.android.sketch.album;

/**
 * The album flow's result: a finished picture's file, or closing without one.
 */
public interface AlbumListener {
    void onPicked(String path);

    void onCancel();
}
