package cn.melberix.mediaplayer.listener

/**
 * An OnVideoPlayListener that ignores every event; override the ones needed.
 */
open class VideoPlayListenerAdapter : OnVideoPlayListener {
    override fun onPlayStart(videoId: String) {}

    override fun onInfo(what: Int, extra: Int) {}

    override fun onComplete() {}

    override fun onError(errorMessage: String?) {}
}
