/*
 * Each bridge entry parses its JSON argument, runs one operation on the "ide_local_data"
 * KeyValueStore and completes the handler exactly once with a JSON reply, even when parsing or the
 * store fails.
 */
package cn.melberix.android.kids.lite.bridge

import cn.melberix.android.kids.lite.utils.KeyValueStore
import org.json.JSONObject
import wendu.dsbridge.CompletionHandler

/**
 * Data the IDE page keeps on the device: save_data {"key","value"}, get_data {"key"} and
 * remove_data {"key"}. Each answers {"is_success", "result", "error_msg"}.
 */
object LocalDataBridge {

    private val store: KeyValueStore
        get() = KeyValueStore.getInstance("ide_local_data")

    @JvmStatic
    fun saveData(data: String, handler: CompletionHandler<Any?>) {
        // A missing value is stored as null, and a JSON null as the text "null" from
        // JSONObject.NULL.toString().
        answer(data, handler) { json -> store.put(json.getString("key"), json.opt("value")?.toString(), true); "" }
    }

    @JvmStatic
    fun getData(data: String, handler: CompletionHandler<Any?>) {
        answer(data, handler) { json -> store.getString(json.getString("key")) }
    }

    @JvmStatic
    fun removeData(data: String, handler: CompletionHandler<Any?>) {
        answer(data, handler) { json -> store.remove(json.getString("key")); "" }
    }

    /**
     * A missing key or malformed JSON throws inside action, so the reply becomes is_success false
     * with the exception text and an empty result.
     */
    private inline fun answer(data: String, handler: CompletionHandler<Any?>, action: (JSONObject) -> String) {
        val reply = JSONObject()
        try {
            reply.put("result", action(JSONObject(data)))
            reply.put("is_success", true)
            reply.put("error_msg", "")
        } catch (e: Exception) {
            reply.put("result", "")
            reply.put("is_success", false)
            reply.put("error_msg", e.toString())
        }
        handler.complete(reply.toString())
    }
}
