/*
 * A level-complete overlay with a character image, background effects and two buttons, next and
 * learn again. resetButtons makes the buttons transparent. playEntranceAnimation then fades in the
 * overlay and light, pops in the character, and fades and grows the buttons in last. Button clicks
 * only run the matching callback and report to Sensors analytics, so the view stays visible unless
 * a callback hides it.
 */
package cn.melberix.android.kids.lite.views

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import cn.melberix.android.kids.b2c.R
import cn.melberix.android.kids.lite.componentbase.view.FontTextView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

class LinkCompleteView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Holds the lc_root layout, assigned in init after inflation.
     */
    var constraintLayout: ConstraintLayout

    var onAfterComplete: (() -> Unit)? = null
    var onOnceAgainToLearn: (() -> Unit)? = null
    var onBack: (() -> Unit)? = null

    /**
     * The initial value is written straight to the backing field, so the setter and its image
     * update run only on later assignments.
     */
    @DrawableRes
    var cartoonIcon: Int = R.drawable.link_complete_cover
        set(value) {
            field = value
            findViewById<ImageView>(R.id.iv_character).setImageResource(value)
        }

    fun resetButtons() {
        findViewById<FontTextView>(R.id.ftv_complete_next).alpha = 0f
        findViewById<FontTextView>(R.id.ftv_again_learn).alpha = 0f
    }

    /**
     * All five animators start together in one AnimatorSet. The overlay is done at 100 ms and the
     * character at 300 ms, both buttons run from 700 to 900 ms, and the light finishes last at
     * 2000 ms. The character and button animators share the same three holders, each going from 0
     * to 1 in alpha and scale.
     */
    fun playEntranceAnimation() {
        //播背景
        val overlayAnimator = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.iv_overlay), "alpha", 0f, 1f).apply {
            duration = 100
        }
        //播罩子
        val lightAnimator = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.iv_light), "alpha", 0f, 1f).apply {
            duration = 2000
        }
        //播人物
        val alphaHolder = PropertyValuesHolder.ofFloat("alpha", 0f, 1f)
        val scaleXHolder = PropertyValuesHolder.ofFloat("scaleX", 0f, 1f)
        val scaleYHolder = PropertyValuesHolder.ofFloat("scaleY", 0f, 1f)
        val characterAnimator = ObjectAnimator.ofPropertyValuesHolder(
            findViewById<ImageView>(R.id.iv_character),
            alphaHolder, scaleXHolder, scaleYHolder
        ).apply {
            duration = 300
        }
        //玩下一关、再玩一次，一起动画，显示
        val nextAnim =
            ObjectAnimator.ofPropertyValuesHolder(
                findViewById<FontTextView>(R.id.ftv_complete_next),
                alphaHolder,
                scaleXHolder,
                scaleYHolder
            ).apply {
                startDelay = 700
                duration = 200
            }

        val againAnim =
            ObjectAnimator.ofPropertyValuesHolder(findViewById<FontTextView>(R.id.ftv_again_learn), alphaHolder, scaleXHolder, scaleYHolder)
                .apply {
                    startDelay = 700
                    duration = 200
                }

        AnimatorSet().apply {
            playTogether(overlayAnimator, lightAnimator, characterAnimator, againAnim, nextAnim)
            start()
        }
    }

    /**
     * 完成页下一步按钮显示的文本
     */
    fun setCompletNextText(type: Int) {
        // Type 2 and any value other than 0, 1 and 3 fall to else and show the same quit label as
        // 0.
        when (type) {
            0 -> {
                this.findViewById<FontTextView>(R.id.ftv_complete_next).setText(R.string.interact_link_finish_quit)
            }
            1 -> {
                this.findViewById<FontTextView>(R.id.ftv_complete_next).setText(R.string.continue_learn)
            }
            3 -> {
                this.findViewById<FontTextView>(R.id.ftv_complete_next).setText(R.string.interact_link_finish_do_work)
            }
            else -> {
                this.findViewById<FontTextView>(R.id.ftv_complete_next).setText(R.string.interact_link_finish_quit)
            }
        }
    }

    init {
        inflate(context, R.layout.cover_link_complete, this)
        constraintLayout = findViewById(R.id.lc_root)

        findViewById<FontTextView>(R.id.ftv_complete_next).setOnClickListener {
            onAfterComplete?.invoke()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        findViewById<FontTextView>(R.id.ftv_again_learn).setOnClickListener {
            onOnceAgainToLearn?.invoke()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        // The root listener makes the overlay clickable, so touches outside the buttons stop here.
        this.setOnClickListener { SensorsDataAutoTrackHelper.trackViewOnClick(it) }
    }

    companion object
}
