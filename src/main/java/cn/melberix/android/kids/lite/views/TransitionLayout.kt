/*
 * Drives a full-screen overlay through a numbered state machine that splits two image halves
 * apart, shows a loading beaver with a timed countdown, slides the halves in or out, and plays a
 * rated comment with sound. transitionToState is the single entry point: each case sets up views
 * and then, through animator listeners or delayed Handler posts, calls transitionToState again.
 * The states chain -1→4→5→6→0 after first layout, 3→4→5→6→0 from startNewUi, and 1 or 2 from
 * startWithCallback, leading on to 3 or 0. State 0 is idle. The complete flag, set through
 * markComplete, ends the countdown early, and each nullable callback field is invoked once and
 * then cleared when its step is reached.
 */
package cn.melberix.android.kids.lite.views

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.graphics.Point
import android.os.Handler
import android.util.AttributeSet
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AccelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintLayout

import cn.melberix.android.kids.b2c.R
import cn.melberix.android.kids.lite.audio.SoundEffectPlayer
import cn.melberix.android.kids.lite.componentbase.view.FontTextView
import cn.melberix.android.kids.lite.module.math.viewmodel.MathStepsViewModel

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

/**
 * The context must be an Activity, because init casts it to read the real display size; any other
 * context throws ClassCastException.
 */
