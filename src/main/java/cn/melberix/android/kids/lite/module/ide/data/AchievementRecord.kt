package cn.melberix.android.kids.lite.module.ide.data

import com.google.gson.Gson

/**
 * The locally kept part of an achievement count and when its window started.
 */
data class AchievementRecord(
    var type: String,
    var num: Long,
    var timeStamp: Long,
) {
    fun toJson(): String = Gson().toJson(this)

    companion object {
        @JvmStatic
        fun fromJson(json: String): AchievementRecord = Gson().fromJson(json, AchievementRecord::class.java)
    }
}
