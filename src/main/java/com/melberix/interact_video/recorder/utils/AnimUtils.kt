/*
 * Runs 300 ms view animations and calls a completion block when they end; both helpers start at
 * once and keep no reference to the animator.
 */
package com.melberix.interact_video.recorder.utils

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.view.View

object AnimUtils {
    /** A short pulse of the record button, then onEnd. */
    @JvmStatic
    fun startRecordAnim(view: View, onEnd: () -> Unit) {
        val anim = ObjectAnimator.ofFloat(view, "scaleX", 1f, 1.15f, 1f)
        anim.duration = 300
        // Copying scaleX into scaleY on every frame makes the pulse scale both axes evenly.
        anim.addUpdateListener { view.scaleY = view.scaleX }
        anim.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                onEnd()
            }
        })
        anim.start()
    }

    @JvmStatic
    fun animateFloat(view: View, property: String, from: Float, to: Float, onEnd: () -> Unit) {
        // property names a view setter found by reflection, such as alpha or translationY.
        val anim = ObjectAnimator.ofFloat(view, property, from, to)
        anim.duration = 300
        anim.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                onEnd()
            }
        })
        anim.start()
    }
}
