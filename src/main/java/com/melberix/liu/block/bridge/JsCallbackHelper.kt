package com.melberix.liu.block.bridge

import com.melberix.liu.block.utils.JsonMapUtil
import wendu.dsbridge.CompletionHandler

object JsCallbackHelper {

    /** Completes a page call with {key: value} as JSON text. */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun complete(handler: CompletionHandler<*>?, key: String, value: Any?) {
        (handler as? CompletionHandler<Any?>)?.complete(JsonMapUtil.getJson(key, value).toString())
    }
}
