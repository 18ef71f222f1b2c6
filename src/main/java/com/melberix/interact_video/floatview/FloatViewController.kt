/*
 * Shows and removes an overlay built from a ConfigInfo. show needs setConfig first and does
 * nothing while an overlay is up. It builds the group, adds each float view's inflated view,
 * attaches the group and records the group and its parent, which dismiss uses to detach it before
 * clearing both.
 */
package com.melberix.interact_video.floatview

import android.annotation.SuppressLint
import android.app.Activity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ViewGroup
import com.melberix.interact_video.floatview.bean.ConfigInfo
import com.melberix.interact_video.floatview.callback.FloatViewCallback
import com.melberix.interact_video.floatview.component.FloatViewGroup

/**
 * Shows the overlay that a FloatViewBuilder configured: a dimmed FloatViewGroup with holes at the
 * targets and the float views laid out at their rects, over a container or the whole window.
 */
class FloatViewController {
    private var config: ConfigInfo? = null
    private var callback: FloatViewCallback? = null
    private var floatGroup: FloatViewGroup? = null
    private var parent: ViewGroup? = null

    fun setConfig(config: ConfigInfo) {
        this.config = config
    }

    fun setCallback(callback: FloatViewCallback?) {
        this.callback = callback
    }

    @SuppressLint("ClickableViewAccessibility")
    fun show(activity: Activity, container: ViewGroup?) {
        val cfg = config ?: return
        if (floatGroup != null) return
        val group = FloatViewGroup(
            activity, null, 0,
            cfg.mIFloatViews.map { it.getInfo() }, cfg.overlayColorId, cfg.targetInfos
        )
        val inflater = LayoutInflater.from(activity)
        cfg.mIFloatViews.forEach { group.addView(it.createView(inflater)) }
        // Returning true consumes the touch, so views beneath get nothing; with mOutsideTouchable
        // set, the touch passes through. An ACTION_UP dismisses only when mAutoDismiss is set.
        group.setOnTouchListener { _, event ->
            if (cfg.mAutoDismiss && event.action == MotionEvent.ACTION_UP) dismiss()
            !cfg.mOutsideTouchable
        }
        // With no container, the overlay spans the window's decor view.
        val target = container ?: (activity.window.decorView as ViewGroup)
        target.addView(group, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        floatGroup = group
        parent = target
        callback?.onShow()
    }

    fun dismiss() {
        // Dismiss without a shown overlay does nothing, so onDismiss fires once per show.
        val group = floatGroup ?: return
        parent?.removeView(group)
        floatGroup = null
        parent = null
        callback?.onDismiss()
    }
}
