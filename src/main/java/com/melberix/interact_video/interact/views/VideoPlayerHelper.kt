/*
 * Provides stateless helpers that configure a CMStdVideoView and load a non-looping source into
 * it, optionally seeking to a position afterwards.
 */
package com.melberix.interact_video.interact.views

import android.text.TextUtils
import cn.melberix.mediaplayer.CMMediaExo
import cn.melberix.mediaplayer.CMStdVideoView
import cn.melberix.mediaplayer.VideoDataSource

object VideoPlayerHelper {

    /**
     * 隐藏视频播放器加载视图
     */
    fun hideLoadView(videoPlayer: CMStdVideoView) {
        videoPlayer.setVideoLoadViewInVisible(true)
    }

    /**
     * 配置播放器基本设置
     */
    fun configurePlayer(videoPlayer: CMStdVideoView) {
        videoPlayer.setHideControls(true)
        videoPlayer.setHideProgress(true)
        videoPlayer.setIgnoreDoubleClick(true)
    }

    /**
     * 设置视频播放源，位置不为 0 时跳转到该位置
     */
    fun play(
        videoPlayer: CMStdVideoView, videoUrl: String,
        currentPosition: Long = 0
    ) {
        // An empty URL returns before the player is touched.
        if (TextUtils.isEmpty(videoUrl)) return

        val heartBeat = VideoDataSource(videoUrl, "")
        heartBeat.looping = false


        videoPlayer.setUp(heartBeat, 0, CMMediaExo::class.java)
        // Only a nonzero position triggers a seek, so the default of 0 leaves playback at the
        // start.
        if (currentPosition != 0L) {
            videoPlayer.seekTo(currentPosition)
        }
    }

}