class TransitionLayout @JvmOverloads constructor(
    private val mContext: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(mContext, attrs, defStyleAttr) {

    /**
     * Handler() binds to the looper of the thread that builds the view. Every delayed step, the
     * countdown ticks and the two-second comment wait, is posted here so that onDetachedFromWindow
     * can drop them all at once.
     */
    var mainHandler = Handler()

    /**
     * Indexed by goodLevel modulo the array size, so goodLevel 1 picks comment_complete_best and
     * goodLevel 4 wraps to the same entry.
     */
    private val commentSounds = arrayOf(
        R.raw.comment_next_continue,
        R.raw.comment_complete_best,
        R.raw.comment_complete_good
    )

    //每次启动动画前重置为40，每250毫秒减一，约10秒后自动进入状态5结束本段动画
    var overTimes = 40
    var ivLeftHalf: ImageView
    var ivRightHalf: ImageView
    var llLeftHalf: ConstraintLayout
    var llRightHalf: ConstraintLayout
    var llCircleBeaver: LinearLayout
    var ivCircleBeaver: CircleBeaverSurfaceView
    var tvLoading: FontTextView
    private val ivGood: FrameImageView
    var screenWidth: Int = 0
    var halfScreenWidth: Int = 0
    var ivLeftWidth: Int = 0
    /**
     * Current step of the state machine; 0 means idle and is the only state from which
     * startWithCallback and startNewUi begin a sequence.
     */
    var state = 0
    /**
     * Set by markComplete and checked on each countdown tick; reset to false when a new UI starts
     * and when the sequence finishes in state 0.
     */
    var complete = false
    var videoPlayer: SoundEffectPlayer? = null

    /**
     * When bound and locked, playComment stays silent; an unbound view model counts as unlocked.
     */
    var mathStepsViewModel: MathStepsViewModel? = null
    fun bindViewModel(mathStepsViewModel: MathStepsViewModel) {
        this.mathStepsViewModel = mathStepsViewModel
    }

    /**
     * 在onGlobalLayout的过程中获取ivLeft的宽度
     * 然后在TransitionLayout状态为-1的时候会将其split
     */
    init {
        val view = View.inflate(mContext, R.layout.view_transit, this)
        ivLeftHalf = view.findViewById<ImageView>(R.id.iv_left)
        view.findViewById<View>(R.id.view_support_left)
        ivRightHalf = view.findViewById<ImageView>(R.id.iv_right)
        llLeftHalf = view.findViewById(R.id.ll_left_half)
        llRightHalf = view.findViewById(R.id.ll_right_half)
        llCircleBeaver = view.findViewById(R.id.ll_yzl)
        ivCircleBeaver = view.findViewById(R.id.iv_yzl)
        tvLoading = view.findViewById(R.id.iv_loading)
        ivGood = view.findViewById(R.id.iv_good)

        //获取屏幕的真实宽度
        val outSize = Point()
        (context as Activity).windowManager.defaultDisplay.getRealSize(outSize)
        screenWidth = outSize.x
        halfScreenWidth = screenWidth / 2
        ivLeftHalf.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // The width is read once and the listener is removed even if the width is still 0;
                // startNewUi refuses to start while ivLeftWidth is 0, since every split offset is
                // derived from it.
                ivLeftWidth = ivLeftHalf.width
                // Only split automatically if no sequence has begun before the first layout.
                if (state == 0) {
                    transitionToState(-1)
                }
                ivLeftHalf.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })

        //这段代码通过监听布局绘制完成的回调，将ivGood视图向上平移自身高度的10%，
        // 实现视觉调整,onGlobalLayout确保代码始终在布局绘制完成后执行
        ivGood.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                //当ivGood的高度大于0，说明布局绘制完成，此时调用它
                if (ivGood.height > 0) {
                    // Example: a height of 200 px gives translationY -20.
                    ivGood.translationY = -(ivGood.height * 0.1f)
                    //移除监听器，确保代码只执行一次
                    ivGood.viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            }
        })

        // The idle layout starts non-clickable. transitionToState makes it clickable in every
        // non-zero state, so the overlay consumes taps while a sequence runs, and each click is
        // reported to the analytics helper.
        this.isClickable = false
        setOnClickListener { view -> trackClick(view) }
    }

    /**
     * Each branch either moves on synchronously (-1 goes straight to 4) or schedules the next
     * state; unknown values only update state and clickability. goodLevel is used only by states 1
     * and 2.
     */
    fun transitionToState(newState: Int, goodLevel: Int = 1) {
        state = newState
        this.isClickable = newState != 0
        when (state) {
            -1 -> splitHalves()
            1 -> playComment(true, goodLevel)
            2 -> playComment(false, goodLevel)
            0 -> finishAnimation()

            3 -> animateHalvesIn()
            4 -> startCountdown()
            5 -> playLoadingOut()
            6 -> animateHalvesOut()
        }
    }

    /**
     * Resets the ten-second budget and hides the beaver image before its loading animation starts.
     * It then shows halves plus beaver, runs the first tick immediately and fades the loading text
     * in over 200 ms.
     */
    private fun startCountdown() {
        overTimes = 40
        //播放人在loading状态
        ivCircleBeaver.setAlpha(0.0f)
        showHalves()
        ivCircleBeaver.startLoading()
        tickOverTimes()
        fadeInLoading()
    }

    //渐变消失loading
    private fun playLoadingOut() {
        val fadeOut: PropertyValuesHolder = PropertyValuesHolder.ofFloat("alpha", 1.0f, 0.0f)
        val yzlLoadingAnimation: ObjectAnimator =
            ObjectAnimator.ofPropertyValuesHolder(tvLoading, fadeOut)
        yzlLoadingAnimation.setDuration(200)
        yzlLoadingAnimation.start()

        // The move to state 6 waits for the beaver's finishLoading callback and is posted to the
        // view's queue rather than run inside that callback.
        ivCircleBeaver.finishLoading { ivCircleBeaver.post { transitionToState(6) } }
    }

    /**
     * Also resets the left half's alpha to 1 on every call, so an earlier fade does not carry into
     * the next state.
     */
    private fun setPartsVisible(showHalves: Boolean, showCircle: Boolean, showGood: Boolean) {
        llLeftHalf.visibility = if (showHalves) View.VISIBLE else View.GONE
        llLeftHalf.alpha = 1f
        llRightHalf.visibility = if (showHalves) View.VISIBLE else View.GONE
        llCircleBeaver.visibility = if (showCircle) View.VISIBLE else View.GONE
        ivGood.visibility = if (showGood) View.VISIBLE else View.GONE
    }


    private fun splitHalves() {
        showLeftHalvesOnly()

        //左右两半分别向两侧平移相同距离
        val offset = halfScreenWidth - (ivLeftWidth.toFloat()) * 3 / 8
        llLeftHalf.translationX = -offset
        llRightHalf.translationX = offset

        transitionToState(4)
    }

    private fun tickOverTimes() {
        // The first decrement happens immediately, so from 40 there are 39 delayed checks of 250
        // ms, about 9.75 s, before state 5 is forced. A markComplete call is noticed at the next
        // check and ends the countdown early.
        overTimes--
        if (overTimes < 1) {
            transitionToState(5)
            return
        }
        mainHandler.postDelayed({ checkCompleteAndTick(this) }, 250)
    }

    private fun finishAnimation() {
        complete = false
        // complete is cleared before the callbacks run, so a stale completion cannot cut short the
        // next countdown.
        setPartsVisible(false, false, false)

        // The UI callback runs before the general one; each is cleared after one call, so it fires
        // for only one finished sequence.
        if (animCompleteUiCallback != null) {
            animCompleteUiCallback?.invoke()
            animCompleteUiCallback = null
        }

        // 回调
        if (animCompleteCallback != null) {
            animCompleteCallback?.invoke()
            animCompleteCallback = null
        }
    }

    private fun showHalves() {
        setPartsVisible(true, true, false)
    }

    private fun showGoodOnly() {
        setPartsVisible(false, false, true)
    }

    private fun showLeftHalvesOnly() {
        setPartsVisible(true, false, false)
    }

    /**
     * Shows only the rating image and plays the sound unless the bound view model is locked, then
     * after 2 s hands control to runCallbackAfterComment.
     */
    private fun playComment(hasNext: Boolean, goodLevel: Int) {
        showGoodOnly()

        if (videoPlayer == null) {
            // The player is fetched lazily and kept for reuse; it is released when the view
            // detaches.
            videoPlayer = SoundEffectPlayer.getInstance()
        }

        // 视图模型未锁定时播放评语音效
        val locked = mathStepsViewModel?.isLocked ?: false
        if (!locked) {
            videoPlayer?.play(commentSounds[goodLevel % commentSounds.size])
        }

        ivGood.setData(R.array.comment_ids)
        //两秒后根据是否有下一步切换状态
        mainHandler.postDelayed({ runCallbackAfterComment(hasNext, this) }, 2000)
    }

    private fun animateHalvesIn() {
        //字面意思，两个部分集合
        llLeftHalf.translationX = -screenWidth.toFloat()
        llRightHalf.translationX = screenWidth.toFloat()
        showLeftHalvesOnly()

        val xOffset =
            halfScreenWidth - ((ivLeftWidth.toFloat()) * 3.0f / 8.0f)
        val animLeftHalf =
            ObjectAnimator.ofFloat(llLeftHalf, "translationX", -screenWidth.toFloat(), -xOffset)
        val animRightHalf =
            ObjectAnimator.ofFloat(llRightHalf, "translationX", screenWidth.toFloat(), xOffset)
        animLeftHalf.interpolator = AccelerateDecelerateInterpolator()
        animRightHalf.setInterpolator(AccelerateDecelerateInterpolator())
        animLeftHalf.duration = 1000
        animRightHalf.setDuration(1000)

        animLeftHalf.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
            }

            // Only the left animator reports its end; both run 1000 ms, so the right half finishes
            // at the same moment. The comment callback runs before the startNewUi callback.
            override fun onAnimationEnd(animation: Animator) {
                if (startNewUiCallbackWithComment != null) {
                    startNewUiCallbackWithComment?.invoke()
                    startNewUiCallbackWithComment = null
                }
                if (startNewUiCallback != null) {
                    startNewUiCallback?.invoke()
                    startNewUiCallback = null
                }
            }
        })

        // 动画播放800毫秒后进入状态4
        animLeftHalf.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            // The startAnim flag keeps later frames past 800 ms from re-entering state 4, so
            // loading begins while the halves are still in their last 200 ms of travel.
            var startAnim = false
            override fun onAnimationUpdate(animation: ValueAnimator?) {
                val currentTime = animation?.getCurrentPlayTime() ?: return
                if (currentTime >= 800) {
                    if (!startAnim) {
                        startAnim = true
                        transitionToState(4)
                    }
                }
            }
        })

        animLeftHalf.start()
        animRightHalf.start()
    }


    private fun animateHalvesOut() {
        // Reverses animateHalvesIn, moving from the split offset to fully off-screen with
        // acceleration, and enters state 0 when the left half finishes.
        val xOffset = halfScreenWidth - ((ivLeftWidth.toFloat()) * 3 / 8)
        val animLeftHalf =
            ObjectAnimator.ofFloat(llLeftHalf, "translationX", -xOffset, -screenWidth.toFloat())
        val animRightHalf =
            ObjectAnimator.ofFloat(llRightHalf, "translationX", xOffset, screenWidth.toFloat())
        animLeftHalf.duration = 1000
        animRightHalf.setDuration(1000)

        animLeftHalf.interpolator = AccelerateInterpolator()
        animRightHalf.setInterpolator(AccelerateInterpolator())

        animLeftHalf.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                transitionToState(0)
            }
        })

        animLeftHalf.start()
        animRightHalf.start()
    }

    private fun fadeInLoading() {
        val fadeIn = PropertyValuesHolder.ofFloat("alpha", 0f, 1f)
        val yzlLoadingAnimation = ObjectAnimator.ofPropertyValuesHolder(tvLoading, fadeIn)
        yzlLoadingAnimation.duration = 200
        yzlLoadingAnimation.start()
    }


    /**
     * Stores the callback even when not idle, so it can still be invoked later by the end of
     * animateHalvesIn or by runCallbackAfterComment. The comment only starts from state 0: hasNext
     * picks state 1, otherwise state 2.
     */
    fun startWithCallback(hasNext: Boolean, goodLevel: Int, startCallback: () -> Unit) {
        startNewUiCallbackWithComment = startCallback
        if (state == 0) {
            transitionToState(if (hasNext) 1 else 2, goodLevel)
        }
    }

    var startNewUiCallbackWithComment: Function0<Unit>? = null

    fun startNewUi(callback: () -> Unit) {
        complete = false
        startNewUiCallback = callback
        // Without a measured left width the split offset would be wrong, so nothing starts; the
        // callback stays stored until a later animateHalvesIn ends.
        if (state == 0 && ivLeftWidth != 0) {
            transitionToState(3)
        }
    }

    var startNewUiCallback: Function0<Unit>? = null

    //过渡结束时回调
    var animCompleteUiCallback: Function0<Unit>? = null
    //过渡结束时回调
    var animCompleteCallback: Function0<Unit>? = null

    fun isComplete(): Boolean {
        return complete
    }

    fun markComplete() {
        complete = true
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancels an animator only if one is stored in the beaver view's tag. It then removes
        // every pending Handler post, so no countdown tick or comment timeout touches the detached
        // view, and releases the sound player.
        val animator: ObjectAnimator? = ivCircleBeaver.tag as? ObjectAnimator
        if (animator != null) animator.cancel()

        mainHandler.removeCallbacksAndMessages(null)

        videoPlayer?.release()
    }

    companion object {
        @SensorsDataInstrumented
        private fun trackClick(view: View) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }

        /**
         * Called from the delayed countdown post; completion wins over any remaining budget.
         */
        private fun checkCompleteAndTick(layout: TransitionLayout) {
            if (layout.isComplete()) {
                layout.transitionToState(5)
            } else {
                layout.tickOverTimes()
            }
        }

        /**
         * Without a next step, the halves animate in (state 3) and the stored comment callback
         * fires when that animation ends. With a next step, the layout goes idle first, running
         * the completion callbacks, and only then invokes the comment callback.
         */
        private fun runCallbackAfterComment(hasNext: Boolean, layout: TransitionLayout) {
            if (!hasNext) {
                layout.transitionToState(3)
            } else {
                layout.transitionToState(0)

                if (layout.startNewUiCallbackWithComment != null) {
                    layout.startNewUiCallbackWithComment?.invoke()
                    layout.startNewUiCallbackWithComment = null
                }
            }
        }
    }
}
