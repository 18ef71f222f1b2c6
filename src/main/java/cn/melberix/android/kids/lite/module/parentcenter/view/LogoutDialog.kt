/*
 * Builds a title-less dialog from dialog_logout once, at construction. Its confirm and cancel
 * clicks go to whatever LogoutListener is set when the click happens. Neither click closes the
 * dialog by itself, so it stays open until dismiss is called.
 */
package cn.melberix.android.kids.lite.module.parentcenter.view

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.Window
import cn.melberix.android.kids.b2c.R
import cn.melberix.android.kids.lite.utils.setupDialogWindow

/**
 * Asks the parent to confirm signing out; the listener decides what each button does.
 */
class LogoutDialog(context: Context) {

    interface LogoutListener {
        fun onConfirm()
        fun onCancel()
    }

    /**
     * Read at click time, so setListener works before or after show; while it is null, both
     * buttons do nothing.
     */
    private var listener: LogoutListener? = null

    private val dialog: Dialog = Dialog(context).apply {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val view = View.inflate(context, R.layout.dialog_logout, null)
        setContentView(view)
        setupDialogWindow(context, false)
        view.findViewById<View>(R.id.btn_confirm).setOnClickListener { listener?.onConfirm() }
        view.findViewById<View>(R.id.btn_cancel).setOnClickListener { listener?.onCancel() }
    }

    fun setListener(listener: LogoutListener?) {
        this.listener = listener
    }

    fun show() {
        dialog.show()
    }

    fun dismiss() {
        dialog.dismiss()
    }
}
