package data.storage.local

import cn.melberix.android.kids.lite.common.display.AppContextProvider
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File
import java.security.MessageDigest

/**
 * Objects kept by key across restarts: each one is written as JSON with its class name to a file
 * under filesDir/local_storage, and read back as the same class.
 */
object LocalStorage {

    private val gson = Gson()
    private val memory = HashMap<String, Any>()

    @JvmStatic
    fun get(key: String): Any? {
        synchronized(memory) {
            memory[key]?.let { return it }
            val file = fileOf(key)
            if (!file.isFile) return null
            return try {
                val json = JsonParser.parseString(file.readText(Charsets.UTF_8)).asJsonObject
                val value = gson.fromJson(json.get("data"), Class.forName(json.get("type").asString))
                value?.also { memory[key] = it }
            } catch (e: Exception) {
                null
            }
        }
    }

    /**
     * Stores the value under the key; null removes it.
     */
    @JvmStatic
    fun put(key: String, value: Any?) {
        synchronized(memory) {
            val file = fileOf(key)
            if (value == null) {
                memory.remove(key)
                file.delete()
                return
            }
            memory[key] = value
            val json = JsonObject()
            json.addProperty("type", value.javaClass.name)
            json.add("data", gson.toJsonTree(value))
            file.parentFile?.mkdirs()
            file.writeText(json.toString(), Charsets.UTF_8)
        }
    }

    private fun fileOf(key: String): File {
        val digest = MessageDigest.getInstance("MD5").digest(key.toByteArray(Charsets.UTF_8))
        val name = digest.joinToString("") { "%02x".format(it) }
        return File(AppContextProvider.getContext().filesDir, "local_storage/$name.json")
    }
}
