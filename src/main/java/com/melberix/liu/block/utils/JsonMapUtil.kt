package com.melberix.liu.block.utils

import android.app.Activity
import org.json.JSONObject

/**
 * Builds the JSON objects that go to and from the IDE page from alternating key / value pairs.
 */
object JsonMapUtil {

    @JvmStatic
    fun getJson(vararg keyValues: Any?): JSONObject {
        val json = JSONObject()
        var i = 0
        while (i + 1 < keyValues.size) {
            json.put(keyValues[i].toString(), keyValues[i + 1] ?: JSONObject.NULL)
            i += 2
        }
        return json
    }

    @JvmStatic
    fun of(vararg keyValues: Any?): JSONObject = getJson(*keyValues)

    @JvmStatic
    fun toJson(vararg keyValues: Any?): JSONObject = getJson(*keyValues)

    @JvmStatic
    fun build(vararg keyValues: Any?): JSONObject = getJson(*keyValues)

    /** Nothing is held per activity: kept for the IDE shell's clean-up call. */
    @JvmStatic
    fun release(activity: Activity?) {
    }
}

fun getJson(vararg keyValues: Any?): JSONObject = JsonMapUtil.getJson(*keyValues)
