package com.melberix.interact_video.preload

import android.content.Context
import android.widget.ImageView

/**
 * Image loading for the interactive-video module, done by the host app through its Callback
 * (the module has no image library of its own). Until init, requests are ignored.
 */
class ImagePreloader private constructor() {

    interface Callback {
        fun preloadImages(list: List<String>?)

        fun loadImage(url: String?, imageView: ImageView)
    }

    private var callback: Callback? = null

    fun init(context: Context, callback: Callback) {
        this.callback = callback
    }

    fun loadImage(url: String?, imageView: ImageView) {
        callback?.loadImage(url, imageView)
    }

    fun preload(urls: List<String?>?) {
        callback?.preloadImages(urls?.filterNotNull()?.filter { it.isNotEmpty() })
    }

    companion object {
        private val INSTANCE by lazy { ImagePreloader() }

        @JvmStatic
        fun getInstance(): ImagePreloader = INSTANCE
    }
}
