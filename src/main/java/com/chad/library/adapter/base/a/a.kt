/*
 * Supplies one linear 300 ms animator that fades a view's alpha from the start value b up to fully
 * opaque.
 */
package com.chad.library.adapter.base.a

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.LinearInterpolator

/**
 * With no argument b is 0, so the fade starts fully transparent.
 */
class a @JvmOverloads constructor(private val b: Float = 0f) : com.chad.library.adapter.base.animation.BaseAnimation {
    override fun animators(view: View): Array<Animator> {
        val alpha = ObjectAnimator.ofFloat(
            view,
            "alpha", b, 1f
        )
        alpha.duration = 300
        alpha.interpolator = LinearInterpolator()
        return arrayOf(alpha)
    }

    companion object

}
