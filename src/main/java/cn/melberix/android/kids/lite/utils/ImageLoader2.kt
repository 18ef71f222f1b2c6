/*
 * Glide-based image loading for ImageViews, exposed as static methods and data binding adapters.
 * URLs first pass through encodeUrl, which percent-encodes characters outside a kept set while
 * leaving URL delimiters alone. Each loader returns early when the view has no context. The circle
 * loader shows a bordered, rounded thumbnail built from a drawable while the main image loads,
 * using buildThumbRequest and the dp-to-pixel conversion.
 */
package cn.melberix.android.kids.lite.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.widget.ImageView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.databinding.BindingAdapter
import cn.melberix.android.kids.lite.views.transformation.BorderCornersTransformation
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import jp.wasabeef.glide.transformations.RoundedCornersTransformation

@Suppress("unused")
object ImageLoader2 {
    /**
     * With requireAll set, data binding uses this adapter only when all three attributes are set
     * on the view.
     */
    @JvmStatic
    @BindingAdapter(requireAll = true, value = ["imgURL", "placeDrawable", "errorDrawable"])
    fun loadImage(imageView: ImageView, imgURL: String?, placeDrawable: Drawable? = null, errorDrawable: Drawable? = null) {
        loadImageWithPlaceholder(imageView, imgURL, placeDrawable, errorDrawable)
    }

    @JvmStatic
    @BindingAdapter(requireAll = true, value = ["imgURL", "circle", "errorDrawable", "roundBorderColor", "roundBorderWidth", "roundCornerRadius"])
    fun loadCircleImage(
            imageView: ImageView,
            imgURL: String?,
            circle: Boolean,
            errorDrawable: Drawable?,
            @ColorInt roundBorderColor: Int,
            roundBorderWidth: Float,
            roundCornerRadius: Float
    ) {
        // The border and corner transform is applied only to the thumbnail drawable, not to the
        // loaded image.
        val multiLayerTransform = BorderCornersTransformation(
                roundBorderColor,
                roundBorderWidth.dpToPx(imageView.context),
                roundCornerRadius.dpToPx(imageView.context)
        )
        // When circle is true the full image is also circle-cropped; otherwise it loads
        // untransformed.
        if (circle) {
            Glide.with(imageView.context)
                    .load(encodeUrl(imgURL))
                    .thumbnail(
                            buildThumbRequest(imageView.context, multiLayerTransform, errorDrawable)
                    )
                    .apply(RequestOptions.circleCropTransform())
                    .into(imageView)
        } else {
            Glide.with(imageView.context)
                    .load(encodeUrl(imgURL))
                    .thumbnail(
                            buildThumbRequest(imageView.context, multiLayerTransform, errorDrawable)
                    )
                    .into(imageView)
        }
    }

    /**
     * Rounds to the nearest pixel: 2f at density 3.0 gives 2*3+0.5 = 6.5, truncated to 6.
     */
    private fun Float.dpToPx(context: Context): Int {
        val scale: Float = context.applicationContext.resources.displayMetrics.density
        return (this * scale + 0.5f).toInt()
    }

    @JvmStatic
    fun encodeUrl(imgURL: String?): String? {
        // Characters in the second argument are left as is, so scheme, path, query separators and
        // existing percent escapes survive while spaces and non-ASCII characters are encoded.
        return Uri.encode(imgURL, "-![.:/,%?&=]")
    }

    @JvmStatic
    fun loadImageWithPlaceholder(imageView: ImageView, imgURL: String?, placeDrawable: Drawable?, errorDrawable: Drawable?) {
        if (imageView.context == null) {
            return
        }
        val safeURL = encodeUrl(imgURL)
        Glide.with(imageView.context)
                .load(safeURL)
                .placeholder(placeDrawable)
                .error(errorDrawable)
                .into(imageView)
    }

    @JvmStatic
    fun loadRoundedImage(imageView: ImageView, imgURL: String?, roundCornerRadius: Float, placeDrawable: Drawable?, errorDrawable: Drawable?) {
        if (imageView.context == null) {
            return
        }
        val safeURL = encodeUrl(imgURL)
        Glide.with(imageView.context)
                .load(safeURL)
                .apply(RequestOptions.bitmapTransform(RoundedCornersTransformation(roundCornerRadius.dpToPx(imageView.context), 0)))
                .placeholder(placeDrawable)
                .error(errorDrawable)
                .into(imageView)
    }

    @JvmStatic
    fun loadDrawableRes(imageView: ImageView, @DrawableRes errorImage: Int) {
        if (imageView.context == null) {
            return
        }
        Glide.with(imageView.context).asDrawable().load(errorImage).into(imageView)
    }

    @JvmStatic
    fun loadImageWithDiskCache(imageView: ImageView, imgUrl: String?,
                               @DrawableRes placeholder: Int,
                               @DrawableRes error: Int, useCache: Boolean) {
        if (imageView.context == null) {
            return
        }
        // Unlike the other loaders, this one passes imgUrl to Glide without encodeUrl.
        Glide.with(imageView.context).load(imgUrl)
                .skipMemoryCache(useCache)
                .diskCacheStrategy(if (useCache) DiskCacheStrategy.NONE else DiskCacheStrategy.AUTOMATIC)

                .placeholder(placeholder)
                .error(error)
                .into(imageView)
    }

    @JvmStatic
    fun preloadImage(context: Context, @Suppress("SameParameterValue") imgURL: String) {
        // Loads into Glide's caches without a target so a later load of the same URL can be served
        // from cache.
        Glide
                .with(context)
                .load(imgURL)
                .preload()
    }


    /**
     * Build Glide request load thumbnail
     *
     * @param context Context
     * @return Glide request builder
     */
    @Suppress("SameParameterValue")
    private fun buildThumbRequest(
            context: Context,
            transform: Transformation<Bitmap>,
            thumb: Drawable?
    ): RequestBuilder<Drawable> {
        // The thumb drawable itself is the source, so the transform shapes whatever placeholder
        // the caller passes.
        return Glide.with(context)
                .load(thumb)
                .apply(RequestOptions.bitmapTransform(transform))
    }
}
