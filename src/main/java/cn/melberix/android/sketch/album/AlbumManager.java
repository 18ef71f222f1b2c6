/*
 * Loads device media into a list of albums held by a single shared instance. query() cancels any
 * earlier load and then reads MediaStore on a new thread. It collects rows newest first into an
 * "all" album and into per-folder albums keyed by bucket name, then swaps the result into
 * albumItems under a lock. A load that has been superseded or stopped discards its result. Readers
 * get either a copy of the album list or an album's own photo list.
 */
package cn.melberix.android.sketch.album;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import cn.melberix.android.sketch.album.entity.Album;
import cn.melberix.android.sketch.album.entity.Photo;

/**
 * Reads the device album from MediaStore on a background thread: "all pictures" first (none when empty), then one
 * album per folder, newest first. GIFs and videos are included only when AlbumConfig asks.
 */
public class AlbumManager {
    public interface AlbumChangeListener {
        /** Called on the query thread once the albums are read. */
        void onAlbumChanged();
    }

    /**
     * Created lazily by the synchronized getInstance, so concurrent callers share one manager.
     */
    private static AlbumManager instance;
    private final ArrayList<Album> albumItems = new ArrayList<>();
    /**
     * Both fields are volatile because the UI thread writes them while the query thread polls them
     * to find out whether it has been cancelled.
     */
    private volatile boolean stopped;
    private volatile Thread queryThread;

    public static synchronized AlbumManager getInstance() {
        if (instance == null) {
            instance = new AlbumManager();
        }
        return instance;
    }

    public void query(final Context context, final AlbumChangeListener listener) {
        // Cancels any load still running, so that only the thread started below can publish
        // results.
        stopQuery();
        stopped = false;
        // The background thread keeps only the application context, not the caller's context.
        final Context appContext = context.getApplicationContext();
        queryThread = new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<Album> albums = readAlbums(appContext);
                // queryThread is assigned before start(), so a running thread sees itself there
                // unless stopQuery or a later query has replaced it; a stale thread returns
                // without touching albumItems.
                if (stopped || queryThread != Thread.currentThread()) {
                    return;
                }
                // The list is replaced under the same lock that the getters take, so readers never
                // see a half-filled list.
                synchronized (albumItems) {
                    albumItems.clear();
                    albumItems.addAll(albums);
                }
                if (listener != null) {
                    listener.onAlbumChanged();
                }
            }
        }, "album-query");
        queryThread.start();
    }

    /**
     * Does not wait for the thread to finish; the thread notices the flag or the cleared reference
     * and stops at its next check.
     */
    public void stopQuery() {
        stopped = true;
        queryThread = null;
    }

    public ArrayList<Album> getAlbumItems() {
        synchronized (albumItems) {
            // Returns a new list, so callers can iterate it while a later query replaces the
            // albums; the Album objects themselves are shared.
            return new ArrayList<>(albumItems);
        }
    }

    /**
     * An index out of range, such as an album that has gone after a reload, returns an empty list
     * instead of throwing.
     */
    public ArrayList<Photo> getPhotos(int albumIndex) {
        synchronized (albumItems) {
            if (albumIndex < 0 || albumIndex >= albumItems.size()) {
                return new ArrayList<>();
            }
            // This is the album's own photos list, not a copy.
            return albumItems.get(albumIndex).photos;
        }
    }

    private ArrayList<Album> readAlbums(Context context) {
        ArrayList<Album> result = new ArrayList<>();
        Album all = new Album("所有图片", null, null);
        LinkedHashMap<String, Album> folders = new LinkedHashMap<>();
        Uri contentUri = MediaStore.Files.getContentUri("external");
        // The cursor reads below use fixed indices that follow this order: 0 id, 1 path, 2 name, 3
        // date, 4 MIME type, 5 width, 6 height, 7 size, 8 duration, 9 folder.
        String[] projection = {
                MediaStore.Files.FileColumns._ID,
                MediaStore.MediaColumns.DATA,
                MediaStore.MediaColumns.DISPLAY_NAME,
                MediaStore.MediaColumns.DATE_MODIFIED,
                MediaStore.MediaColumns.MIME_TYPE,
                MediaStore.MediaColumns.WIDTH,
                MediaStore.MediaColumns.HEIGHT,
                MediaStore.MediaColumns.SIZE,
                MediaStore.Video.Media.DURATION,
                MediaStore.MediaColumns.BUCKET_DISPLAY_NAME
        };
        // With showVideo set, this becomes "media_type=? OR media_type=?" with the image and video
        // type values; otherwise images alone are matched.
        String selection = MediaStore.Files.FileColumns.MEDIA_TYPE + "=?"
                + (AlbumConfig.showVideo ? " OR " + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?" : "");
        String[] args = AlbumConfig.showVideo
                ? new String[]{String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE),
                String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)}
                : new String[]{String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE)};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(contentUri, projection, selection, args,
                    MediaStore.MediaColumns.DATE_MODIFIED + " DESC");
            // The loop also stops early once the load is cancelled, keeping the albums read so
            // far, which query() then throws away.
            while (cursor != null && cursor.moveToNext() && !stopped && queryThread == Thread.currentThread()) {
                long id = cursor.getLong(0);
                String path = cursor.getString(1);
                String type = cursor.getString(4);
                // Rows without a file path or a MIME type are skipped, so every Photo has both.
                if (TextUtils.isEmpty(path) || type == null) {
                    continue;
                }
                if (!AlbumConfig.showGif && type.endsWith("gif")) {
                    continue;
                }
                // The content URI is built from the video or the image collection according to the
                // MIME type, using the row's id.
                boolean video = type.startsWith("video");
                Uri uri = ContentUris.withAppendedId(video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                        : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                Photo photo = new Photo(cursor.getString(2), uri, path, cursor.getLong(3),
                        cursor.getInt(5), cursor.getInt(6), cursor.getLong(7), video ? cursor.getLong(8) : 0L, type);
                // Rows come newest first, so the first photo kept becomes the cover of the "all"
                // album.
                if (all.coverImagePath == null) {
                    all.coverImagePath = path;
                    all.coverImageUri = uri;
                }
                all.addPhoto(photo);
                String folder = cursor.getString(9);
                if (folder == null) {
                    // Rows with no bucket name all go into one album with an empty name.
                    folder = "";
                }
                Album album = folders.get(folder);
                if (album == null) {
                    // Each folder album is created from its first (newest) photo, which also
                    // becomes its cover.
                    album = new Album(folder, path, uri);
                    folders.put(folder, album);
                }
                album.addPhoto(photo);
            }
        } catch (RuntimeException e) {
            // A failed query is only logged; whatever was gathered before the failure is still
            // returned.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Folders exist exactly when at least one photo was kept, so the "all" album is left out
        // of an empty result and otherwise comes first.
        if (!folders.isEmpty()) {
            result.add(all);
        }
        result.addAll(folders.values());
        return result;
    }
}
