package com.melberix.healthmanager.timer

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import com.melberix.healthmanager.HealthHelper
import com.melberix.healthmanager.HealthManager

/**
 * Counts the time spent in the app while enabled; each time the interval is used up it shows one
 * of the eye-health tips and starts counting again. Pausing keeps the time counted so far.
 */
object HealthTimer {
    private val handler = Handler(Looper.getMainLooper())
    private var usedMillis = 0L
    private var startedAt = 0L
    private var running = false
    private var tipIndex = 0

    private val tick = Runnable { onIntervalReached() }

    fun start() {
        if (running || !HealthManager.isEnabled()) return
        running = true
        startedAt = SystemClock.uptimeMillis()
        handler.postDelayed(tick, (intervalMillis() - usedMillis).coerceAtLeast(0L))
    }

    fun pause() {
        if (!running) return
        running = false
        usedMillis += SystemClock.uptimeMillis() - startedAt
        handler.removeCallbacks(tick)
    }

    fun reset() {
        handler.removeCallbacks(tick)
        usedMillis = 0L
        if (running) {
            startedAt = SystemClock.uptimeMillis()
            handler.postDelayed(tick, intervalMillis())
        }
    }

    private fun intervalMillis(): Long = HealthManager.getInterval() * 1000L

    private fun onIntervalReached() {
        val tips = HealthHelper.getTipList()
        val app = HealthManager.getApplication()
        if (tips.isNotEmpty() && app != null) {
            android.widget.Toast.makeText(app, tips[tipIndex++ % tips.size], android.widget.Toast.LENGTH_LONG).show()
        }
        usedMillis = 0L
        startedAt = SystemClock.uptimeMillis()
        if (running) handler.postDelayed(tick, intervalMillis())
    }
}
