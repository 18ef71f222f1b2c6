/*
 * Collects float-view settings into one lazily created ConfigInfo and hands it, with an optional
 * callback, to a new FloatViewController on build. Once build has run, the add and set calls
 * return the builder untouched, so all configuration must come before it. Each build passes the
 * same config object.
 */
package com.melberix.interact_video.floatview

import android.annotation.SuppressLint
import androidx.annotation.IdRes
import com.melberix.interact_video.floatview.bean.ConfigInfo
import com.melberix.interact_video.floatview.bean.TargetConfigInfo
import com.melberix.interact_video.floatview.component.FloatViewProvider
import com.melberix.interact_video.floatview.callback.FloatViewCallback

@SuppressLint("ResourceType")
class FloatViewBuilder {

    /**
     * Starts with the platform dark gray overlay and empty view and target lists. It is created on
     * first use and never replaced.
     */
    private val config by lazy {
        ConfigInfo(
            overlayColorId = android.R.color.darker_gray,
            mIFloatViews = arrayListOf(),
            targetInfos = arrayListOf()
        )
    }

    private var callback: FloatViewCallback? = null

    /**
     * Filled only by setOverlayColorId2 after build; zero means no color is pending.
     */
    private var overlayColorId:Int = 0

    /**
     * 添加浮层
     */
    fun addFloatView(mIFloatView: FloatViewProvider): FloatViewBuilder {
        if (isBuilt) return this
        config.mIFloatViews.add(mIFloatView)
        return this
    }

    /**
     * 是否点击外部关闭
     */
    fun setAutoDismiss(dismiss: Boolean): FloatViewBuilder {
        if (isBuilt) return this
        config.mAutoDismiss = dismiss
        return this
    }

    /**
     * 添加目标信息
     */
    fun addTargetInfo(mTargetInfo: TargetConfigInfo): FloatViewBuilder {
        if (isBuilt) return this
        config.targetInfos.add(mTargetInfo)
        return this
    }

    /**
     * 设置点击外部是否可点击
     */
    fun setOutsideTouchable(outsideTouchable: Boolean): FloatViewBuilder {
        if (isBuilt) return this
        config.mOutsideTouchable = outsideTouchable
        return this
    }

    /**
     * 写在最后的，一般之返回 FloatViewController
     */
    fun build(): FloatViewController{
        isBuilt = true
        val controller = FloatViewController()
        // A color given after an earlier build waits in overlayColorId and is copied into the
        // config here, on the next build call.
        if (overlayColorId != 0){
            config.overlayColorId = overlayColorId
        }
        controller.setConfig(config)
        controller.setCallback(callback)
        return controller
    }

    /**
     * 是否使用外置callback impl类
     */
    fun setCallback(cb: FloatViewCallback?){
        // Unlike the other setters, this one is not gated by isBuilt and does not return the
        // builder, so it cannot sit in a chain.
        callback = cb
    }

    /**
     * 背景颜色
     */
    fun setOverlayColorId2(@IdRes id: Int): FloatViewBuilder {
        if (isBuilt) {
            overlayColorId = id
        } else {
            config.overlayColorId = id
        }

        return this
    }

    private var isBuilt: Boolean = false
}
