/*
 * Shows a modal multiplication check: two random factors from 1 to 9 are displayed, the user taps
 * on-screen digit keys to type the product, and the outcome is reported through ValidatorCallback.
 * The constructor inflates the given layout, sizes the dialog for the current orientation and
 * wires every key to onClick, and show() then draws fresh numbers. Each tap appends a digit and
 * calls verifyInput, which waits until as many digits as the product has are entered. It then
 * either schedules DismissTask for success or flashes the error indicator and redraws the numbers.
 * The companion keeps a showing flag and last show time shared by all instances, which callers
 * query to decide whether to ask again.
 */
package cn.melberix.android.kids.lite.module.parentcenter.view

import android.app.Dialog
import android.content.Context
import android.content.res.Configuration
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import androidx.annotation.LayoutRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import cn.melberix.android.kids.b2c.R
import cn.melberix.android.kids.lite.KidsApplication
import cn.melberix.android.kids.lite.componentbase.view.FontTextView
import cn.melberix.android.kids.lite.utils.setupDialogWindow
import java.util.Random

/**
 * 家长验算弹框
 * @param [tip] 提示语句
 */
class ValidatorDialog(context: Context?, @LayoutRes layoutRes: Int, private var tip: String = "") :
    View.OnClickListener {

    /**
     * Callbacks for the three outcomes: onSuccess fires from DismissTask about 100 ms after a
     * correct answer, onWrong right after a wrong one, and onCancel when the close button is
     * tapped.
     */
    interface ValidatorCallback {
        fun onSuccess()
        fun onCancel()
        fun onWrong()
    }

    private var listener: ValidatorCallback? = null
    private var firstNumber: Int = 0
    private var secondNumber: Int = 0
    private var answer: Int = 0
    /**
     * Set once a correct answer has scheduled dismissal, so further taps during the 100 ms delay
     * return early instead of reporting an error; nothing in this class clears it again.
     */
    private var answered = false
    private val random = Random()

    /**
     * One shared instance, so removeCallbacks in verifyInput can cancel an earlier pending post
     * before posting again.
     */
    private val dismissTask = DismissTask()

    private var dialog: Dialog? = null

    /**
     * 第一个乘数
     */
    private var firstNumberView: FontTextView? = null
    /**
     * 第二个乘数
     */
    private var secondNumberView: FontTextView? = null
    /**
     * 用户回答
     */
    private var answerView: FontTextView? = null
    /**
     * “X” 关闭
     */
    private var closeView: View? = null

    /**
     * 错误提示
     */
    private var errorIndicator: View? = null
    /**
     * 提示
     */
    private var promptView: FontTextView? = null

    private var num0View: FontTextView? = null
    private var num1View: FontTextView? = null
    private var num2View: FontTextView? = null
    private var num3View: FontTextView? = null
    private var num4View: FontTextView? = null
    private var num5View: FontTextView? = null
    private var num6View: FontTextView? = null
    private var num7View: FontTextView? = null
    private var num8View: FontTextView? = null
    private var num9View: FontTextView? = null

    init {
        // Throws if context is null. The inflated root must be a ConstraintLayout or the cast
        // below fails, since the width is set through a ConstraintSet.
        dialog = Dialog(context!!)
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val inflaterView = LayoutInflater.from(context)
            .inflate(layoutRes, null) as ConstraintLayout
        firstNumberView = inflaterView.findViewById(R.id.tv_first)
        secondNumberView = inflaterView.findViewById(R.id.tv_second)
        answerView = inflaterView.findViewById(R.id.validate_answer)
        closeView = inflaterView.findViewById(R.id.img_close_validator)
        errorIndicator = inflaterView.findViewById(R.id.error_indicator)
        promptView = inflaterView.findViewById(R.id.parent_validate_prompt)
        num0View = inflaterView.findViewById(R.id.num_0)
        num1View = inflaterView.findViewById(R.id.num_1)
        num2View = inflaterView.findViewById(R.id.num_2)
        num3View = inflaterView.findViewById(R.id.num_3)
        num4View = inflaterView.findViewById(R.id.num_4)
        num5View = inflaterView.findViewById(R.id.num_5)
        num6View = inflaterView.findViewById(R.id.num_6)
        num7View = inflaterView.findViewById(R.id.num_7)
        num8View = inflaterView.findViewById(R.id.num_8)
        num9View = inflaterView.findViewById(R.id.num_9)

        dialog?.setContentView(inflaterView)

        // Both branches do the same work; portrait uses dp_334 and landscape dp_360 for both the
        // background image width and the window width, so the two stay matched.
        if (isPortrait()) {
            val cs = ConstraintSet()
            cs.clone(inflaterView)
            cs.constrainWidth(
                R.id.img_children_lock_bg,
                context.resources.getDimension(R.dimen.dp_334).toInt()
            )
            cs.applyTo(inflaterView)
            dialog?.setupDialogWindow(context, false, true, R.dimen.dp_334)
        } else {
            val cs = ConstraintSet()
            cs.clone(inflaterView)
            cs.constrainWidth(
                R.id.img_children_lock_bg,
                context.resources.getDimension(R.dimen.dp_360).toInt()
            )
            cs.applyTo(inflaterView)
            dialog?.setupDialogWindow(context, false, true, R.dimen.dp_360)
        }
        // Without a tip the prompt keeps the text given in the layout.
        if (!TextUtils.isEmpty(tip)) {
            promptView?.text = tip
        }
        // The dialog itself handles every click; onClick tells the keys apart by view id.
        num0View?.setOnClickListener(this)
        num1View?.setOnClickListener(this)
        num2View?.setOnClickListener(this)
        num3View?.setOnClickListener(this)
        num4View?.setOnClickListener(this)
        num5View?.setOnClickListener(this)
        num6View?.setOnClickListener(this)
        num7View?.setOnClickListener(this)
        num8View?.setOnClickListener(this)
        num9View?.setOnClickListener(this)
        closeView?.setOnClickListener(this)
    }


    /**
     * Returns true once a correct answer has been accepted, false otherwise. Example: 7 × 8 = 56
     * needs two digits, so after "5" nothing is checked; after "56" dismissal is scheduled, while
     * "57" clears the input, calls onWrong and redraws the numbers 500 ms later.
     */
    private fun verifyInput(): Boolean {
        if (isInputComplete()) {
            if (isAnswerCorrect() && listener != null) {
                // 验算结果正确，清空对话框
                answerView?.removeCallbacks(dismissTask)
                // The task runs after this click returns; answered keeps any taps arriving before
                // it runs from being treated as wrong answers.
                answerView?.postDelayed(dismissTask, 100)
                answered = true
                return true
            } else {
                if (answered) {
                    return true
                }
                // Clearing the text here makes the next digit start a fresh attempt at once;
                // onErrorReset later clears again and replaces the factors, so the user must
                // answer a new problem.
                errorIndicator?.visibility = View.VISIBLE
                answerView?.text = ""
                listener?.onWrong()
                errorIndicator?.postDelayed({ onErrorReset() }, 500)
            }
        }
        return false
    }

    private fun onErrorReset() {
        answerView?.text = ""
        errorIndicator?.visibility = View.INVISIBLE
        generateNumbers()
    }

    private fun isAnswerCorrect(): Boolean {
        // The text has at least one character here, because isInputComplete requires as many
        // characters as the product has digits.
        val parseInt = Integer.parseInt(answerView?.text.toString())
        return parseInt == answer
    }

    private fun isInputComplete(): Boolean {
        // Compares lengths, not values: for 3 × 3 = 9 a single digit triggers the check, so typing
        // "1" is judged wrong immediately.
        return answerView?.text.toString().length >= answer.toString().length
    }

    private inner class DismissTask : Runnable {
        override fun run() {
            // Needs a listener; verifyInput only posts this task on the branch where one is set.
            // release then dismisses the dialog and clears the shared showing flag.
            listener!!.onSuccess()
            release()
        }
    }

    private fun isPortrait(): Boolean {
        // Reads the orientation from the application's resources rather than from the dialog's
        // context.
        val context = KidsApplication.getApplication()!!.resources
        return context.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
    }

    /**
     * 生成乘数及结果
     */
    private fun generateNumbers() {
        // nextInt(9) yields 0 to 8, so each factor is 1 to 9 and the product 1 to 81, one or two
        // digits long.
        firstNumber = random.nextInt(9) + 1
        secondNumber = random.nextInt(9) + 1
        answer = firstNumber * secondNumber
        firstNumberView?.text = firstNumber.toString()
        secondNumberView?.text = secondNumber.toString()
    }

    /**
     * Ends this instance's use: show() needs a non-null dialog, so another check needs a new
     * ValidatorDialog.
     */
    fun release() {
        dialog?.dismiss()
        dialog = null
        num0View = null
        num1View = null
        num2View = null
        num3View = null
        num4View = null
        num5View = null
        num6View = null
        num7View = null
        num8View = null
        num9View = null
        firstNumberView = null
        secondNumberView = null
        answerView = null
        promptView = null
        closeView = null
        errorIndicator = null
        // Clears the flag shared by all instances but leaves lastShownTime as it was; only the
        // close path resets it.
        isShowing = false
    }

    /**
     * Returns this so the call can be chained with show().
     */
    fun setListener(callback: ValidatorCallback?): ValidatorDialog {
        listener = callback
        return this
    }

    fun show() {
        // The flag is shared across instances, so while any validator is marked showing this call
        // displays nothing; the flag is set true either way.
        if (!isShowing) {
            // The five-minute window in isExpired counts from this moment, not from a correct
            // answer.
            lastShownTime = System.currentTimeMillis()
            generateNumbers()
            answerView?.text = ""
            dialog!!.show()
        }
        isShowing = true
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.num_0 -> {
                answerView?.let {
                    // Appends the label text of the tapped key, so the entered value is whatever
                    // the layout shows on that key.
                    val fillText = String.format(
                        "%s%s", it.text.toString(), num0View?.text.toString()
                    )
                    it.text = fillText
                }
                verifyInput()
            }

            R.id.num_1 -> {
                answerView?.let {
                    val fillText = String.format(
                        "%s%s", it.text.toString(), num1View?.text.toString()
                    )
                    it.text = fillText
                }
                verifyInput()
            }
            R.id.num_2 -> {
                answerView?.let {
                    val fillText = String.format(
                        "%s%s", it.text.toString(), num2View?.text.toString()
                    )
                    it.text = fillText
                }
                verifyInput()
            }
            R.id.num_3 -> {
                answerView?.let {
                    val fillText = String.format(
                        "%s%s", it.text.toString(), num3View?.text.toString()
                    )
                    it.text = fillText
                }
                verifyInput()
            }
            R.id.num_4 -> {
                answerView?.let {
                    val fillText = String.format(
                        "%s%s", it.text.toString(), num4View?.text.toString()
                    )
                    it.text = fillText
                }
                verifyInput()
            }
            R.id.num_5 -> {
                answerView?.let {
                    val fillText = String.format(
                        "%s%s", it.text.toString(), num5View?.text.toString()
                    )
                    it.text = fillText
                }
                verifyInput()
            }
            R.id.num_6 -> {
                answerView?.let {
                    val fillText = String.format(
                        "%s%s", it.text.toString(), num6View?.text.toString()
                    )
                    it.text = fillText
                }
                verifyInput()
            }
            R.id.num_7 -> {
                answerView?.let {
                    val fillText = String.format(
                        "%s%s", it.text.toString(), num7View?.text.toString()
                    )
                    it.text = fillText
                }
                verifyInput()
            }
            R.id.num_8 -> {
                answerView?.let {
                    val fillText = String.format(
                        "%s%s", it.text.toString(), num8View?.text.toString()
                    )
                    it.text = fillText
                }
                verifyInput()
            }
            R.id.num_9 -> {
                answerView?.let {
                    val fillText = String.format(
                        "%s%s", it.text.toString(), num9View?.text.toString()
                    )
                    it.text = fillText
                }
                verifyInput()
            }
            R.id.img_close_validator -> {
                listener?.onCancel()
                // Zeroing the time makes isExpired true on the next check, so a cancelled
                // validation is asked again.
                lastShownTime = 0L
                release()
            }
        }
    }

    /**
     * State shared by every instance, which callers read before opening a validator.
     */
    companion object ValidatorState {
        private var lastShownTime = 0L
        private var isShowing = false

        fun getLastShownTime(): Long {
            return lastShownTime
        }

        fun isShowing(): Boolean {
            return isShowing
        }

        /**
         * True when more than 300000 ms (five minutes) have passed since the last show, or while a
         * validator is marked showing. Example: shown at time t and answered correctly, a check at
         * t + 4 minutes gives false and one at t + 6 minutes gives true.
         */
        val isExpired: Boolean
            get() = System.currentTimeMillis() - getLastShownTime() > 5 * 60 * 1000 || isShowing()

        /**
         * This and needValidation both return isExpired unchanged.
         */
        fun shouldValidate(): Boolean = isExpired

        fun needValidation(): Boolean = isExpired
    }

}
