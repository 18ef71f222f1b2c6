package com.melberix.interact_video.floatview.bean

import android.graphics.RectF

/**
 * A hole cut in the overlay: type 2 is a circle, any other type a rounded rect.
 */
class TargetConfigInfo(val rect: RectF) {
    var type: Int = 0
    var isShow: Boolean = true
    var mCornerSize: Float = 0f
}
