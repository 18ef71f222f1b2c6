/*
 * Shows a cancellable prompt sized to the full display, with either a title and body or a single
 * centred text, two labelled buttons and an optional exit icon. Texts and flags are stored by
 * chained setters that return the dialog, and onCreate applies them once, so they must be set
 * before the dialog is first shown. Each button reports to the PromoteClickCallback and then
 * dismisses the dialog.
 */
package cn.melberix.android.kids.lite.module.ide.view

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import cn.melberix.android.kids.b2c.R
import cn.melberix.android.kids.lite.componentbase.view.FontTextView
import cn.melberix.android.kids.lite.utils.setupDialogWindow

/**
 * The activity must be non-null at construction; it is kept so its display metrics can be read
 * when sizing the window.
 */
class V3PromoteDialog(private var activity: Activity?) : Dialog(activity!!), View.OnClickListener {
    private var clickCallback: PromoteClickCallback? = null
    private var title: String? = null
    private var content: String? = null
    private var leftText: String? = null
    private var rightText: String? = null

    /**
     * 是否显示退出按钮，默认不显示
     */
    private var showExitButton: Boolean = false


    /**
     * 中间的文字
     */
    private var centerText: String? = null

    /**
     *  是否只显示中间的文字
     */
    private var centerOnly: Boolean = false

    /**
     * Order matters: the content view comes first so findViewById works, then texts and listeners,
     * and window sizing runs last, so its width and height are the ones applied.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_v3_promote_layout)
        setCancelable(true) //用户按下返回键是否会取消。
        setCanceledOnTouchOutside(true)//点击窗口外部取消窗口。

        setupDialogWindow(context, true)
        updateViews()
        bindClickListeners()
        adjustWindowSize()
    }

    /**
     * centerOnly swaps the title and body for the centre text. All five texts are assigned either
     * way, so hidden views still get their value, and a null value leaves a view empty.
     */
    private fun updateViews() {
        if (centerOnly) {
            findViewById<FontTextView>(R.id.promote_title_text).visibility = View.GONE
            findViewById<FontTextView>(R.id.promote_content_text).visibility = View.GONE
            findViewById<FontTextView>(R.id.promote_center_text).visibility = View.VISIBLE
        } else {
            findViewById<FontTextView>(R.id.promote_title_text).visibility = View.VISIBLE
            findViewById<FontTextView>(R.id.promote_content_text).visibility = View.VISIBLE
            findViewById<FontTextView>(R.id.promote_center_text).visibility = View.GONE
        }


        if (showExitButton) {
            findViewById<ImageView>(R.id.promote_exit_btn).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.promote_exit_btn).visibility = View.GONE
        }
        findViewById<FontTextView>(R.id.promote_center_text).text = centerText
        findViewById<FontTextView>(R.id.promote_title_text).text = title
        findViewById<FontTextView>(R.id.promote_content_text).text = content
        findViewById<FontTextView>(R.id.promote_left_btn).text = leftText
        findViewById<FontTextView>(R.id.promote_right_btn).text = rightText
    }

    private fun bindClickListeners() {
        findViewById<FontTextView>(R.id.promote_left_btn).setOnClickListener(this)
        findViewById<FontTextView>(R.id.promote_right_btn).setOnClickListener(this)
        findViewById<ImageView>(R.id.promote_exit_btn).setOnClickListener(this)
    }

    /**
     * Gives the window the display's full pixel width and height and centres it. If the activity
     * is null, the metrics keep their default of zero.
     */
    private fun adjustWindowSize() {
        val dm = DisplayMetrics()
        activity?.windowManager?.defaultDisplay?.getMetrics(dm)
        val window = window
        window?.let { it ->
            val wl = it.attributes
            wl.width = dm.widthPixels
            wl.height = dm.heightPixels
            wl.gravity = Gravity.CENTER
            it.attributes = wl
        }
    }

    /**
     * Each setter returns the dialog so calls can be chained before show().
     */
    fun setClickCallback(clickCallback: PromoteClickCallback): V3PromoteDialog {
        this.clickCallback = clickCallback
        return this
    }

    fun setContent(content: String): V3PromoteDialog {
        this.content = content
        return this
    }

    fun setLeftText(leftText: String): V3PromoteDialog {
        this.leftText = leftText
        return this
    }

    fun setRightText(rightText: String): V3PromoteDialog {
        this.rightText = rightText
        return this
    }

    fun setPromoteTitle(title: String): V3PromoteDialog {
        this.title = title
        return this
    }

    fun setShowExitButton(showExitButton: Boolean): V3PromoteDialog {
        this.showExitButton = showExitButton
        return this
    }


    /**
     * The callback runs before dismiss, and the dialog dismisses even when no callback is set;
     * clicks from any other id are ignored.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.promote_left_btn -> {
                clickCallback?.onLeftClick()
                dismiss()
            }
            R.id.promote_right_btn -> {
                clickCallback?.onRightClick()
                dismiss()
            }
            R.id.promote_exit_btn -> {
                clickCallback?.onExitClick()
                dismiss()
            }
        }
    }

    /**
     * One method per control: the left button, the right button and the exit icon.
     */
    interface PromoteClickCallback {
        fun onLeftClick()
        fun onRightClick()
        fun onExitClick()
    }


}
