package cn.melberix.android.kids.lite.common.display

import java.io.File

/**
 * Checks made before removing files.
 */
object FileCheck {

    /**
     * True when the file exists and its folder can be written, so that the file can be removed.
     */
    @JvmStatic
    fun isRemovable(file: File, parent: File?): Boolean {
        return file.exists() && parent != null && parent.canWrite()
    }
}
