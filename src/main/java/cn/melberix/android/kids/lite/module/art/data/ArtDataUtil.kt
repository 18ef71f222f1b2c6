package cn.melberix.android.kids.lite.module.art.data

import cn.melberix.android.kids.lite.utils.KeyValueStore
import org.json.JSONObject

/**
 * Remembers which local files were already uploaded (qiniuMap: local key to remote url) and where
 * each remote picture is stored locally (urlMap: remote url to local path). Both maps are kept in
 * KeyValueStore so they outlive the process.
 */
object ArtDataUtil {
    private const val KEY_QINIU_MAP = "art_qiniu_url_map"
    private const val KEY_URL_PATH_MAP = "art_url_path_map"

    val qiniuMap: MutableMap<String, String> by lazy { load(KEY_QINIU_MAP) }
    val urlMap: MutableMap<String, String> by lazy { load(KEY_URL_PATH_MAP) }

    fun getOriginUrlMap(): Map<String, String> = urlMap

    fun getUrlPathMap(): MutableMap<String, String> = urlMap

    fun putQiniuUrl(key: String, url: String) {
        synchronized(this) {
            qiniuMap[key] = url
            save(KEY_QINIU_MAP, qiniuMap)
        }
    }

    fun putUrlLocalPath(url: String, path: String) {
        synchronized(this) {
            urlMap[url] = path
            save(KEY_URL_PATH_MAP, urlMap)
        }
    }

    fun saveUrlPathMap(map: Map<String, String>) {
        synchronized(this) {
            if (map !== urlMap) urlMap.putAll(map)
            save(KEY_URL_PATH_MAP, urlMap)
        }
    }

    private fun load(key: String): MutableMap<String, String> {
        val map = HashMap<String, String>()
        val text = KeyValueStore.getInstance().getString(key)
        if (text.isNotEmpty()) {
            try {
                val json = JSONObject(text)
                json.keys().forEach { map[it] = json.getString(it) }
            } catch (e: Exception) {
                KeyValueStore.getInstance().remove(key)
            }
        }
        return map
    }

    private fun save(key: String, map: Map<String, String>) {
        KeyValueStore.getInstance().putString(key, JSONObject(map).toString())
    }
}
