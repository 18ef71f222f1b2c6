package cn.melberix.mediaplayer.listener

/**
 * Playback events of a player view: started, info codes (first frame 3, buffering 701...),
 * completed, failed, and a seek the viewer made on the bar.
 */
interface OnVideoPlayListener {
    fun onPlayStart(videoId: String)

    fun onInfo(what: Int, extra: Int)

    fun onComplete()

    fun onError(errorMessage: String?) {}

    fun onSeekComplete() {}
}
