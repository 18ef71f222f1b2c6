/*
 * Lets a screen follow a recording from its start to its finished file, including level updates
 * and failed starts.
 */
package com.melberix.interact_video.recorder.listener

/**
 * Events of one microphone recording.
 */
interface AudioRecordListener {
    fun onStartRecording(recordTime: Int)

    fun onStopRecording(isSave: Boolean, recordError: Boolean)

    fun onMicVolume(db: Double)

    fun onRecordFinished(filePath: String)
}
