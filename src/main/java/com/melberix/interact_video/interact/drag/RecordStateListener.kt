package com.melberix.interact_video.interact.drag

/**
 * Told when recording starts (true) or stops (false), so the host can pause or resume its sound.
 */
interface RecordStateListener {
    fun onStateChanged(recording: Boolean)
}
