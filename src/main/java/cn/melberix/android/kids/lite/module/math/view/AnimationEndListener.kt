/*
 * Turns an Animator end event into an optional callback, run after the base handling and skipped
 * when null.
 */
package cn.melberix.android.kids.lite.module.math.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

/**
 * 动画结束回调适配器，通过回调处理后续操作
 */
class AnimationEndListener(private val callback: (() -> Unit)?) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator?) {
        super.onAnimationEnd(animation)
        callback?.invoke()
    }
}
