package com.melberix.interact_video.extensions

import android.os.SystemClock
import android.view.View

private const val CLICK_TRIGGER_INTERVAL = 600L

/**
 * Click listener that drops a click coming within CLICK_TRIGGER_INTERVAL ms of the last one taken.
 */
fun <T : View> T.clickWithTrigger(block: (T) -> Unit) {
    var lastClickTime = 0L
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        if (now - lastClickTime >= CLICK_TRIGGER_INTERVAL) {
            lastClickTime = now
            @Suppress("UNCHECKED_CAST")
            block(it as T)
        }
    }
}
