/*
 * Plain data holder for four Long IDs: package, term, chapter and config.
 */
package cn.melberix.android.kids.lite.module.course.model

data class SaveGetEggRecordReq(
        val packageId: Long,
        val termId: Long,
        val chapterId: Long,
        val configId: Long
)
