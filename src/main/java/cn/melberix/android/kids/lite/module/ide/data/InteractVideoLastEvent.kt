package cn.melberix.android.kids.lite.module.ide.data

/**
 * Posted when an interactive video of the course starts, so that the course's screens know it was
 * the last one watched.
 */
data class InteractVideoLastEvent(val courseId: Long)
