/*
 * When an audio recording finishes, tears down the interaction by cancelling the progress timer,
 * hiding the float layout and releasing the control view. It clears lastTriggerTime 500 ms later,
 * then seeks to the loop start and restarts the player timer.
 */
package com.melberix.interact_video.interact

import android.view.View
import com.melberix.interact_video.interact.drag.AudioRecordFinishedListener

class PlaybackResetListener(private val interactVideoView: InteractVideoView) : AudioRecordFinishedListener {

    override fun onRecordFinished() {
        interactVideoView.cancelProgressTimer()
        interactVideoView.getFloatLayout()?.visibility = View.GONE
        interactVideoView.getHelper()?.controlView?.release()
        interactVideoView.postDelayed({
            interactVideoView.lastTriggerTime = 0L
        }, 500L)
        // 切换到 loopStartTime 位置
        interactVideoView.seekToLoopStart()
        // 启动定时器
        interactVideoView.restartPlayerTimer()
    }
}
