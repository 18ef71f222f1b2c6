package cn.melberix.android.kids.lite.common.preference

import android.content.Context
import cn.melberix.android.kids.lite.common.display.AppContextProvider

/**
 * Flags kept in a named preferences file, such as the "guide" file that remembers which first-time
 * guides were shown.
 */
object PreferenceUtils {

    @JvmStatic
    @JvmOverloads
    fun getBoolean(context: Context?, name: String, key: String, defValue: Boolean = false): Boolean {
        return prefs(context, name).getBoolean(key, defValue)
    }

    @JvmStatic
    fun putBoolean(context: Context?, name: String, key: String, value: Boolean) {
        prefs(context, name).edit().putBoolean(key, value).apply()
    }

    private fun prefs(context: Context?, name: String) =
        (context ?: AppContextProvider.getContext()).getSharedPreferences(name, Context.MODE_PRIVATE)
}
