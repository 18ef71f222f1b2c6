/*
 * A Parcelable record for one album item. Its fields are filled from a MediaStore row or from a
 * parcel. Equality is by file path, or by content URI when the path is null. PhotoRepository
 * relies on this in contains, remove and indexOf, so a re-read copy of the same file counts as
 * already selected.
 */
package cn.melberix.android.sketch.album.entity;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One picture or video of the device album: where it is, its MIME type, size, duration and
 * whether the user has selected it.
 */
public class Photo implements Parcelable {
    public String name;
    public Uri uri;
    public String path;
    public long time;
    public int width;
    public int height;
    public long size;
    public long duration;
    public String type;
    public boolean selected;

    /**
     * Leaves selected false; only PhotoRepository changes it.
     */
    public Photo(String name, Uri uri, String path, long time, int width, int height, long size, long duration, String type) {
        this.name = name;
        this.uri = uri;
        this.path = path;
        this.time = time;
        this.width = width;
        this.height = height;
        this.size = size;
        this.duration = duration;
        this.type = type;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them, so any field added to one
     * method must be added to the other at the same place.
     */
    protected Photo(Parcel in) {
        name = in.readString();
        uri = in.readParcelable(Uri.class.getClassLoader());
        path = in.readString();
        time = in.readLong();
        width = in.readInt();
        height = in.readInt();
        size = in.readLong();
        duration = in.readLong();
        type = in.readString();
        // The flag travels as one byte: 1 when selected, 0 otherwise.
        selected = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeParcelable(uri, flags);
        dest.writeString(path);
        dest.writeLong(time);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeLong(size);
        dest.writeLong(duration);
        dest.writeString(type);
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Photo> CREATOR = new Creator<Photo>() {
        @Override
        public Photo createFromParcel(Parcel in) {
            return new Photo(in);
        }

        @Override
        public Photo[] newArray(int size) {
            return new Photo[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Photo)) return false;
        Photo other = (Photo) o;
        // When this photo has a path, only the paths are compared and the URIs are ignored; with a
        // null path the URIs are compared, and when the URI is null too the result is false unless
        // both refer to the same object.
        return path != null ? path.equals(other.path) : uri != null && uri.equals(other.uri);
    }

    @Override
    public int hashCode() {
        // Hashes the same field that equals compares, the path or else the URI, and gives 0 when
        // both are null.
        return path != null ? path.hashCode() : (uri != null ? uri.hashCode() : 0);
    }
}
