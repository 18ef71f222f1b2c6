package cn.melberix.android.sketch.album;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import androidx.annotation.NonNull;

/**
 * The album's image loading engine, supplied by the host app.
 */
public interface ImageLoader2 {
    /** Loads a thumbnail cropped to the view, with rounded corners and a border of the color. */
    void loadRounded(@NonNull Context context, @NonNull Uri data, @NonNull ImageView imageView, float cornerRadius, float width, int color);

    void loadImage(@NonNull Context context, @NonNull Uri data, @NonNull ImageView imageView);

    void loadGif(@NonNull Context context, @NonNull Uri data, @NonNull ImageView imageView);
}
