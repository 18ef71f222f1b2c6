package com.melberix.liu.block.bean

/**
 * The IDE page's write_file request: path/fileName gets data, as text for a .bcm file and as
 * Base64 otherwise.
 */
data class WriteFileBean(val path: String = "", val fileName: String = "", val data: String = "")
