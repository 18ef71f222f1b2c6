package cn.melberix.android.kids.lite.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.ExifInterface
import cn.melberix.android.kids.lite.common.display.MathPaths
import java.io.File
import java.io.FileOutputStream

/**
 * Prepares art pictures for upload: shrinks a photo so its longer side is at most MAX_SIDE, and
 * writes bitmaps as JPEG files under the art folder.
 */
object BitmapUtil {
    private const val MAX_SIDE = 1600

    /** EXIF orientation of the image at path (3, 6 or 8 when it is turned), 0 when unknown. */
    @JvmStatic
    fun getImageOrientation(path: String?): Int {
        if (path.isNullOrEmpty()) return 0
        return try {
            ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
        } catch (e: Exception) {
            0
        }
    }

    /**
     * Decodes the image at path at a reduced sample size and writes it to a new file; returns the
     * new path, or the original path when it cannot be decoded.
     */
    @JvmStatic
    fun compressBitmapFromPathString(path: String?): String {
        if (path.isNullOrEmpty()) return ""
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(path, options)
        var sample = 1
        while (options.outWidth / sample > MAX_SIDE || options.outHeight / sample > MAX_SIDE) sample *= 2
        options.inJustDecodeBounds = false
        options.inSampleSize = sample
        val bitmap = BitmapFactory.decodeFile(path, options) ?: return path
        val out = writeJpeg(bitmap, true) ?: return path
        val orientation = getImageOrientation(path)
        if (orientation != 0) {
            try {
                val exif = ExifInterface(out)
                exif.setAttribute(ExifInterface.TAG_ORIENTATION, orientation.toString())
                exif.saveAttributes()
            } catch (e: Exception) {
            }
        }
        return out
    }

    /** Writes the bitmap as a JPEG file and returns its path, or null for a null bitmap. */
    @JvmStatic
    fun compressImageFromPath(bitmap: Bitmap?, recycle: Boolean): String? {
        bitmap ?: return null
        return writeJpeg(bitmap, recycle)
    }

    private fun writeJpeg(bitmap: Bitmap, recycle: Boolean): String? {
        val dir = File(MathPaths.getArtPath())
        if (!dir.exists()) dir.mkdirs()
        val file = File(dir, "${System.currentTimeMillis()}_${System.nanoTime() % 100000}.jpg")
        return try {
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            file.absolutePath
        } catch (e: Exception) {
            null
        } finally {
            if (recycle) bitmap.recycle()
        }
    }
}
