/*
 * One shared recorder writes AAC audio into a fixed file in the app's cache folder, so each new
 * recording replaces the last. While it records, a main-thread handler polls the peak amplitude
 * every 200 ms, and a second task ends the recording at its time limit. end() cancels both tasks
 * and releases the recorder, and every entry point calls it first.
 */
package com.melberix.interact_video.recorder.utils

import android.media.MediaRecorder
import android.os.Handler
import android.os.Looper
import com.melberix.interact_video.core.config.InteractVideoConfig
import com.melberix.interact_video.recorder.listener.AudioRecordListener
import java.io.File
import kotlin.math.log10

/**
 * Records the microphone into one file: setMaxDuration starts a recording of at most that many
 * seconds, reporting the level as it goes; stop discards it, reset ends it keeping the file.
 */
class RecordManager private constructor() {
    var path: String? = null
        private set
    private var recorder: MediaRecorder? = null
    private var listener: AudioRecordListener? = null
    private val handler = Handler(Looper.getMainLooper())
    private val levelTask = object : Runnable {
        override fun run() {
            val r = recorder ?: return
            val amplitude = try { r.maxAmplitude } catch (e: Exception) { 0 }
            // The peak is reported as 20·log10: an amplitude of 1000 gives 60.0, and 0 gives 0.0
            // instead of negative infinity.
            listener?.onMicVolume(if (amplitude > 0) 20 * log10(amplitude.toDouble()) else 0.0)
            handler.postDelayed(this, LEVEL_INTERVAL)
        }
    }
    private val finishTask = Runnable {
        if (recorder != null) {
            // end() closes the file before the listener is given its path.
            end()
            path?.let { listener?.onRecordFinished(it) }
        }
    }

    fun setRecordListener(listener: AudioRecordListener?) {
        this.listener = listener
    }

    fun setMaxDuration(seconds: Int) {
        end()
        // Without an app context nothing starts and the listener is not called.
        val dir = InteractVideoConfig.appContext?.cacheDir ?: return
        val file = File(dir, "interact_record.m4a")
        val r = MediaRecorder()
        try {
            r.setAudioSource(MediaRecorder.AudioSource.MIC)
            r.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            r.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            r.setOutputFile(file.absolutePath)
            r.prepare()
            r.start()
        } catch (e: Exception) {
            r.release()
            // A failed start is reported as an unsaved stop with an error.
            listener?.onStopRecording(false, true)
            return
        }
        recorder = r
        path = file.absolutePath
        listener?.onStartRecording(seconds)
        handler.post(levelTask)
        handler.postDelayed(finishTask, seconds * 1000L)
    }

    /** Ends the recording, keeping the file at path. */
    fun reset() {
        end()
    }

    /** Ends the recording and drops its file. */
    fun stop() {
        end()
        path?.let { File(it).delete() }
    }

    private fun end() {
        handler.removeCallbacks(levelTask)
        handler.removeCallbacks(finishTask)
        recorder?.let {
            try {
                // MediaRecorder.stop throws when no usable data was recorded, such as right after
                // start; the exception is swallowed so release still runs.
                it.stop()
            } catch (ignored: Exception) {
            }
            it.release()
        }
        recorder = null
    }

    companion object {
        private const val LEVEL_INTERVAL = 200L

        @JvmStatic
        val instance: RecordManager by lazy { RecordManager() }
    }
}
