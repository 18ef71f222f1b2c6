/*
 * Glide-backed ImageLoader2 singleton. loadImage and loadRounded cross-fade into the target view.
 * loadRounded center-crops first and then applies BorderCornersTransformation, with width and
 * cornerRadius converted from dp to pixels. loadGif decodes the Uri as an animated GIF with no
 * transition.
 */
package cn.melberix.android.kids.lite.module.ide.data;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import cn.melberix.android.sketch.album.ImageLoader2;
import cn.melberix.android.sketch.utils.DisplayUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

/**
 * 配置glide
 */
public class GlideImageLoader implements ImageLoader2 {

    private GlideImageLoader() {
    }

    private static GlideImageLoader instance;
    /**
     * Creates the instance lazily; the second null check inside the class lock stops two threads
     * that both saw null from each constructing one.
     */
    public static GlideImageLoader getInstance() {
        if (instance == null) {
            synchronized (GlideImageLoader.class) {
                if (instance == null) {
                    instance = new GlideImageLoader();
                }
            }
        }
        return instance;
    }

    @Override
    public void loadRounded(@NonNull Context context, @NonNull Uri data, @NonNull ImageView imageView, float cornerRadius, float width, int color) {
        // The transforms run in order, so the border and corners are drawn on the already cropped
        // bitmap and match the view's shape.
        Glide.with(context)
                .load(data).transition(DrawableTransitionOptions.withCrossFade())
                .transform(new CenterCrop(), new BorderCornersTransformation(DisplayUtils.dp2px(context, width),color, DisplayUtils.dp2px(context, cornerRadius)))
        .into(imageView);

    }

    @Override
    public void loadImage(@NonNull Context context, @NonNull Uri data, @NonNull ImageView imageView) {
        Glide.with(context)
                .load(data).transition(DrawableTransitionOptions.withCrossFade())
                .into(imageView);
    }

    @Override
    public void loadGif(@NonNull Context context, @NonNull Uri data, @NonNull ImageView imageView) {
        Glide.with(context).asGif()
                .load(data)
                .into(imageView);
    }

}
