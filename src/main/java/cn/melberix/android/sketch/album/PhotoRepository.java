package cn.melberix.android.sketch.album;

import java.util.ArrayList;

import cn.melberix.android.sketch.album.entity.Photo;

/**
 * The photos selected in the album, in the order they were picked.
 */
public class PhotoRepository {
    public static final ArrayList<Photo> selectedPhotos = new ArrayList<>();

    /** Adds the photo and returns 0, or returns the limit when AlbumConfig.maxCount is reached. */
    public static int addPhoto(Photo photo) {
        if (photo == null) {
            return -1;
        }
        if (selectedPhotos.contains(photo)) {
            photo.selected = true;
            return 0;
        }
        if (selectedPhotos.size() >= AlbumConfig.maxCount) {
            return AlbumConfig.maxCount;
        }
        photo.selected = true;
        selectedPhotos.add(photo);
        return 0;
    }

    public static void removePhoto(Photo photo) {
        if (photo == null) {
            return;
        }
        photo.selected = false;
        selectedPhotos.remove(photo);
    }

    public static void removePhotoAt(int index) {
        if (index >= 0 && index < selectedPhotos.size()) {
            removePhoto(selectedPhotos.get(index));
        }
    }

    public static int count() {
        return selectedPhotos.size();
    }

    public static boolean isEmpty() {
        return selectedPhotos.isEmpty();
    }

    public static String getPhotoPath(int index) {
        return selectedPhotos.get(index).path;
    }

    /** The photo's 1-based place in the selection as text, "0" when it is not selected. */
    public static String getSelectorNumber(Photo photo) {
        return String.valueOf(selectedPhotos.indexOf(photo) + 1);
    }

    /** Marks the chosen photos as no longer selected in the grid; the list itself is kept. */
    public static void finishSelection() {
        for (Photo photo : selectedPhotos) {
            photo.selected = false;
        }
    }

    public static void clear() {
        for (Photo photo : selectedPhotos) {
            photo.selected = false;
        }
        selectedPhotos.clear();
    }
}
