package com.melberix.interact_video.floatview.bean

import com.melberix.interact_video.floatview.component.FloatViewProvider

/**
 * What a FloatViewController shows: the overlay colour, its float views and its holes.
 */
class ConfigInfo(
    var overlayColorId: Int,
    val mIFloatViews: MutableList<FloatViewProvider>,
    val targetInfos: MutableList<TargetConfigInfo>,
) {
    var mAutoDismiss: Boolean = true
    var mOutsideTouchable: Boolean = false
}
