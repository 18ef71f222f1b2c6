/*
 * A FrameLayout card that shows a task in one of two forms: a locked or unlocked image, or an
 * expanded panel holding a pulsing action label. XML attributes load the drawables and label text,
 * and the property setters push each value straight into the inflated child views. After the first
 * layout pass, the card measures how tall the expanded panel is compared with the image. Expand
 * and collapse then animate the panel height between those two sizes. Clicks go out through a
 * single VideoControlCallback, and the label's pulse animation is started, paused and cancelled
 * along with the expanded state and window attachment.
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
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import cn.melberix.android.kids.b2c.R as AppR
import cn.melberix.android.kids.lite.R
import cn.melberix.android.kids.lite.audio.SoundPoolManager
import cn.melberix.android.kids.lite.componentbase.view.FontTextView
import cn.melberix.android.kids.lite.module.course.view.AwardView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

public class TaskCardView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    FrameLayout(context, attributeSet, defStyleAttr) {
    /**
     * The setter shows this drawable in the task image as soon as it is assigned, so the card
     * starts out showing the locked picture after init.
     */
    private var lockedDrawable: Drawable? = null
        set(value) {
            field = value
            findViewById<ImageView>(R.id.iv_task).setImageDrawable(field)
        }
    private var unlockedDrawable: Drawable? = null
    private var bigDrawable: Drawable? = null
        set(value) {
            field = value
            findViewById<ImageView>(R.id.iv_big).setImageDrawable(field)
        }
    var actionText: String? = null
        set(value) {
            field = value
            findViewById<FontTextView>(R.id.ftv_task).text = value
        }
    private var unlocked = false
    private var expanded = false
    /**
     * Expanded panel height divided by task image height. It stays 1 until the posted measurement
     * runs, so expanding before then animates from 1 to 1 and the height does not change.
     */
    private var heightRatio = 1f

    private lateinit var pulseAnimator: ObjectAnimator

    /**
     * 标识卡片是否可展开
     */
    var canExpand = false
    /**
     * Only read once, inside the runnable posted from init, so it must be set before the first
     * layout pass to take effect.
     */
    var collapse: Boolean = true
    var starState: AwardView.State = AwardView.State.LOCK
        set(value) {
            field = value
            findViewById<AwardView>(R.id.iv_task_star).state = value
        }

    @DrawableRes
    var starRes: Int = AppR.drawable.course_star
        set(value) {
            field = value
            findViewById<AwardView>(R.id.iv_task_star).lightRes = value
        }

    @DrawableRes
    var starResGray: Int = AppR.drawable.course_detail_star_gray
        set(value) {
            field = value
            findViewById<AwardView>(R.id.iv_task_star).grayRes = value
        }
    /**
     * The medal is shown only when this flag and the unlock flag are both true.
     */
    var rewardVisible = true
        set(value) {
            field = value
            findViewById<View>(R.id.iv_task_medal).visibility =
                if (value && unlocked) View.VISIBLE else View.GONE
        }
    var rewardState: AwardView.State = AwardView.State.GRAY
        set(value) {
            field = value
            findViewById<AwardView>(R.id.iv_task_medal).state = value
        }

    @DrawableRes
    var rewardRes = 0
        set(value) {
            field = value
            findViewById<AwardView>(R.id.iv_task_medal).lightRes = value
        }

    @DrawableRes
    var rewardResGray = 0
        set(value) {
            field = value
            findViewById<AwardView>(R.id.iv_task_medal).grayRes = value
        }
    var amount: String = "+50"
        set(value) {
            field = value
            findViewById<AwardView>(R.id.iv_task_medal).setAmount(value)
        }
    /**
     * Kotlin's nullable toString turns a missing action text into the literal "null".
     */
    val text: String
        get() = actionText.toString()

    /**
     * The setter animates only on a real change, so assigning the current value again does not
     * restart an animation.
     */
    var isExpand: Boolean
        get() = expanded
        set(value) {
            if (expanded != value) {
                expanded = value
                if (value) {
                    expandCard()
                } else {
                    collapseCard()
                }
            }
        }
    /**
     * Visibility here depends on the lock flag alone; rewardVisible and starVisible narrow it only
     * when their own setters run afterwards.
     */
    var isUnlock: Boolean
        get() = unlocked
        set(value) {
            unlocked = value
            findViewById<ImageView>(R.id.iv_task).setImageDrawable(if (value) unlockedDrawable else lockedDrawable)
            findViewById<View>(R.id.iv_task_medal).visibility = if (value) View.VISIBLE else View.GONE
            findViewById<View>(R.id.iv_task_star).visibility = if (value) View.VISIBLE else View.GONE
        }


    var starVisible = true
        set(value) {
            field = value
            findViewById<View>(R.id.iv_task_star).visibility =
                if (value && unlocked) View.VISIBLE else View.GONE
        }

    private var cardActionListener: VideoControlCallback? = null
    fun setOnCardActionListener(cardActionClick: VideoControlCallback) {
        this.cardActionListener = cardActionClick
    }

    init {
        // Property initializers do not run the setters, so the default star and medal states are
        // applied by hand once the layout is inflated.
        val state = starState
        inflate(context, AppR.layout.item_task_card, this)
        val typeArray = context.obtainStyledAttributes(attributeSet, R.styleable.TaskCardView)
        // The indices follow the attribute order declared in the TaskCardView styleable.
        lockedDrawable = typeArray.getDrawable(2)
        unlockedDrawable = typeArray.getDrawable(3)
        bigDrawable = typeArray.getDrawable(1)
        actionText = typeArray.getString(0)
        typeArray.recycle()
        findViewById<AwardView>(R.id.iv_task_star).state = state
        findViewById<AwardView>(R.id.iv_task_medal).state = rewardState
        // Measured heights are only known after layout. Example: a panel height of 300 and an
        // image height of 100 give a ratio of 3. If collapsed, the panel is shrunk to the image
        // height and hidden. Otherwise, setting isExpand runs the expand animation.
        post {
            heightRatio =
                findViewById<ConstraintLayout>(R.id.rl_task_do).measuredHeight.toFloat() / findViewById<ImageView>(R.id.iv_task).measuredHeight
            if (collapse) {
                findViewById<ConstraintLayout>(R.id.rl_task_do).apply {
                    layoutParams = layoutParams.also {
                        it.height = this@TaskCardView.findViewById<ImageView>(R.id.iv_task).measuredHeight
                    }
                    alpha = 0f
                }
            } else {
                isExpand = true
                findViewById<ImageView>(R.id.iv_task).apply {
                    alpha = 0f
                }
            }
        }
        val pvhX = PropertyValuesHolder.ofFloat("scaleX", 1f, 1.2f)
        val pvhY = PropertyValuesHolder.ofFloat("scaleY", 1f, 1.2f)
        // The label scales to 1.2x and back every 500 ms without end. It is created here but only
        // started once the card is expanded and attached.
        pulseAnimator = ObjectAnimator.ofPropertyValuesHolder(findViewById<FontTextView>(R.id.ftv_task), pvhX, pvhY)
        pulseAnimator.repeatCount = ObjectAnimator.INFINITE
        pulseAnimator.repeatMode = ObjectAnimator.REVERSE
        pulseAnimator.duration = 500

        findViewById<ImageView>(R.id.iv_task).setOnClickListener {
            // A locked card still reports onVisibilityChanged(false), plays the click sound and is
            // tracked.
            if (isUnlock) {
                if (canExpand) {
                    isExpand = !isExpand
                } else {
                    cardActionListener?.onShow()
                }
            }
            cardActionListener?.onVisibilityChanged(isUnlock)
            SoundPoolManager.getInstanceLazy().play(AppR.raw.click_ui_audio)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        findViewById<ImageView>(R.id.iv_big).setOnClickListener {
            // Clicking the big image toggles expansion and tells the listener the content is
            // hidden.
            isExpand = !isExpand
            cardActionListener?.onHide()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        findViewById<FontTextView>(R.id.ftv_task).setOnClickListener {
            cardActionListener?.onShow()
            SoundPoolManager.getInstanceLazy().play(AppR.raw.button_click_audio)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    /**
     * With an image height of 100 and a ratio of 3, the panel shrinks from 300 to 100 over 300 ms.
     * The panel fades out while the task image fades back in.
     */
    private fun collapseCard() {
        val lwHeight = findViewById<ImageView>(R.id.iv_task).measuredHeight.toFloat()
        val animation = ValueAnimator.ofFloat(heightRatio, 1f)
        animation.duration = 300
        animation.addUpdateListener { va ->
            findViewById<ConstraintLayout>(R.id.rl_task_do).also {
                it.layoutParams = it.layoutParams.also { param ->
                    param.height = (lwHeight * (va.animatedValue as Float)).toInt()
                }
                it.alpha = 1f - va.animatedFraction
            }
            findViewById<ImageView>(R.id.iv_task).also {
                it.alpha = va.animatedFraction
            }
        }
        // The image is clickable again so the collapsed card can be reopened.
        findViewById<ImageView>(R.id.iv_task).run {
            isEnabled = true
            isClickable = true
        }
        animation.start()

        // The pulse is paused rather than cancelled, so the next expand resumes it.
        if (pulseAnimator.isRunning) pulseAnimator.pause()
    }

    private fun expandCard() {
        val lwHeight = findViewById<ImageView>(R.id.iv_task).measuredHeight.toFloat()
        val animation = ValueAnimator.ofFloat(1f, heightRatio)
        animation.duration = 300
        animation.addUpdateListener { va ->
            findViewById<ConstraintLayout>(R.id.rl_task_do).also {
                it.layoutParams = it.layoutParams.also { param ->
                    param.height = (lwHeight * (va.animatedValue as Float)).toInt()
                }
                it.alpha = va.animatedFraction
            }
            findViewById<ImageView>(R.id.iv_task).also {
                it.alpha = 1f - va.animatedFraction
            }
        }
        // The image is disabled while expanded because the panel covers it.
        findViewById<ImageView>(R.id.iv_task).run {
            isEnabled = false
            isClickable = false
        }
        animation.start()
        // The listener is attached after start, which still works because the end callback comes
        // later on the main thread. It checks the state again in case the card collapsed or was
        // detached during the animation.
        animation.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                if (!expanded || !isAttachedToWindow) return
                if (pulseAnimator.isPaused) {
                    pulseAnimator.resume()
                } else {
                    pulseAnimator.start()
                }
            }
        })
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // A pulse cancelled on detach is restarted on reattach if the card is still expanded.
        if (expanded && !pulseAnimator.isStarted) pulseAnimator.start()
    }

    override fun onDetachedFromWindow() {
        // Cancelling also clears any paused state, so the next expand calls start instead of
        // resume.
        pulseAnimator.cancel()
        super.onDetachedFromWindow()
    }
}
