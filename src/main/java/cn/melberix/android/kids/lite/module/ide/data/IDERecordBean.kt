package cn.melberix.android.kids.lite.module.ide.data

/**
 * An achievement count reported to the server: type is STUDY, CODE or WORK, num how many.
 */
data class IDERecordBean(
    var type: String,
    var num: Long,
    var workId: String,
)
