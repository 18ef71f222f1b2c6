/*
 * Asset and image file helpers on top of the base display FileUtils. copyAssets mirrors an asset
 * path, file or folder tree, to a target path, and saveBitmap writes a Bitmap as a JPEG into a
 * kids folder under external storage.
 */
package cn.melberix.android.kids.lite.utils

import android.content.Context
import android.graphics.Bitmap
import android.os.Environment
import cn.melberix.android.kids.lite.common.display.FileUtils as BaseFileUtils
import java.io.File
import java.io.FileOutputStream

class FileUtils : BaseFileUtils() {

    companion object {

        fun copyAssets(context: Context, oldPath: String, newPath: String): Boolean {
            val children = context.assets.list(oldPath)
            // AssetManager.list returns no children for a plain file, which is how a file is told
            // apart from a directory here.
            if (children == null || children.isEmpty()) {
                // 如果是一个文件
                val file = BaseFileUtils.createFile(newPath)
                val `is` = context.assets.open(oldPath)
                val fos = FileOutputStream(file)
                val buffer = ByteArray(1024)
                var len: Int
                while (-1 != `is`.read(buffer).also { len = it }) {
                    fos.write(buffer, 0, len)
                }
                fos.flush()
                `is`.close()
                fos.close()
            } else {
                // 如果是一个目录
                for (child in children) {
                    // Recurses with matching relative paths so the folder tree is copied as is.
                    copyAssets(context, "$oldPath/$child", "$newPath/$child")
                }
            }
            // True is returned on every path that finishes; an I/O error is thrown instead.
            return true
        }


        fun saveBitmap(finalBitmap: Bitmap): String {
            // The file is named by the current time in milliseconds, so each call writes a new
            // file.
            val generator: String = Environment.getExternalStorageDirectory().toString() + "/kids/" + System.currentTimeMillis() + ".jpg"
            val file = File(generator)
            val parent = File(file.parent)
            if (!parent.exists()) {
                parent.mkdirs()
            }
            if (file.exists()) {
                file.delete()
            }
            val out = FileOutputStream(file)
            // The name built above ends in .jpg, so the JPEG branch is taken, at quality 75.
            if (generator.contains(".jpg")) {
                finalBitmap.compress(Bitmap.CompressFormat.JPEG, 75, out)
            } else {
                finalBitmap.compress(Bitmap.CompressFormat.WEBP, 75, out)
            }
            out.flush()
            out.close()
            // The bitmap is recycled after saving, so callers must not draw or reuse it
            // afterwards.
            if (!finalBitmap.isRecycled) {
                finalBitmap.recycle()
            }
            return file.absolutePath
        }
    }
}
