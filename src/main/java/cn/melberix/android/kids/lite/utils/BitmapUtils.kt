/*
 * Bitmap helpers that flatten transparency onto a white background and decode a base64 data URI
 * into a bitmap.
 */
package cn.melberix.android.kids.lite.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.util.Base64

object BitmapUtils {

    private fun blendWithWhite(color: Int): Int {
        val alpha = Color.alpha(color)
        var r = Color.red(color)
        var g = Color.green(color)
        var b = Color.blue(color)

        fun blend(channel: Int): Int {
            // Composites the channel over white using integer division: channel 0 at alpha 128
            // gives 0 + 127 = 127, and alpha 255 keeps the channel unchanged.
            val blended = (channel * alpha / 255) + (255 - alpha)
            return if (blended > 255) 255 else blended
        }

        r = blend(r)
        g = blend(g)
        b = blend(b)

        return Color.rgb(r, g, b)
    }

    fun flattenAlpha(src: Bitmap?): Bitmap? {
        if (src == null) return null

        val width = src.width
        val height = src.height

        val pixels = IntArray(width * height)
        src.getPixels(pixels, 0, width, 0, 0, width, height)

        for (i in pixels.indices) {
            pixels[i] = blendWithWhite(pixels[i])
        }

        // The result is a new opaque ARGB_8888 bitmap, and the source bitmap is not changed.
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888)
    }

    fun decodeDataUri(str: String ?): Bitmap? {
        // Only the second comma-separated part is decoded, as in "data:image/png;base64,payload";
        // null input or input without a comma returns null.
        val list : List<String>? = str?.split(",")
        list?.let {
            if(it.size > 1) {
                val imageBytes = Base64.decode(it.get(1), Base64.DEFAULT)
                return BitmapFactory.decodeByteArray(
                    imageBytes, 0, imageBytes.size
                )
            }
        }
        return null
    }
}
