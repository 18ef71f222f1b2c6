/*
 * Award badge view that inflates item_award into itself and shows one of three drawables on two
 * stacked image views, chosen by state. Callers set the amount text and may swap the three
 * drawable fields, then assign state or call playAward. playAward lights the badge, runs a short
 * burst animation and plays a reward sound. The drawable fields are read only at the moment state
 * is assigned, so change them before assigning.
 */
package cn.melberix.android.kids.lite.module.course.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import cn.melberix.android.kids.b2c.R
import cn.melberix.android.kids.lite.R as LiteR
import cn.melberix.android.kids.lite.audio.SoundPoolManager

class AwardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : FrameLayout(context, attrs, defStyle) {

    var lightRes = R.drawable.course_detail_star
    var grayRes = R.drawable.course_detail_star_gray
    var lockRes = R.drawable.course_detail_lock

    /**
     * The LOCK default is a plain initializer and does not run the setter, so until the first
     * assignment both images show whatever item_award declares. Each assignment, even of the same
     * value, sets iv_light and iv_transparent to the same drawable so the flash copy always
     * matches the badge.
     */
    var state : State = State.LOCK
        set(value) {
            field = value
            when (value) {
                State.LIGHT -> {
                    findViewById<ImageView>(LiteR.id.iv_light).setImageResource(lightRes)
                    findViewById<ImageView>(LiteR.id.iv_transparent).setImageResource(lightRes)
                }
                State.GRAY -> {
                    findViewById<ImageView>(LiteR.id.iv_light).setImageResource(grayRes)
                    findViewById<ImageView>(LiteR.id.iv_transparent).setImageResource(grayRes)
                }
                else -> {
                    findViewById<ImageView>(LiteR.id.iv_light).setImageResource(lockRes)
                    findViewById<ImageView>(LiteR.id.iv_transparent).setImageResource(lockRes)
                }
            }
        }

    init {
        View.inflate(context, R.layout.item_award, this)
    }

    /**
     * Three animators start together. iv_light grows to 1.5x over 400 ms and is snapped back to 1x
     * at the end. iv_transparent grows to 2.2x while fading out and plays twice through
     * repeatCount 1, so it takes 800 ms. tv_amount fades, grows and rises by dp_30 over 800 ms,
     * ending at alpha 0 while still VISIBLE. The whole burst therefore lasts 800 ms, and the sound
     * starts at once rather than after it.
     */
    fun playAward(){
        findViewById<TextView>(LiteR.id.tv_amount).visibility = View.VISIBLE

        state = State.LIGHT

        val holder = PropertyValuesHolder.ofFloat("scaleX", 1f, 1.5f)
        val holder1 = PropertyValuesHolder.ofFloat("scaleY", 1f, 1.5f)
        val scaleAni = ObjectAnimator.ofPropertyValuesHolder(findViewById<ImageView>(LiteR.id.iv_light), holder, holder1).apply {
            duration = 400
            addListener(object : AnimatorListenerAdapter(){
                override fun onAnimationEnd(animation: Animator) {
                    findViewById<ImageView>(LiteR.id.iv_light).scaleX = 1f
                    findViewById<ImageView>(LiteR.id.iv_light).scaleY = 1f
                }
            })
        }

        val holder5 = PropertyValuesHolder.ofFloat("scaleX", 1f, 2.2f)
        val holder6 = PropertyValuesHolder.ofFloat("scaleY", 1f, 2.2f)
        val holder7 = PropertyValuesHolder.ofFloat("alpha", 1f, 0f)
        val flashAni = ObjectAnimator.ofPropertyValuesHolder(findViewById<ImageView>(LiteR.id.iv_transparent), holder5, holder6, holder7).apply {
            duration = 400
            repeatCount = 1
        }

        //显示数额，上移并闪动
        val holder8 = PropertyValuesHolder.ofFloat("alpha", 1f, 0f)
        val holder9 = PropertyValuesHolder.ofFloat("scaleX", 1f, 1.5f)
        val holder10 = PropertyValuesHolder.ofFloat("scaleY", 1f, 1.5f)
        val holder11 = PropertyValuesHolder.ofFloat("translationY", 0f, -resources.getDimension(R.dimen.dp_30))
        val showAmountAni = ObjectAnimator.ofPropertyValuesHolder(findViewById<TextView>(LiteR.id.tv_amount), holder8, holder9, holder10, holder11).apply {
            duration = 800
        }

        AnimatorSet().apply {
            this.playTogether(scaleAni,flashAni,showAmountAni)
            start()
        }

        SoundPoolManager.getInstanceLazy().play(R.raw.reward)

    }

    fun setAmount(amount: String){
        findViewById<TextView>(LiteR.id.tv_amount).text = amount
    }

    enum class State(value: Int) {
        LOCK(-1), GRAY(0), LIGHT(1),
    }
}
