package cn.melberix.mediaplayer.listener

/**
 * Playback events of a player view: started, info codes (first frame 3, buffering 701...),
 * completed, failed.
 */
interface OnVideoPlayListener {
    fun onPlayStart(videoId: String)

    fun onInfo(what: Int, extra: Int)

    fun onComplete()

    fun onError(errorMessage: String?) {}
}
