package com.melberix.orimagi_robot.audio

import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import android.os.Handler
import com.melberix.orimagi_robot.AppLogger
import kotlin.math.log10

/**
 * Reads the microphone on its own thread and sends the loudness of each buffer, in decibels as a
 * Double, to the handler as message 0.
 */
class AudioRecorder(private val name: String) {
    @Volatile
    private var running = false
    @Volatile
    private var generation = 0
    private var audioRecord: AudioRecord? = null

    fun start(audioRecord: AudioRecord?, handler: Handler, onStarted: () -> Unit) {
        if (running || audioRecord == null || audioRecord.state != AudioRecord.STATE_INITIALIZED) return
        try {
            audioRecord.startRecording()
        } catch (e: IllegalStateException) {
            AppLogger.logError("$name start ${e.message}")
            return
        }
        this.audioRecord = audioRecord
        running = true
        val myGeneration = ++generation
        onStarted()
        Thread({
            val buffer = ShortArray(BUFFER_SIZE)
            while (running && generation == myGeneration) {
                val read = audioRecord.read(buffer, 0, buffer.size)
                if (read < 0 || generation != myGeneration) break
                if (read == 0) continue
                var sum = 0.0
                for (i in 0 until read) sum += buffer[i].toDouble() * buffer[i]
                val mean = sum / read
                if (mean > 0) handler.obtainMessage(0, 10 * log10(mean)).sendToTarget()
            }
        }, name).start()
    }

    /** Stops reading; the AudioRecord keeps recording and can be handed to start again. */
    fun pause() {
        running = false
    }

    fun stop() {
        running = false
        try {
            audioRecord?.takeIf { it.recordingState == AudioRecord.RECORDSTATE_RECORDING }?.stop()
        } catch (e: IllegalStateException) {
            AppLogger.logError("$name stop ${e.message}")
        }
    }

    /** The AudioRecord belongs to the caller, who releases it. */
    fun release() {
        stop()
        audioRecord = null
    }

    companion object {
        private const val SAMPLE_RATE = 8000
        private const val BUFFER_SIZE = 1024

        /** Null when the microphone cannot be opened, for example without the permission. */
        fun createAudioRecord(): AudioRecord? = try {
            val minSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT)
            AudioRecord(
                MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, maxOf(minSize, BUFFER_SIZE * 2)
            )
        } catch (e: Exception) {
            AppLogger.logError("audio record ${e.message}")
            null
        }
    }
}
