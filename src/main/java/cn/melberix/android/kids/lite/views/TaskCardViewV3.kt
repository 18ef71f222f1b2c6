/*
 * A FrameLayout card that inflates item_course_card and shows a task image in a gray or light
 * form, a status badge chosen by workState, and two AwardView children for a star and a medal.
 * Property setters push their values straight into those children, so each change takes effect at
 * once. Setting unlock chooses and loads the card image and, in the mathSpecial case, also drives
 * the star. Clicks are throttled, report the unlock flag to listener and play a click sound. A
 * looping pulse animation is built in init, started by the caller and cancelled when the view
 * detaches.
 */
package cn.melberix.android.kids.lite.views

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import cn.melberix.android.kids.b2c.R
import cn.melberix.android.kids.lite.R.styleable
import cn.melberix.android.kids.lite.audio.SoundPoolManager
import cn.melberix.android.kids.lite.common.display.ClickThrottle
import cn.melberix.android.kids.lite.common.display.ImageCache
import cn.melberix.android.kids.lite.module.course.view.AwardView
import cn.melberix.android.kids.lite.utils.ImageLoader2
import com.bumptech.glide.Glide

class TaskCardViewV3 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Each access calls findViewById, so these work only after init has inflated the layout.
     */
    private val iv_card: android.widget.ImageView get() = findViewById(R.id.iv_card)
    private val iv_status: android.widget.ImageView get() = findViewById(R.id.iv_status)
    private val iv_task_medal: AwardView get() = findViewById(R.id.iv_task_medal)
    private val iv_task_star: AwardView get() = findViewById(R.id.iv_task_star)
    enum class State {
        NOT_COMMIT, UNREVIEW, PASS, NOT_PASS
    }

    /**
     * Only stores the URL; the image is reloaded when unlock is set next, so the URLs, remoteLogo,
     * light and gray must be set before unlock.
     */
    var grayUrl: String? = null
        set(value) {
            if (field != value) {
                field = value
            }
        }
    var lightUrl: String? = null
        set(value) {
            if (field != value) {
                field = value
            }
        }
    var remoteLogo = false

    @SuppressLint("UseCompatLoadingForDrawables")
    var gray: Drawable? = resources.getDrawable(R.drawable.place_holder)

    @SuppressLint("UseCompatLoadingForDrawables")
    var light: Drawable? = resources.getDrawable(R.drawable.place_holder)

    var starVisible: Boolean = true
        set(value) {
            field = value
            // Reads unlock as it is now: setting starVisible to true while locked hides the star,
            // and a later unlock of true does not show it again.
            iv_task_star.visibility = if (value && unlock) View.VISIBLE else View.GONE
        }

    var starState: AwardView.State = AwardView.State.LOCK
        set(value) {
            field = value
            iv_task_star.state = value
        }

    var starRes: Int = R.drawable.icon_star_light
        set(value) {
            field = value
            iv_task_star.lightRes = value
        }
    var starResGray: Int = R.drawable.icon_stat_gray
        set(value) {
            field = value
            iv_task_star.grayRes = value
        }

    var rewardVisible: Boolean = true
        set(value) {
            field = value
            iv_task_medal.visibility = if (value && unlock) View.VISIBLE else View.GONE
        }

    var rewardState: AwardView.State = AwardView.State.GRAY
        set(value) {
            field = value
            iv_task_medal.state = value
        }

    var rewardRes: Int = 0
        set(value) {
            field = value
            iv_task_medal.lightRes = value
        }
    var rewardResGray: Int = 0
        set(value) {
            field = value
            iv_task_medal.grayRes = value
        }
    /**
     * The declared "+50" does not go through this setter, so the medal shows no amount until one
     * is assigned.
     */
    var amount: String = "+50"
        set(value) {
            field = value
            iv_task_medal.setAmount(field)
        }

    var mathSpecial = false

    /**
     * NOT_COMMIT and null both fall to the else branch and hide the badge.
     */
    var workState: State? = State.NOT_COMMIT
        set(value) {
            field = value
            when (value) {
                State.UNREVIEW -> {
                    iv_status.visibility = View.VISIBLE
                    iv_status.setImageResource(R.drawable.icon_state_unreview)
                }
                State.NOT_PASS -> {
                    iv_status.visibility = View.VISIBLE
                    iv_status.setImageResource(R.drawable.icon_state_unpass)
                }
                State.PASS -> {
                    iv_status.visibility = View.VISIBLE
                    iv_status.setImageResource(R.drawable.icon_state_pass)
                }
                else -> iv_status.visibility = View.GONE
            }
        }
    var listener: ((isUnlock: Boolean) -> Unit)? = null
    var unlock: Boolean = false
        @SuppressLint("UseCompatLoadingForDrawables")
        set(value) {
            field = value
            if (remoteLogo) {
                // With remoteLogo set, the light or gray URL is chosen; a cached file is loaded by
                // Glide, otherwise ImageLoader2 fetches the URL with the placeholder for both
                // loading and error.
                val url = if (value) lightUrl else grayUrl
                val cachedFile = ImageCache.getCachedFile(url ?: "")
                if (cachedFile != null) {
                    Glide.with(context).load(cachedFile).placeholder(R.drawable.place_holder).into(iv_card)
                } else {
                    val placeHolder = context.getDrawable(R.drawable.place_holder)
                    val imageView: ImageView = iv_card
                    ImageLoader2.loadImageWithPlaceholder(imageView, url ?: "", placeHolder, placeHolder)
                }
            } else {
                iv_card.setImageDrawable(if (value) light else gray)
            }
            // mathSpecial overrides starVisible and starState: when unlocked the star is lit but
            // hidden, and when locked it is LOCK and visible.
            if (mathSpecial) {
                iv_task_star.state = if (value) AwardView.State.LIGHT else AwardView.State.LOCK
                iv_task_star.visibility = if (value) View.GONE else View.VISIBLE
            }
        }
    var scaleAnim: ObjectAnimator? = null

    fun startScaleAnim() {
        scaleAnim?.start()
    }

    fun playMedalAnim() {
        iv_task_medal.playAward()
    }

    fun playStarAnim() {
        // A star that is already lit is not animated again; otherwise its amount becomes "+1"
        // before playing.
        if (iv_task_star.state != AwardView.State.LIGHT) {
            iv_task_star.setAmount("+1")
            iv_task_star.playAward()
        }
    }

    init {
        inflate(context, R.layout.item_course_card, this)
        context.obtainStyledAttributes(attrs, styleable.TaskCardViewV3).apply {
            // index 1 holds the light drawable, index 0 the gray one
            light = getDrawable(1) ?: light
            // TypedArray.getDrawable returns null when the attribute is absent, so the
            // placeholder is kept then.
            gray = getDrawable(0) ?: gray
            recycle()
        }
        // Declared defaults skip the setters, so the initial star and medal states are pushed here
        // by hand.
        iv_task_star.state = starState
        iv_task_medal.state = rewardState
        setOnClickListener {
            // ignore repeated clicks within 1.5 seconds
            if (ClickThrottle.isFastClick(1500L)) {
                return@setOnClickListener
            }
            // The listener runs whether the card is locked or not and gets the current unlock
            // value to decide.
            listener?.invoke(isUnlocked())
            SoundPoolManager.getInstanceLazy().play(R.raw.click_ui_audio)
        }
        // Grows to 105% over 750 ms, then reverses, so one full pulse out and back takes 1500 ms
        // and repeats until cancelled.
        scaleAnim = ObjectAnimator.ofPropertyValuesHolder(
            this,
            PropertyValuesHolder.ofFloat(
                "scaleX",
                1f, 1.05f
            ), PropertyValuesHolder.ofFloat("scaleY", 1f, 1.05f)
        ).apply {
            repeatCount = ObjectAnimator.INFINITE
            repeatMode = ObjectAnimator.REVERSE
            duration = 750
        }
    }

    fun isUnlocked(): Boolean {
        return unlock
    }

    fun stopScaleAnim() {
        // Cancelling only a running animator leaves one that was never started untouched.
        if (scaleAnim?.isRunning == true) {
            scaleAnim?.cancel()
        }
    }

    /**
     * The animator repeats forever, so it is stopped here to keep it from running on a view that
     * has left the window.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopScaleAnim()
    }
}
