/*
 * Handles clicks from interactive nodes, driving an InteractVideoView's playback, dialogs and
 * progress reports through its helper. A click on the play control resumes from the current time
 * node. Any other click records the first response time and then branches. A selection with a next
 * story jumps there; a selection without one reports the section and shows a success dialog. A
 * success with no selection reports the drag attempts, and a failure only counts the attempt.
 */
package com.melberix.interact_video.interact

import android.text.TextUtils
import android.view.View
import com.melberix.interact_video.R
import com.melberix.interact_video.util.InteractDialogs
import com.melberix.interact_video.util.TimeUtils
import com.melberix.interact_video.bean.CommonInteractNodeBean
import com.melberix.interact_video.bean.TimeNodeBean
import com.melberix.interact_video.interact.drag.InteractClickListener

class InteractNodeClickListener(private val interactVideoView: InteractVideoView) : InteractClickListener {

    override fun onClick(
        v: View,
        startTime: Long,
        nodeIndex: Int,
        interactBeanId: String,
        isSuccess: Boolean,
        nodeBean: CommonInteractNodeBean?,
        selection: CommonInteractNodeBean.SelectionBean?
    ) {
        if (v.id == R.id.ll_interact_control_play) {
            // Only an explicit isAuto of false resumes; a null helper, node or autoLoop skips this
            // branch.
            if (interactVideoView.getHelper()?.currentNodeInfo?.autoLoop?.isAuto == false) {
                // 回到当前时间节点的位置后继续播放
                interactVideoView.getHelper()?.currentNodeInfo!!.currentMills =
                    TimeUtils.toMillis(interactVideoView.getHelper()?.currentNodeInfo!!.timeNode!!.time)
                interactVideoView.getVideoView()?.player?.seekTo(interactVideoView.getHelper()?.currentNodeInfo!!.currentMills)
                interactVideoView.getVideoView()?.play()
            }
        } else {
            // An elapsedTime of 0 means unset, so only the first click since the last reset stores
            // the time from startTime to now.
            if (interactVideoView.elapsedTime == 0L) interactVideoView.elapsedTime =
                System.currentTimeMillis() - startTime
            if (isSuccess) {
                if (selection != null) {
                    if (selection.next != null) {
                        // Tears down the current interaction (timer, float layout, control view)
                        // before switching; the dialog blocks below repeat the same three steps.
                        interactVideoView.cancelProgressTimer()
                        interactVideoView.getFloatLayout()?.visibility = View.GONE
                        interactVideoView.getHelper()?.controlView?.release()
                        // When the story callback runs, lastTriggerTime takes the story's time in
                        // ms and the player timer restarts.
                        interactVideoView.playStoryWithCallback(selection.next!!, true) { story ->
                            interactVideoView.lastTriggerTime = TimeUtils.toMillis(story?.time)
                            interactVideoView.restartPlayerTimer()
                        }
                        // An empty or null timeNodeId is passed as an empty string.
                        if (TextUtils.isEmpty(interactVideoView.getHelper()?.currentNodeInfo?.timeNodeId))
                            interactVideoView.seekToStoryAndTime(interactVideoView.getHelper()?.currentNodeInfo?.storyId, "")
                        else interactVideoView.seekToStoryAndTime(
                            interactVideoView.getHelper()?.currentNodeInfo?.storyId,
                            interactVideoView.getHelper()?.currentNodeInfo?.timeNodeId
                        )
                        interactVideoView.postDelayed({
                            interactVideoView.lastTriggerTime = 0L
                        }, 500L)
                    } else {
                        // Reports the section as nodeIndex + 1, together with the recorded elapsed
                        // time.
                        interactVideoView.getHelper()?.getPlayerCallback()?.onSectionChanged(
                            interactVideoView.elapsedTime, nodeIndex + 1
                        )
                        InteractDialogs.show(interactVideoView.appContext!!, true, interactVideoView.getHelper()) {
                            interactVideoView.cancelProgressTimer()
                            interactVideoView.getFloatLayout()?.visibility = View.GONE
                            interactVideoView.getHelper()?.controlView?.release()
                            interactVideoView.seekToLoopStart()
                            interactVideoView.restartPlayerTimer()
                            interactVideoView.postDelayed({
                                interactVideoView.lastTriggerTime = 0L
                            }, 500L)
                        }
                    }
                } else {
                    // dragCount includes failed attempts counted in the outer else, e.g. two
                    // failures and then this success report 3; both counters are reset after
                    // reporting.
                    interactVideoView.dragCount++
                    interactVideoView.getHelper()?.getPlayerCallback()?.onProgressUpdate(
                        System.currentTimeMillis() - startTime, interactVideoView.dragCount,
                        interactVideoView.elapsedTime, 1
                    )
                    interactVideoView.dragCount = 0
                    interactVideoView.elapsedTime = 0L
                    InteractDialogs.show(interactVideoView.appContext!!, true, interactVideoView.getHelper()) {
                        interactVideoView.cancelProgressTimer()
                        interactVideoView.getFloatLayout()?.visibility = View.GONE
                        interactVideoView.getHelper()?.controlView?.release()
                        // For auto-pause nodes, OPERATION_CLICK2KIT sets pendingAutoLoop and
                        // reports hidden visibility, and OPERATION_AUTO2KIT does nothing more.
                        // Other operations seek to the loop start and set isSwitching without
                        // restarting the timer. Nodes of any other type seek to the loop start and
                        // restart the timer.
                        if (TextUtils.equals(nodeBean?.type, TimeNodeBean.interactTypeAutoPause)) {
                            if (TextUtils.equals(nodeBean?.operation, TimeNodeBean.OPERATION_CLICK2KIT)) {
                                interactVideoView.pendingAutoLoop = true
                                interactVideoView.getHelper()?.getPlayerCallback()?.onVisibilityChanged(false)
                            } else if (!TextUtils.equals(nodeBean?.operation, TimeNodeBean.OPERATION_AUTO2KIT)) {
                                // 切换到 loopStartTime 位置
                                interactVideoView.seekToLoopStart()
                                interactVideoView.isSwitching = true
                            }
                        } else {
                            // 切换到 loopStartTime 位置
                            interactVideoView.seekToLoopStart()
                            // 启动定时器
                            interactVideoView.restartPlayerTimer()
                        }
                        interactVideoView.postDelayed({
                            interactVideoView.lastTriggerTime = 0L
                        }, 500L)
                    }
                }
            } else {
                // A failure only increments dragCount and shows the failure dialog with an empty
                // block, leaving playback as it is.
                interactVideoView.dragCount++
                InteractDialogs.show(interactVideoView.appContext!!, false, interactVideoView.getHelper()) {

                }
            }
        }
    }
}
