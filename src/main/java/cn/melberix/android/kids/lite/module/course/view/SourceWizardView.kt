/*
 * A frame view that inflates item_source_wizard and drives its child images from a state value and
 * two animations. Assigning state picks the visible egg image and received tag, and it enables
 * iv_point only in GOT. startShakeLoop runs a damped rotation shake on iv_egg_light every 2
 * seconds on the main thread until stopShakeLoop or detachment disposes the subscription.
 * playLightPulse separately scales iv_light_bg.
 */
package cn.melberix.android.kids.lite.module.course.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.Keyframe
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import cn.melberix.android.kids.b2c.R
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

/**
 * <p>宝箱view</p>
 */
class SourceWizardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * These getters call findViewById on each access, so they resolve only after init has inflated
     * the layout.
     */
    private val iv_egg_gray: android.view.View get() = findViewById(R.id.iv_egg_gray)
    private val iv_egg_light: android.view.View get() = findViewById(R.id.iv_egg_light)
    private val iv_light_bg: android.view.View get() = findViewById(R.id.iv_light_bg)
    private val iv_point: android.view.View get() = findViewById(R.id.iv_point)
    private val iv_received_tag: android.view.View get() = findViewById(R.id.iv_received_tag)
    /**
     * The initial NOT_GOT value does not run the setter, so children keep their layout visibility
     * until state is first assigned. NOT_GOT and DRAWN differ only by the received tag.
     */
    var state = State.NOT_GOT
        set(value) {
            field = value
            when (value) {
                State.NOT_GOT -> {
                    iv_egg_gray.visibility = View.VISIBLE
                    iv_egg_light.visibility = View.GONE
                    iv_received_tag.visibility = View.GONE
                    iv_point.isEnabled = false
                }
                State.GOT -> {
                    iv_egg_gray.visibility = View.GONE
                    iv_egg_light.visibility = View.VISIBLE
                    iv_received_tag.visibility = View.GONE
                    iv_point.isEnabled = true
                }
                State.DRAWN -> {
                    iv_egg_gray.visibility = View.VISIBLE
                    iv_egg_light.visibility = View.GONE
                    iv_received_tag.visibility = View.VISIBLE
                    iv_point.isEnabled = false
                }
            }
        }

    private var subscription: Disposable? = null

    init {
        View.inflate(context, R.layout.item_source_wizard, this)
    }

    /**
     * With i = 30 the keyframes are 30, -30, 0, 29 and 0 degrees at 0, 25, 50, 75 and 100 percent
     * of duration, so every swing ends level.
     */
    private fun createShakeAnimator(view: View, i: Float, duration: Long): ObjectAnimator {
        val propertyValuesHolder = PropertyValuesHolder.ofKeyframe(
            "rotation",
            Keyframe.ofFloat(0f, i),
            Keyframe.ofFloat(0.25f, -i),
            Keyframe.ofFloat(0.5f, 0f),
            Keyframe.ofFloat(0.75f, i - 1),
            Keyframe.ofFloat(1f, 0f)
        )
        val animator =
            ObjectAnimator.ofPropertyValuesHolder(
                view,
                propertyValuesHolder
            )
        animator.duration = duration
        return animator
    }

    /**
     * Six swings of shrinking amplitude last 300+250+200+150+100+50 = 1050 ms, which fits inside
     * the 2000 ms loop period, so runs do not overlap. The last swing, with i = 0, only dips to -1
     * degree.
     */
    private fun playEggShake(t: Long) {
        val shakePrimary = createShakeAnimator(iv_egg_light, 30f, 300L)
        val shakeSecondary = createShakeAnimator(iv_egg_light, 25f, 250L)
        val shakeThird = createShakeAnimator(iv_egg_light, 15f, 200L)
        val shakeFour = createShakeAnimator(iv_egg_light, 10f, 150L)
        val shakeFive = createShakeAnimator(iv_egg_light, 5f, 100L)
        val shakeSix = createShakeAnimator(iv_egg_light, 0f, 50L)

        val animatorSet = AnimatorSet()
        animatorSet.playSequentially(
            shakePrimary,
            shakeSecondary,
            shakeThird,
            shakeFour,
            shakeFive,
            shakeSix
        )
        animatorSet.start()
    }

    fun startShakeLoop() {
        // Disposing first keeps at most one loop alive. Ticks start with no delay, and observeOn
        // moves them onto the main thread for the animators.
        subscription?.dispose()
        subscription =
            Observable.interval(0L, 2000L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { aLong ->
                    playEggShake(aLong)
                }
    }

    fun playLightPulse() {
        iv_light_bg.visibility = View.VISIBLE
        val pvhX = PropertyValuesHolder.ofFloat("scaleX", 1f, 1.3f)
        val pvhY = PropertyValuesHolder.ofFloat("scaleY", 1f, 1.3f)

        // Create animator that runs the scaleX and scaleY animations together
        val pulseAnimator = ObjectAnimator.ofPropertyValuesHolder(iv_light_bg, pvhX, pvhY)
        pulseAnimator.duration = 500L
        // Two repeats give three 500 ms runs, 1.5 s in all. The end listener then hides the glow
        // and removes itself.
        pulseAnimator.repeatCount = 2
        pulseAnimator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                animation?.removeListener(this)
                iv_light_bg.apply {
                    visibility = View.INVISIBLE
                }
            }
        })
        pulseAnimator.start()
    }

    fun stopShakeLoop() {
        // A shake that has already started still plays to its end; only later ticks stop.
        subscription?.dispose()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopShakeLoop()
    }

    enum class State(value: Int) {
        NOT_GOT(-1),
        GOT(0),
        DRAWN(1)
    }
}
