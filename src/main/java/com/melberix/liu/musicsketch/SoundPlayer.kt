/*
 * Builds each note as a sine tone in memory and plays it on its own AudioTrack on a pool thread.
 * play(String) sounds one note for 300 ms. play(MusicListPlayInfo) runs a whole list as one task,
 * kept in playing under its play_id so that stop or release can interrupt it. frequencyOf turns a
 * name into a frequency. A rest sleeps for its duration so the list keeps time.
 */
package com.melberix.liu.musicsketch

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioFormat
import android.media.AudioTrack
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.Future
import java.util.concurrent.FutureTask
import android.util.Log
import kotlin.math.PI
import kotlin.math.pow
import kotlin.math.sin

/**
 * Plays the music board's notes as short tones. A note name is an instrument followed by a pitch
 * such as "pianoC4" or "xylophoneF#5", or by a key of the board, "piano1" to "piano8"; a name
 * without a pitch, or key 0, is a rest.
 */
class SoundPlayer private constructor() {

    private val executor = Executors.newCachedThreadPool()
    private val playing = ConcurrentHashMap<String, Future<*>>()

    fun play(name: String?) {
        // A single tone is not kept in playing, so stop and release cannot cut it short.
        executor.execute { playTone(name, 300) }
    }

    fun play(info: MusicListPlayInfo?) {
        val id = info?.play_id ?: return
        // A new list under the same play_id replaces one that is still playing.
        stop(id)
        // lateinit lets the task's own body refer to the task when it removes itself.
        lateinit var task: FutureTask<Unit>
        task = FutureTask<Unit> {
            for (note in info.notes.orEmpty()) {
                // cancel(true) interrupts this thread, and playTone restores the interrupt flag,
                // so the loop stops before the next note.
                if (Thread.currentThread().isInterrupted) break
                // The instrument is put before each note: instrument "piano" and note "5" play
                // "piano5", which is key 5, G4.
                playTone((info.instrument ?: "") + note, info.duration)
            }
            // The two-argument remove drops the entry only while it is still this task, not a
            // newer task started under the same id.
            playing.remove(id, task)
        }
        // The task is stored before it is executed, so its removal at the end cannot run before it
        // is stored.
        playing[id] = task
        executor.execute(task)
    }

    fun stop(id: String?) {
        playing.remove(id ?: return)?.cancel(true)
    }

    fun release() {
        playing.values.forEach { it.cancel(true) }
        playing.clear()
    }

    private fun playTone(name: String?, durationMs: Long) {
        val frequency = frequencyOf(name)
        if (frequency == null) {
            try { Thread.sleep(durationMs) } catch (e: InterruptedException) { Thread.currentThread().interrupt() }
            return
        }
        // At 22050 samples per second, 300 ms gives 6615 samples. A zero duration still keeps one
        // sample.
        val samples = (SAMPLE_RATE * durationMs / 1000).toInt().coerceAtLeast(1)
        // A sine at half of full scale fades linearly towards silence over the tone.
        val buffer = ShortArray(samples) { i ->
            val fade = 1.0 - i.toDouble() / samples
            (sin(2 * PI * frequency * i / SAMPLE_RATE) * fade * Short.MAX_VALUE * 0.5).toInt().toShort()
        }
        var track: AudioTrack? = null
        try {
            track = AudioTrack.Builder()
                .setAudioAttributes(AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME).build())
                .setAudioFormat(AudioFormat.Builder().setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                    .setSampleRate(SAMPLE_RATE).setChannelMask(AudioFormat.CHANNEL_OUT_MONO).build())
                .setBufferSizeInBytes(samples * 2)
                .setTransferMode(AudioTrack.MODE_STATIC)
                .build()
            // In static mode the whole tone is written before play. The buffer holds 2 bytes for
            // each 16-bit sample.
            track.write(buffer, 0, samples)
            track.play()
            // Sleeping for the tone's length keeps the track alive while it plays, before finally
            // releases it.
            Thread.sleep(durationMs)
        } catch (e: InterruptedException) {
            Thread.currentThread().interrupt()
        } catch (e: Exception) {
            Log.w("SoundPlayer", "Could not play tone $name", e)
            // A tone that fails to play still takes its time, so a list keeps its rhythm.
            try { Thread.sleep(durationMs) } catch (ie: InterruptedException) { Thread.currentThread().interrupt() }
        } finally {
            track?.release()
        }
    }

    companion object {
        private const val SAMPLE_RATE = 22050
        private val NOTES = listOf("C", "C#", "D", "D#", "E", "F", "F#", "G", "G#", "A", "A#", "B")
        private val PITCH = Regex("([A-G]#?)(\\d)$")

        @Volatile
        private var instance: SoundPlayer? = null

        @JvmStatic
        fun getInstance(context: Context?): SoundPlayer =
            instance ?: synchronized(this) { instance ?: SoundPlayer().also { instance = it } }

        /** The music board's keys 1 to 8: C major from C4 up to C5 (0 is a rest). */
        private val DEGREE = Regex("[a-z](\\d)$")
        private val SCALE = listOf("C4", "D4", "E4", "F4", "G4", "A4", "B4", "C5")

        /** Equal temperament, A4 = 440 Hz; null for a rest. */
        fun frequencyOf(name: String?): Double? {
            // Key names are tried first. "piano5" ends in a lower-case letter and a digit, which
            // gives key 5. "pianoC4" and "xylophoneF#5" do not match and fall through to PITCH.
            val degree = DEGREE.find(name ?: return null)?.groupValues?.get(1)?.toInt()
            // Keys 1 to 8 map onto SCALE. Key 0 or 9 is a rest.
            if (degree != null) return if (degree in 1..8) frequencyOf(SCALE[degree - 1]) else null
            // A name in neither form, such as "piano", is a rest.
            val match = PITCH.find(name) ?: return null
            // Semitones are counted as in MIDI: C4 is 0 + 5 * 12 = 60, and A4 is 69, which gives
            // 440 Hz. C4 comes to about 261.6 Hz.
            val semitone = NOTES.indexOf(match.groupValues[1]) + (match.groupValues[2].toInt() + 1) * 12
            return 440.0 * 2.0.pow((semitone - 69) / 12.0)
        }
    }
}
