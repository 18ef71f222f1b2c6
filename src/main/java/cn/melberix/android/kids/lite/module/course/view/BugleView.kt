/*
 * Speaker icon view that pulses the bugle image while two star images fly out from it. play builds
 * a new nested AnimatorSet and stores it as the single current set, first cancelling one that has
 * already started. stop hides the stars and cancels that set, and it also runs when the view
 * leaves its window.
 */
package cn.melberix.android.kids.lite.module.course.view

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import cn.melberix.android.kids.b2c.R
import cn.melberix.android.kids.lite.R as LiteR

class BugleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : FrameLayout(context, attrs, defStyle) {

    /**
     * Holds only the latest set from play; the empty set made in init lets stop run safely before
     * play has ever been called.
     */
    private var animatorSet : AnimatorSet? = null

    init {
        View.inflate(context, R.layout.bugly,this)
        animatorSet = AnimatorSet()
    }

    fun play(){
        findViewById<ImageView>(LiteR.id.iv_star).visibility = View.VISIBLE
        findViewById<ImageView>(LiteR.id.iv_star_two).visibility = View.VISIBLE

        // Cancels a set that is already running before a new set is started.
        if (animatorSet?.isStarted == true){
            animatorSet?.cancel()
        }

        // 喇叭动画
        val holder = PropertyValuesHolder.ofFloat("scaleX", 1f, 1.1f, 1f)
        val holder1 = PropertyValuesHolder.ofFloat("scaleY", 1f, 1.1f, 1f)
        val bugleAni = ObjectAnimator.ofPropertyValuesHolder(findViewById<ImageView>(LiteR.id.iv_bugle), holder, holder1).apply {
            duration = 600
            // With 100001 runs of 600 ms the pulse lasts about 16.7 hours, so in practice it ends
            // only through cancel.
            repeatCount = 100000
        }
        val aniSet = AnimatorSet().apply {
            this.play(bugleAni)
        }

        // 喇叭的星动画
        val holder2 = PropertyValuesHolder.ofFloat("translationX",0f, context.resources.getDimension(R.dimen.dp_30))
        val holder3 = PropertyValuesHolder.ofFloat("translationY",0f, -context.resources.getDimension(R.dimen.dp_20))
        val holder4 = PropertyValuesHolder.ofFloat("scaleX", 1f, 2f)
        val holder5 = PropertyValuesHolder.ofFloat("scaleY", 1f, 2f)
        val holder6 = PropertyValuesHolder.ofFloat("alpha", 0f, 1f, 0f)
        // Each star moves dp_30 right and dp_20 up while doubling in size, fading in and then out
        // over one second.
        val starAni = ObjectAnimator.ofPropertyValuesHolder(findViewById<ImageView>(LiteR.id.iv_star), holder2, holder3, holder4, holder5, holder6).apply {
            duration = 1000
            repeatCount = 100000
        }
        val starAni2 = ObjectAnimator.ofPropertyValuesHolder(findViewById<ImageView>(LiteR.id.iv_star_two), holder2, holder3, holder4, holder5, holder6).apply {
            // The 360 ms delay staggers the second star so the two do not appear at the same
            // moment.
            startDelay = 360
            duration = 1000
            repeatCount = 100000
        }
        val starAnimatorSet = AnimatorSet().apply {
            this.playTogether(starAni,starAni2)
        }


        animatorSet = AnimatorSet().apply {
            this.playTogether(aniSet,starAnimatorSet)
            start()
        }
    }

    fun stop(){
        findViewById<ImageView>(LiteR.id.iv_star).visibility = View.GONE
        findViewById<ImageView>(LiteR.id.iv_star_two).visibility = View.GONE
        animatorSet?.cancel()
    }

    /**
     * Cancelling here keeps the near-endless animators from running once the view is off screen.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stop()
    }
}
