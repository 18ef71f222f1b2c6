package cn.melberix.android.kids.lite.utils

import android.content.Context
import java.io.File

/**
 * Files an activity makes for its own use, such as the photo the camera writes for the art work.
 */
object FileUtil {

    /**
     * Creates (empty) dir/name in the app's external files folder, or in its files folder when
     * there is no external storage.
     */
    @JvmStatic
    fun createFile(context: Context, dir: String, name: String): File {
        val folder = context.getExternalFilesDir(dir) ?: File(context.filesDir, dir)
        folder.mkdirs()
        val file = File(folder, name)
        if (!file.exists()) file.createNewFile()
        return file
    }
}
