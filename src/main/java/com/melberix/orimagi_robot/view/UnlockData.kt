package com.melberix.orimagi_robot.view

/**
 * One handle mode: its icon, the icon shown while locked, its animation and its position.
 */
data class UnlockData(
    var isLocked: Boolean,
    val iconRes: Int,
    val lockedIconRes: Int,
    val lottiePath: String,
    val index: Int
)
