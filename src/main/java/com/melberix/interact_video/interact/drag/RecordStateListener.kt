package com.melberix.interact_video.interact.drag

/**
 * Told whether the video is active (true) or hidden (false), so an audio-record node records or stops.
 */
interface RecordStateListener {
    fun onStateChanged(recording: Boolean)
}
