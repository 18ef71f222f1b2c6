/*
 * Supplies a floating view's inflated content together with its FloatViewInfo.
 */
package com.melberix.interact_video.floatview.component

import android.view.LayoutInflater
import android.view.View
import com.melberix.interact_video.floatview.bean.FloatViewInfo

interface FloatViewProvider {
    fun createView(root: LayoutInflater): View
    fun getInfo(): FloatViewInfo
}
