/*
 * Strings and flags go through SharedPreferences with apply, which writes in the background;
 * objects go through LocalStorage under keys prefixed with OBJECT_PREFIX, so they stay apart from
 * other LocalStorage keys.
 */
package cn.melberix.android.kids.lite.common.display

import android.content.Context
import android.content.SharedPreferences
import data.storage.local.LocalStorage

/**
 * Small values the screens hand each other (the current link name, guide flags) in the "kids_cache"
 * preferences, and whole objects (study time) through LocalStorage.
 */
object CacheUtils {

    private const val OBJECT_PREFIX = "cache_utils:"

    /**
     * The preferences are fetched on every access, so AppContextProvider must be initialised
     * before the first call.
     */
    private val prefs: SharedPreferences
        get() = AppContextProvider.getContext().getSharedPreferences("kids_cache", Context.MODE_PRIVATE)

    @JvmStatic
    fun getString(key: String, defValue: String): String {
        // putString(key, null) removes the key in SharedPreferences, so the next read returns
        // defValue.
        return prefs.getString(key, defValue) ?: defValue
    }

    @JvmStatic
    fun getStringValue(key: String, defValue: String): String = getString(key, defValue)

    @JvmStatic
    fun putString(key: String, value: String?) {
        prefs.edit().putString(key, value).apply()
    }

    @JvmStatic
    fun getBoolean(key: String, defValue: Boolean): Boolean {
        return prefs.getBoolean(key, defValue)
    }

    @JvmStatic
    fun putBoolean(key: String, value: Boolean) {
        prefs.edit().putBoolean(key, value).apply()
    }

    @JvmStatic
    fun readObject(key: String): Any? = LocalStorage.get(OBJECT_PREFIX + key)

    @JvmStatic
    fun saveObject(key: String, value: Any?) {
        LocalStorage.put(OBJECT_PREFIX + key, value)
    }
}
