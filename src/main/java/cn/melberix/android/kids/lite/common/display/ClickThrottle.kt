package cn.melberix.android.kids.lite.common.display

import android.os.SystemClock

/**
 * Drops a tap that follows the previous accepted one too closely.
 */
object ClickThrottle {
    private var lastClickTime = 0L

    /** True when less than [interval] ms passed since the last accepted click (a clock that went back, as in a new process, is no fast click). */
    @JvmStatic
    @JvmOverloads
    fun isFastClick(interval: Long = 500L): Boolean {
        val now = SystemClock.elapsedRealtime()
        if (lastClickTime != 0L && now - lastClickTime in 0 until interval) return true
        lastClickTime = now
        return false
    }
}
