package cn.melberix.android.kids.lite.utils

import android.content.Context
import android.content.SharedPreferences
import cn.melberix.android.kids.lite.common.display.AppContextProvider

/**
 * A named key-value store kept in the app's preferences: the default store, or one per name (for
 * example one per user for the maths link records).
 */
class KeyValueStore private constructor(name: String) {

    private val prefs: SharedPreferences =
        AppContextProvider.getContext().getSharedPreferences(name, Context.MODE_PRIVATE)

    fun getString(key: String): String = getString(key, "")

    fun getString(key: String, defValue: String): String {
        return prefs.getString(key, defValue) ?: defValue
    }

    fun putString(key: String, value: String?) {
        prefs.edit().putString(key, value).apply()
    }

    /**
     * Stores the value as text (a Boolean as a Boolean); sync writes it to disk before returning.
     */
    @JvmOverloads
    fun put(key: String, value: Any?, sync: Boolean = false) {
        val editor = prefs.edit()
        when (value) {
            null -> editor.remove(key)
            is Boolean -> editor.putBoolean(key, value)
            else -> editor.putString(key, value.toString())
        }
        if (sync) editor.commit() else editor.apply()
    }

    fun getBoolean(key: String, defValue: Boolean): Boolean {
        return prefs.getBoolean(key, defValue)
    }

    fun putBoolean(key: String, value: Boolean) {
        prefs.edit().putBoolean(key, value).apply()
    }

    fun remove(key: String) {
        prefs.edit().remove(key).apply()
    }

    fun clear() {
        prefs.edit().clear().apply()
    }

    companion object {
        private const val DEFAULT_NAME = "kids_key_value"
        private val stores = HashMap<String, KeyValueStore>()

        @JvmStatic
        fun getInstance(): KeyValueStore = getInstance(DEFAULT_NAME)

        @JvmStatic
        fun getInstance(name: String): KeyValueStore {
            synchronized(stores) {
                return stores.getOrPut(name) { KeyValueStore(name) }
            }
        }

        @JvmStatic
        fun getStore(name: String): KeyValueStore = getInstance(name)

        @JvmStatic
        fun of(name: String): KeyValueStore = getInstance(name)
    }
}
