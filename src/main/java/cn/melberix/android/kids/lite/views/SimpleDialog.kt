/*
 * Shows a modal dialog with a title, one positive button and an optional close icon, built only
 * through the nested Builder because the constructor is private. The Builder creates the dialog up
 * front and each setter writes straight into its views, so the order of the setters does not
 * matter. getDialog returns that same instance, which the caller still has to show.
 */
package cn.melberix.android.kids.lite.views

import android.app.Dialog
import android.content.Context
import android.view.View
import cn.melberix.android.kids.b2c.R
import cn.melberix.android.kids.lite.utils.setupDialogWindow

class SimpleDialog private constructor(context: Context) : Dialog(context) {
    /**
     * Each access runs findViewById again, and the views exist only after setContentView in init.
     */
    private val ftv_positive: android.widget.TextView get() = findViewById(R.id.ftv_positive)
    private val ftv_title: android.widget.TextView get() = findViewById(R.id.ftv_title)
    private val iv_close: android.view.View get() = findViewById(R.id.iv_close)

    private var positiveText: String? = null

    private var title: String? = null

    private var positiveCallback: (() -> Unit)? = null

    private var closeVisible = true

    init {
        setContentView(R.layout.dialog_simple)
        setupDialogWindow(context = this.context, shiftUp = false)

        // Closing the dialog skips positiveCallback entirely.
        iv_close.setOnClickListener {
            dismiss()
        }

        ftv_positive.setOnClickListener {
            // The callback runs before dismiss, so it still sees the dialog showing. With no
            // callback set, the button just dismisses.
            positiveCallback?.invoke()
            dismiss()
        }
    }

    private fun setTitle(title: String) {
        this.title = title
        ftv_title.text = title
    }

    private fun setPositiveText(positiveText: String) {
        this.positiveText = positiveText
        ftv_positive.text = positiveText
    }

    private fun setCloseVisible(visible: Boolean) {
        this.closeVisible = visible
        iv_close.visibility = if (visible) View.VISIBLE else View.GONE
    }

    class Builder(ctx: Context) {
        /**
         * The dialog is created in the Builder constructor, so every setter below acts on this one
         * live dialog.
         */
        private val dialog = SimpleDialog(ctx)

        fun getDialog(): SimpleDialog {
            return dialog
        }

        fun setPositiveCallback(callback: () -> Unit): SimpleDialog.Builder {
            dialog.positiveCallback = callback
            return this
        }

        fun setCloseVisible(visible: Boolean): SimpleDialog.Builder {
            dialog.setCloseVisible(visible)
            return this
        }

        fun setPositiveText(positiveText: String): SimpleDialog.Builder {
            dialog.setPositiveText(positiveText)
            return this
        }

        fun setTitle(title: String): SimpleDialog.Builder {
            dialog.setTitle(title)
            return this
        }
    }
}
