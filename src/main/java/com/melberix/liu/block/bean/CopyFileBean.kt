package com.melberix.liu.block.bean

/**
 * The IDE page's copy_file request: copy src/fileName to dest/fileName.
 */
data class CopyFileBean(val src: String = "", val dest: String = "", val fileName: String = "")
