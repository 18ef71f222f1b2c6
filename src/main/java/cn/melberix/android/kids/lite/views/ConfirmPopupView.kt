/*
 * A centered confirmation popup that puts a title, a message and two button labels, all given at
 * construction, into the dialog_rational layout. It reports the user's choice to an optional
 * listener. The texts are applied in onCreate from read-only fields, so they can only be set
 * through the constructor.
 */
package cn.melberix.android.kids.lite.views

import android.content.Context
import android.widget.TextView
import cn.melberix.android.kids.b2c.R
import com.melberix.interact_video.extensions.clickWithTrigger
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.core.CenterPopupView

class ConfirmPopupView(
    context: Context,
    confirmTitle: String,
    confirmDesc: String,
    confirmCancel: String,
    confirmSure: String
) : CenterPopupView(context) {

    private val title = confirmTitle
    private val desc = confirmDesc
    private val cancelText = confirmCancel
    private val sureText = confirmSure
    /**
     * Assign this before the popup is shown. If it is null, both buttons only dismiss the popup.
     */
    var iConfirmQuitListener: ConfirmQuitListener? = null

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_rational
    }

    override fun onCreate() {
        super.onCreate()

        val rationalTitle = findViewById<TextView>(R.id.rational_title)
        val rationalMessage = findViewById<TextView>(R.id.rational_message)
        val cancelTv = findViewById<TextView>(R.id.tv_canel)
        val sureTv = findViewById<TextView>(R.id.tv_confirm)
        // The safe calls skip any view the layout lacks instead of throwing.
        rationalTitle?.text = title
        rationalMessage?.text = desc
        cancelTv?.text = cancelText
        sureTv?.text = sureText
        sureTv?.clickWithTrigger {
            iConfirmQuitListener?.onConfirm(this@ConfirmPopupView)
            dismiss()
        }
        // The order differs from the confirm button: cancel dismisses first and notifies second,
        // while confirm notifies before dismissing.
        cancelTv?.clickWithTrigger {
            dismiss()
            iConfirmQuitListener?.onCancel(this@ConfirmPopupView)
        }
    }

    interface ConfirmQuitListener {
        fun onConfirm(popupView: BasePopupView )
        fun onCancel(popupView: BasePopupView)
    }

}
