package cn.melberix.android.kids.lite.module.course.model

/**
 * 环节解锁状态。包括：是否已解锁
 */
data class LinkUnlockStatus(
        var unlock: Boolean
)
