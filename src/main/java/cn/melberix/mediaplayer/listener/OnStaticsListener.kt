package cn.melberix.mediaplayer.listener

import cn.melberix.mediaplayer.VideoMatchInfo

/**
 * Told what the viewer did with the video (pause, seek, exit...) for the study statistics.
 */
fun interface OnStaticsListener {
    fun onStatics(info: VideoMatchInfo?)
}
