package com.melberix.liu.block.bean

import org.json.JSONObject

/** The request the page's native_call_sync / native_call_async handlers receive: {method, data}. */
class JsRequestBean(val method: String, val data: Any?) {
    override fun toString(): String =
        JSONObject().put("method", method).put("data", data ?: "").toString()
}
