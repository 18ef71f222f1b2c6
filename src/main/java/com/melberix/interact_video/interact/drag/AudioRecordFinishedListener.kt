package com.melberix.interact_video.interact.drag

/**
 * Called when an audio-record node has finished (answered, skipped or out of tries).
 */
interface AudioRecordFinishedListener {
    fun onRecordFinished()
}
