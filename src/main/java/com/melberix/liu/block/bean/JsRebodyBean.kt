package com.melberix.liu.block.bean

/** The page's answer to a native request. */
class JsRebodyBean {
    var is_success: Boolean = false
    var error_msg: String? = null
}
