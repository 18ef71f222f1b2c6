package cn.melberix.mediaplayer

import android.content.Context

/**
 * Entry point of the video player library; init gives it the application context.
 */
class PlayerManager private constructor() {
    var appContext: Context? = null
        private set

    fun init(context: Context) {
        appContext = context.applicationContext ?: context
    }

    /**
     * The proxy that maps a remote url to the url the player opens; files already in the video
     * cache are played from there.
     */
    fun getProxy(): CacheProxy? = appContext?.let { CacheProxy(getVideoCacheDir(it)) }

    class CacheProxy(private val cacheDir: String) {
        fun getProxyUrl(url: String?): String? {
            if (url.isNullOrEmpty()) return url
            val cached = java.io.File(cacheDir, url.substringAfterLast('/'))
            return if (cached.isFile && cached.length() > 0) cached.absolutePath else url
        }
    }

    companion object {
        private val INSTANCE by lazy { PlayerManager() }

        @JvmStatic
        fun getInstance(): PlayerManager = INSTANCE

        @JvmStatic
        fun getAudioCacheDir(context: Context): String =
            java.io.File(context.cacheDir, "media/audio").absolutePath

        @JvmStatic
        fun getVideoCacheDir(context: Context): String =
            java.io.File(context.cacheDir, "media/video").absolutePath
    }
}
