/*
 * Callbacks for when a floating view has been shown or dismissed.
 */
package com.melberix.interact_video.floatview.callback

interface FloatViewCallback {
    /**
     * 显示后回调
     */
    fun onShow()

    /**
     * 消失后回调
     */
    fun onDismiss()
}
