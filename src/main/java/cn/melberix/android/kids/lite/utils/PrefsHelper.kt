/*
 * Reads and writes the app's settings in a private SharedPreferences file: VIP state, a migration
 * flag, a materials-authorized flag, course package ids chosen per type, and plain boolean and
 * string values under any key. All writes use apply.
 */
package cn.melberix.android.kids.lite.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import cn.melberix.android.kids.lite.KidsApplication

@SuppressLint("CommitPrefEdits")
@Suppress("unused")
object PrefsHelper {
    /**
     * The getter fetches the preferences each time they are used, so it works only once
     * KidsApplication.get() returns non-null.
     */
    private val prefs: SharedPreferences
        get() = KidsApplication.get()!!.getSharedPreferences("melberix_kids_lite_pref", Context.MODE_PRIVATE)

    fun isVip(): Boolean {
        return prefs.getBoolean("be_vip", false)
    }

    fun isMigrated(): Boolean {
        return prefs.getBoolean("migrate", false)
    }

    fun setMigrated(flag: Boolean) {
        val edit = prefs.edit()
        edit.putBoolean("migrate", flag)
        // apply writes to disk in the background; reads made right after still see the new value
        // in memory.
        edit.apply()
    }


    fun setVip(bePro: Boolean) {
        val e = prefs.edit()
        e.putBoolean("be_vip", bePro)
        e.apply()
    }

    fun putBoolean(key: String, value: Boolean) {
        val e = prefs.edit()
        e.putBoolean(key, value)
        e.apply()
    }

    fun getBoolean(key: String, defValue: Boolean): Boolean {
        return prefs.getBoolean(key, defValue)
    }

    fun putString(key: String, value: String) {
        val e = prefs.edit()
        e.putString(key, value)
        e.apply()
    }

    /**
     * The return type is nullable though a non-null default is passed.
     */
    fun getString(key: String, defValue: String): String? {
        return prefs.getString(key, defValue)
    }

    fun isMaterialsAuthorized(): Boolean {
        return prefs.getBoolean("be_materials_authorized", false)
    }

    fun setMaterialsAuthorized(beMaterialsAuthorized: Boolean) {
        val e = prefs.edit()
        e.putBoolean("be_materials_authorized", beMaterialsAuthorized)
        e.apply()
    }

    /**
     * Each type has its own key, e.g. type 2 uses selected_course_package_id_by_type2; 0 is
     * returned when nothing was stored.
     */
    fun getSelectedCoursePackageId(type: Int): Long {
        return prefs.getLong("selected_course_package_id_by_type$type", 0L)
    }

    fun setSelectedCoursePackageId(type: Int, packageId: Long) {
        val e = prefs.edit()
        e.putLong("selected_course_package_id_by_type$type", packageId)
        e.apply()
    }
}
