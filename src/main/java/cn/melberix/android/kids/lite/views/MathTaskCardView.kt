/*
 * Shows a task card that toggles between a small tile (fl_small, iv_task) and a taller expanded
 * panel (rl_task_do, iv_big), animating the panel's height and cross-fading the two. Public
 * properties write straight into child views looked up by id, so they only work once the layout
 * has been inflated in init. A block posted after the first layout measures both heights and
 * stores their ratio in scale, which the expand and collapse animations read. Taps are reported to
 * a PlayerControlCallback, and a repeating pulse on the action view runs only while the card is
 * expanded and attached.
 */
package cn.melberix.android.kids.lite.views

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import cn.melberix.android.kids.lite.R
import cn.melberix.android.kids.lite.audio.SoundPoolManager
import cn.melberix.android.kids.lite.common.display.ImageCache
import cn.melberix.android.kids.lite.componentbase.view.FontTextView
import cn.melberix.android.kids.lite.module.course.view.AwardView
import cn.melberix.android.kids.lite.utils.ImageLoader2
import com.bumptech.glide.Glide

class MathTaskCardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Receives start, stop and fullscreen events from the click handlers; until
     * setOnMathCardActionClick is called it is null, and taps still expand, collapse and play
     * sounds but report nothing.
     */
    private var cardListener: PlayerControlCallback? = null

    /**
     * Gates the small image's tap: while false a tap neither expands nor starts the task, and
     * onFullscreenChanged is told false.
     */
    var isUnlock: Boolean = false
    /**
     * Only a real change runs an animation, so assigning the current value again does nothing;
     * true runs animateExpand, false runs animateCollapse.
     */
    var isExpand: Boolean = false
        set(value) {
            if (field != value) {
                field = value
                if (field) {
                    animateExpand()
                } else {
                    animateCollapse()
                }
            }
        }
    var small: Drawable? = null
        set(value) {
            field = value
            findViewById<ImageView>(R.id.iv_task).setImageDrawable(value)
        }
    var big: Drawable? = null
        set(value) {
            field = value
            findViewById<ImageView>(R.id.iv_big).setImageDrawable(value)
        }
    var rewardRes: Int = 0
        set(value) {
            field = value
            findViewById<AwardView>(R.id.iv_task_medal).lightRes = value
        }
    var rewardResGray: Int = 0
        set(value) {
            field = value
            findViewById<AwardView>(R.id.iv_task_medal).grayRes = value
        }
    /**
     * One label is mirrored into three text views so the collapsed and expanded states show the
     * same text.
     */
    var actionText: String? = null
        set(value) {
            field = value
            findViewById<FontTextView>(R.id.ftv_task).text = value
            findViewById<FontTextView>(R.id.ftv_big).text = value
            findViewById<FontTextView>(R.id.ftv_small).text = value
        }
    /**
     * Prefers a file already held by ImageCache for this URL, loaded with Glide; otherwise the URL
     * goes to ImageLoader2 with its two extra arguments null.
     */
    var smallUrl: String? = null
        set(value) {
            field = value
            val file = ImageCache.getCachedFile(value ?: "")
            if (file != null) {
                Glide.with(context).load(file).into(findViewById<ImageView>(R.id.iv_task))
            } else {
                ImageLoader2.loadImageWithPlaceholder(findViewById<ImageView>(R.id.iv_task), value, null, null)
            }
        }
    /**
     * Same cache-first loading as smallUrl, but into iv_big.
     */
    var bigUrl: String? = null
        set(value) {
            field = value
            val file = ImageCache.getCachedFile(value ?: "")
            if (file != null) {
                Glide.with(context).load(file).into(findViewById<ImageView>(R.id.iv_big))
            } else {
                ImageLoader2.loadImageWithPlaceholder(findViewById<ImageView>(R.id.iv_big), value, null, null)
            }
        }
    /**
     * Ratio of the expanded panel's natural height to the small tile's height, for example 600 /
     * 200 gives 3.0; it stays 1.0 until the posted measurement runs.
     */
    private var scale = 1.0f
    /**
     * Read only once, in the posted block after the first layout, to choose the starting state;
     * changing it later does not move the card.
     */
    var collapse = true
    /**
     * When false, an unlocked tap on the small image calls onStart directly instead of expanding.
     */
    var canExpand: Boolean = true

    var starVisible: Boolean = true
        set(value) {
            field = value
            findViewById<AwardView>(R.id.iv_task_star).visibility = if (value) View.VISIBLE else View.GONE
        }

    var starState: AwardView.State = AwardView.State.LOCK
        set(value) {
            field = value
            findViewById<AwardView>(R.id.iv_task_star).state = value
        }

    var starRes: Int = cn.melberix.android.kids.b2c.R.drawable.course_star
        set(value) {
            field = value
            findViewById<AwardView>(R.id.iv_task_star).lightRes = value
        }
    var starResGray: Int = cn.melberix.android.kids.b2c.R.drawable.course_detail_star_gray
        set(value) {
            field = value
            findViewById<AwardView>(R.id.iv_task_star).grayRes = value
        }
    var starResLock: Int = cn.melberix.android.kids.b2c.R.drawable.course_detail_lock
        set(value) {
            field = value
            findViewById<AwardView>(R.id.iv_task_star).lockRes = value
        }
    var rewardVisible: Boolean = true
        set(value) {
            field = value
            findViewById<AwardView>(R.id.iv_task_medal).visibility = if (value) View.VISIBLE else View.GONE
        }
    var rewardState: AwardView.State = AwardView.State.GRAY
        set(value) {
            field = value
            findViewById<AwardView>(R.id.iv_task_medal).state = value
        }
    var amount: String = "+50"
        set(value) {
            field = value
            findViewById<AwardView>(R.id.iv_task_medal).setAmount(value)
        }

    /**
     * Picks which view acts as the start button, the image or the text, hides the other and
     * retargets the pulse so it animates whichever is visible; it relies on pulseAnimator, which
     * init creates.
     */
    var isNormalAction: Boolean = true
        set(value) {
            field = value
            findViewById<ImageView>(R.id.iv_task_action).visibility = if (value) View.VISIBLE else View.GONE
            findViewById<FontTextView>(R.id.ftv_task).visibility = if (!value) View.VISIBLE else View.GONE
            pulseAnimator.setTarget(if (value) findViewById<ImageView>(R.id.iv_task_action) else findViewById<FontTextView>(R.id.ftv_task))
        }

    /**
     * Scales its target from 1.0 to 1.2 and back every 500 ms, repeating until cancelled; it is
     * created in init because its target is a child view.
     */
    private lateinit var pulseAnimator: ObjectAnimator

    init {
        // Children are inflated into this FrameLayout before any property setter runs, since every
        // setter looks its views up by id.
        inflate(context, cn.melberix.android.kids.b2c.R.layout.item_math_card_view, this)

        // Attributes are read by index from the TaskCardView styleable and assigned through the
        // setters, so the values reach the child views.
        val ta = context.obtainStyledAttributes(attrs, R.styleable.TaskCardView)
        small = ta.getDrawable(3)
        big = ta.getDrawable(1)
        actionText = ta.getString(0)
        ta.recycle()

        clipChildren = false
        clipToPadding = false

        // Property initializers do not run custom setters, so the default star and medal states
        // are pushed to the views here.
        findViewById<AwardView>(R.id.iv_task_star).state = starState
        findViewById<AwardView>(R.id.iv_task_medal).state = rewardState

        val scaleXPVH = PropertyValuesHolder.ofFloat("scaleX", 1.0f, 1.2f)
        val scaleYPVH = PropertyValuesHolder.ofFloat("scaleY", 1.0f, 1.2f)
        pulseAnimator = ObjectAnimator.ofPropertyValuesHolder(
            if (isNormalAction) {
                findViewById<ImageView>(R.id.iv_task_action)
            } else {
                findViewById<FontTextView>(R.id.ftv_task)
            }, scaleXPVH, scaleYPVH)
        pulseAnimator.repeatCount = ObjectAnimator.INFINITE
        pulseAnimator.repeatMode = ObjectAnimator.REVERSE
        pulseAnimator.duration = 500
        // The expand toggle or onStart happens first, then every tap reports onFullscreenChanged
        // with the lock state, even when the card is locked.
        findViewById<ImageView>(R.id.iv_task).setOnClickListener {
            if (isUnlock) {
                if (canExpand) {
                    isExpand = !isExpand
                } else {
                    cardListener?.onStart()
                }
            }
            cardListener?.onFullscreenChanged(isUnlock)
        }

        // Tapping the big image flips isExpand and then sends onStop.
        findViewById<ImageView>(R.id.iv_big).setOnClickListener {
            isExpand = !isExpand
            cardListener?.onStop()
        }


        // Both action views start the task and play the shared click sound; isNormalAction keeps
        // only one of them visible at a time.
        findViewById<FontTextView>(R.id.ftv_task).setOnClickListener {
            cardListener?.onStart()
            SoundPoolManager.getInstanceLazy().play(cn.melberix.android.kids.b2c.R.raw.button_click_audio)
        }

        findViewById<ImageView>(R.id.iv_task_action).setOnClickListener {
            cardListener?.onStart()
            SoundPoolManager.getInstanceLazy().play(cn.melberix.android.kids.b2c.R.raw.button_click_audio)
        }

        // Posted so measuredHeight holds real values after the first layout pass; read directly in
        // init, the heights would be 0.
        post {
            val originHeight = findViewById<ConstraintLayout>(R.id.rl_task_do).measuredHeight
            val smallHeight = findViewById<FrameLayout>(R.id.fl_small).measuredHeight
            scale = originHeight.toFloat() / smallHeight.toFloat()
            // Collapsed start: the panel is squeezed to the tile's height and made transparent
            // with no animation.
            if (collapse) {
                val lp = findViewById<ConstraintLayout>(R.id.rl_task_do).layoutParams
                lp.height = findViewById<FrameLayout>(R.id.fl_small).measuredHeight
                findViewById<ConstraintLayout>(R.id.rl_task_do).layoutParams = lp
                findViewById<ConstraintLayout>(R.id.rl_task_do).alpha = 0.0f
            } else {
                // Expanded start: setting isExpand from false runs animateExpand, then the tile is
                // hidden at once.
                isExpand = true
                findViewById<FrameLayout>(R.id.fl_small).alpha = 0.0f
            }
        }
    }

    private fun animateExpand() {
        // Heights scale from iv_task's measured height, e.g. a 200 px tile with scale 3.0 grows
        // the panel from 200 to 600 px over 300 ms while the panel fades in and the tile fades
        // out.
        val originHeight = findViewById<ImageView>(R.id.iv_task).measuredHeight
        val valueAnimator = ValueAnimator.ofFloat(1.0f, scale)
        valueAnimator.duration = 300
        valueAnimator.addUpdateListener {
            val lp = findViewById<ConstraintLayout>(R.id.rl_task_do).layoutParams
            lp.height = (originHeight * (it.animatedValue as Float)).toInt()
            findViewById<ConstraintLayout>(R.id.rl_task_do).layoutParams = lp
            findViewById<ConstraintLayout>(R.id.rl_task_do).alpha = it.animatedFraction
            findViewById<FrameLayout>(R.id.fl_small).alpha = 1.0f - it.animatedFraction
        }
        // Disables the small image so it cannot be tapped again while expanded; animateCollapse
        // enables it again.
        findViewById<ImageView>(R.id.iv_task).isEnabled = false
        findViewById<ImageView>(R.id.iv_task).isClickable = false
        valueAnimator.start()
        valueAnimator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                // The card may have collapsed or left the window during the 300 ms, so the pulse
                // starts only if it is still expanded and attached; a pulse paused by an earlier
                // collapse is resumed rather than restarted.
                if (!isExpand || !isAttachedToWindow) return
                if (pulseAnimator.isPaused) {
                    pulseAnimator.resume()
                } else {
                    pulseAnimator.start()
                }
            }
        })
    }

    private fun animateCollapse() {
        // Mirrors animateExpand, running from scale down to 1.0 on fl_small's height, so the panel
        // ends at the tile's height and fully transparent while the tile fades back in.
        val originHeight = findViewById<FrameLayout>(R.id.fl_small).measuredHeight
        val valueAnimator = ValueAnimator.ofFloat(scale, 1.0f)
        valueAnimator.duration = 300
        valueAnimator.addUpdateListener {
            val lp = findViewById<ConstraintLayout>(R.id.rl_task_do).layoutParams
            lp.height = (originHeight * (it.animatedValue as Float)).toInt()
            findViewById<ConstraintLayout>(R.id.rl_task_do).layoutParams = lp
            findViewById<ConstraintLayout>(R.id.rl_task_do).alpha = 1.0f - it.animatedFraction
            findViewById<FrameLayout>(R.id.fl_small).alpha = it.animatedFraction
        }
        findViewById<ImageView>(R.id.iv_task).isEnabled = true
        findViewById<ImageView>(R.id.iv_task).isClickable = true
        valueAnimator.start()
        // Paused rather than cancelled so the next expand can resume it.
        if (pulseAnimator.isRunning) pulseAnimator.pause()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The pulse is cancelled on detach, so it is restarted here if the card is still expanded.
        if (isExpand && !pulseAnimator.isStarted) pulseAnimator.start()
    }

    override fun onDetachedFromWindow() {
        // Cancelling stops the infinite animation from running while the card is off screen.
        pulseAnimator.cancel()
        super.onDetachedFromWindow()
    }

    fun setOnMathCardActionClick(cardActionClick: PlayerControlCallback) {
        cardListener = cardActionClick
    }
}
