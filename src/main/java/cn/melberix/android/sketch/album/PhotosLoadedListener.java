package cn.melberix.android.sketch.album;

import java.util.ArrayList;

import cn.melberix.android.sketch.album.entity.Photo;

/**
 * Told the photos the user confirmed in the album.
 */
public interface PhotosLoadedListener {
    void onPhotosLoaded(ArrayList<Photo> photos, boolean allSuccess);
}
