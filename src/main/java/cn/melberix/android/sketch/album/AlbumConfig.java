/*
 * Process-wide static settings for the album flow, which the album classes read directly. reset()
 * puts every field back to its default, including cameraHidden = true, which differs from that
 * field's initial value of false.
 */
package cn.melberix.android.sketch.album;

/**
 * Settings of the album flow, set by AlbumFragmentBuilder before the album opens.
 */
public class AlbumConfig {
    /** Told where a finished picture was written. */
    public interface SaveCallback {
        void onSaved(String path);
    }

    public static AlbumListener albumListener;
    public static SaveCallback saveCallback;
    public static ImageLoader2 imageEngine;
    public static boolean hasDefaultImageEngine;
    /**
     * PhotoRepository.addPhoto refuses new photos once this many are selected.
     */
    public static int maxCount = 1;
    public static boolean showGif;
    public static boolean showVideo;
    public static boolean showCamera;
    public static boolean cameraHidden;
    public static boolean allowCut;
    public static boolean editEnabled;

    public static boolean isCameraHidden() {
        return cameraHidden;
    }

    /**
     * Resets all eleven fields in one go, so settings left over from an earlier session do not
     * leak into the next one.
     */
    public static void reset() {
        albumListener = null;
        saveCallback = null;
        imageEngine = null;
        hasDefaultImageEngine = false;
        maxCount = 1;
        showGif = false;
        showVideo = false;
        showCamera = false;
        cameraHidden = true;
        allowCut = false;
        editEnabled = false;
    }
}
