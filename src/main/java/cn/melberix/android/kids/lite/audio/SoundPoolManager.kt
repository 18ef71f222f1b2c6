/*
 * One process-wide SoundPool with up to five streams plays the effects; soundIds maps each raw
 * resource to its sample id, loadedIds holds samples whose load succeeded, and pendingVolumes
 * holds a volume for samples asked for while still loading.
 */
package cn.melberix.android.kids.lite.audio

import android.content.Context
import android.media.AudioAttributes
import android.media.SoundPool
import android.util.Log
import androidx.annotation.RawRes
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import cn.melberix.android.kids.lite.common.display.AppContextProvider

/**
 * Short sound effects (clicks, rewards) played through one SoundPool. Each raw resource is loaded
 * once; a sound asked for before its load completes plays as soon as it is loaded. Observing a
 * lifecycle pauses the sounds while that screen is paused.
 */
class SoundPoolManager private constructor(context: Context) : LifecycleEventObserver {

    private val appContext: Context = context.applicationContext ?: context
    private val soundIds = HashMap<Int, Int>()
    private val loadedIds = HashSet<Int>()
    private val pendingVolumes = HashMap<Int, Float>()
    private val soundPool: SoundPool = SoundPool.Builder()
        .setMaxStreams(MAX_STREAMS)
        .setAudioAttributes(
            AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build()
        )
        .build()

    init {
        // Status 0 means the load succeeded and the queued play starts now; on failure the queued
        // play is dropped and the sample never enters loadedIds, so later requests for it are only
        // queued.
        soundPool.setOnLoadCompleteListener { pool, sampleId, status ->
            if (status == 0) {
                loadedIds.add(sampleId)
                pendingVolumes.remove(sampleId)?.let { pool.play(sampleId, it, it, 1, 0, 1f) }
            } else {
                pendingVolumes.remove(sampleId)
            }
        }
    }

    fun play(@RawRes resId: Int) {
        playWithVolume(resId, 1f)
    }

    fun playWithVolume(@RawRes resId: Int, volume: Float) {
        // getOrPut also caches a failed load as 0, so that resource is never loaded again and the
        // next line returns at once.
        val soundId = soundIds.getOrPut(resId) { load(resId) }
        if (soundId == 0) return
        // Volume is clamped to 0..1, e.g. 1.5 plays at 1 and -0.2 at 0.
        val v = volume.coerceIn(0f, 1f)
        if (soundId in loadedIds) {
            soundPool.play(soundId, v, v, 1, 0, 1f)
        } else {
            // Only the latest volume is kept, so three plays before the load completes give one
            // playback.
            pendingVolumes[soundId] = v
        }
    }

    private fun load(@RawRes resId: Int): Int {
        return try {
            soundPool.load(appContext, resId, 1)
        } catch (e: Exception) {
            Log.w(TAG, "cannot load sound $resId", e)
            0
        }
    }

    /**
     * autoPause and autoResume act on every stream of the pool, not only those started for this
     * lifecycle owner.
     */
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_PAUSE -> soundPool.autoPause()
            Lifecycle.Event.ON_RESUME -> soundPool.autoResume()
            else -> {}
        }
    }

    companion object {
        private const val TAG = "SoundPoolManager"
        private const val MAX_STREAMS = 5

        /**
         * lazy is synchronized by default, so the first caller creates the one instance that all
         * four accessors return.
         */
        private val lazyInstance by lazy { SoundPoolManager(AppContextProvider.getContext()) }

        val instance: SoundPoolManager
            @JvmName("instance") get() = lazyInstance

        val instanceLazy: SoundPoolManager
            @JvmName("instanceLazy") get() = lazyInstance

        @JvmStatic
        fun getInstance(): SoundPoolManager = lazyInstance

        @JvmStatic
        fun getInstanceLazy(): SoundPoolManager = lazyInstance
    }
}
