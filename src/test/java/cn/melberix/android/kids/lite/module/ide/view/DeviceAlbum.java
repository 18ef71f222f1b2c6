/*
 * Serves the device's picture list to tests as a content provider: each query answers one row per
 * file in the static pictures list, filling only the columns the caller asked for. Row values come
 * from the file itself, except for the fixed MIME type and bucket name. Inserts, updates and
 * deletes change nothing.
 */
package cn.melberix.android.kids.lite.module.ide.view;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The device's media store for tests: the pictures a test puts in it, as MediaStore lists them. */
public class DeviceAlbum extends ContentProvider {
    /**
     * Static, so it is shared by every test in the process; a test clears and refills it before
     * registering the provider.
     */
    public static final List<File> pictures = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        // The cursor's columns follow the caller's projection.
        MatrixCursor cursor = new MatrixCursor(projection);
        for (int i = 0; i < pictures.size(); i++) {
            File file = pictures.get(i);
            Object[] row = new Object[projection.length];
            for (int c = 0; c < projection.length; c++) {
                switch (projection[c]) {
                    // Ids are 1-based list positions: the first picture is 1.
                    case MediaStore.Files.FileColumns._ID: row[c] = (long) (i + 1); break;
                    case MediaStore.MediaColumns.DATA: row[c] = file.getAbsolutePath(); break;
                    case MediaStore.MediaColumns.DISPLAY_NAME: row[c] = file.getName(); break;
                    // File times are in milliseconds, MediaStore's DATE_MODIFIED is in seconds,
                    // hence the division by 1000.
                    case MediaStore.MediaColumns.DATE_MODIFIED: row[c] = file.lastModified() / 1000; break;
                    case MediaStore.MediaColumns.MIME_TYPE: row[c] = "image/png"; break;
                    case MediaStore.MediaColumns.SIZE: row[c] = file.length(); break;
                    case MediaStore.MediaColumns.BUCKET_DISPLAY_NAME: row[c] = "Camera"; break;
                    // Any other requested column gets 0.
                    default: row[c] = 0;
                }
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // Every uri is reported as a PNG image.
        return "image/png";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
