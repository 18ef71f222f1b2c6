package com.melberix.interact_video.floatview.bean

import android.graphics.RectF

/**
 * Where a float view is laid out in the overlay.
 */
data class FloatViewInfo(var type: Int, var rectF: RectF)
