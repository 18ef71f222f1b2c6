package cn.melberix.android.sketch.album.entity;

import android.net.Uri;

import java.util.ArrayList;

/**
 * A folder of the device album (or "all photos"): its name, its cover (the newest picture) and
 * its pictures, newest first.
 */
public class Album {
    public String name;
    public String coverImagePath;
    public Uri coverImageUri;
    public final ArrayList<Photo> photos = new ArrayList<>();

    public Album(String name, String coverImagePath, Uri coverImageUri) {
        this.name = name;
        this.coverImagePath = coverImagePath;
        this.coverImageUri = coverImageUri;
    }

    public void addPhoto(Photo photo) {
        photos.add(photo);
    }
}
