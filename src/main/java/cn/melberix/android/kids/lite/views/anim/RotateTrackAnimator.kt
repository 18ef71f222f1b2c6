/*
 * Runs an endless linear animator over an angle from 0 to 2π and turns each value into
 * translations, so the view circles its laid-out place without a new layout. start and pause are
 * the caller's controls. Lifecycle pause and resume only hold and release the animator, and
 * destroy cancels it and unregisters the observer. create does not register it with any lifecycle.
 */
package cn.melberix.android.kids.lite.views.anim

import android.animation.ValueAnimator
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import kotlin.math.cos
import kotlin.math.sin

/**
 * Moves a view round a circle of the given radius about its laid-out position, one turn every
 * DURATION ms. As a lifecycle observer it pauses with its owner and stops when the owner is
 * destroyed.
 */
class RotateTrackAnimator private constructor(private val view: View, private val radius: Float) :
    DefaultLifecycleObserver {

    private var started = false
    /**
     * Records a pause the caller asked for, so a lifecycle resume does not restart what the caller
     * paused.
     */
    private var paused = false

    private val animator = ValueAnimator.ofFloat(0f, (2 * Math.PI).toFloat()).apply {
        duration = DURATION
        repeatCount = ValueAnimator.INFINITE
        interpolator = LinearInterpolator()
        addUpdateListener {
            val angle = it.animatedValue as Float
            view.translationX = radius * sin(angle)
            // Angle 0 puts the view one radius above its place, and the angle grows clockwise on
            // screen. With radius 20, a quarter turn (3000 ms) gives x 20, y 0.
            view.translationY = -radius * cos(angle)
        }
    }

    fun start() {
        paused = false
        when {
            !started -> {
                started = true
                animator.start()
            }
            animator.isPaused -> animator.resume()
        }
    }

    fun pause() {
        paused = true
        if (animator.isRunning) animator.pause()
    }

    override fun onResume(owner: LifecycleOwner) {
        if (started && !paused && animator.isPaused) animator.resume()
    }

    override fun onPause(owner: LifecycleOwner) {
        if (animator.isRunning) animator.pause()
    }

    override fun onDestroy(owner: LifecycleOwner) {
        animator.cancel()
        owner.lifecycle.removeObserver(this)
    }

    companion object {
        private const val DURATION = 12000L

        fun create(view: View, radius: Float): RotateTrackAnimator = RotateTrackAnimator(view, radius)
    }
}
