/*
 * Runs a permission request that first asks through a confirmation popup and, after the user
 * cancels that popup, only points them to system settings. A boolean stored under the popup title
 * records whether the popup may still be shown. PermissionPopupListener writes false on cancel,
 * and requestPermissions reads the flag with a default of true. Permissions that are already
 * granted skip every dialog. Otherwise the caller's callback gets true or false, either from the
 * popup buttons or from the RxPermissions request that confirm starts.
 */
package cn.melberix.android.kids.lite.utils

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.View
import cn.melberix.android.kids.b2c.R
import cn.melberix.android.kids.lite.componentbase.util.NotchUtils
import cn.melberix.android.kids.lite.componentbase.view.FontTextView
import cn.melberix.android.kids.lite.views.ConfirmPopupView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

object PermissionHelper {

    private fun showRationaleDialog(context: Context, callback: ((hasPermissions: Boolean) -> Unit)?) {
        // The dialog is not cancelable, so its confirm button is the only way to close it, and
        // that button always reports false.
        val dialog = Dialog(context, R.style.permissionDialog)
        dialog.setCancelable(false)
        val dialogView = View.inflate(context, R.layout.dialog_rational, null)
        val title = dialogView.findViewById<FontTextView>(R.id.rational_title)
        val message = dialogView.findViewById<FontTextView>(R.id.rational_message)
        val cancel = dialogView.findViewById<FontTextView>(R.id.tv_canel)
        val confirm = dialogView.findViewById<FontTextView>(R.id.tv_confirm)
        dialog.setContentView(dialogView)
        dialog.window?.let {
            NotchUtils.applyWindowFlags(it)
            it.setBackgroundDrawable(ColorDrawable(context.resources.getColor(android.R.color.transparent)))
            it.setDimAmount(0.5f)
            val params = it.attributes
            params.width = context.resources.getDimension(R.dimen.dp_317).toInt()
            it.attributes = params
        }
        dialog.show()
        // Tells the user to turn the permission on in the phone's system settings; the cancel
        // button is hidden.
        title.text = "请到手机系统\n设置中开启对应权限"
        message.text = ""
        cancel.visibility = View.GONE
        confirm.setOnClickListener { v ->
            callback?.invoke(false)
            dialog.dismiss()
        }
    }

    fun requestPermissions(activity: Activity, title: String, content: String, permissions: Array<out String>, callback: ((hasPermissions: Boolean) -> Unit)?) {
        // The flag is keyed by the title, so different permission prompts keep separate flags.
        val key = KeyValueStore.getInstance().getBoolean(title, true)
        if (key) {
            if (PermissionChecker.hasPermissions(activity, *permissions)) {
                callback?.invoke(true)
            } else {
                val rxPermissions = RxPermissions(activity)
                // Outside taps and the back key cannot close the popup, so the user has to press
                // one of its two buttons.
                val builder = XPopup.Builder(activity)
                        .dismissOnTouchOutside(false) // 来设置是否点击外部任何地方关闭弹窗
                        .dismissOnBackPressed(false)
                val confirmPopupView = ConfirmPopupView(activity, title, content, "取消", "开启")
                confirmPopupView.iConfirmQuitListener = PermissionPopupListener(title, callback, rxPermissions, permissions)
                builder.asCustom(confirmPopupView)
                        .show()

            }
        } else {
            val hasPermissions = PermissionChecker.hasPermissions(activity, *permissions)
            if (!hasPermissions) {

                showRationaleDialog(activity, callback)
            } else {
                callback?.invoke(true)
            }

        }


    }

    class PermissionPopupListener(private val text: String, private val callback: ((hasPermissions: Boolean) -> Unit)?, private val rxPermissions: RxPermissions, private val permissions: Array<out String>) : ConfirmPopupView.ConfirmQuitListener {
        override fun onCancel(popupView: BasePopupView) {
            // After a cancel, later calls with the same title skip the popup and show the settings
            // hint instead.
            KeyValueStore.getInstance().putBoolean(text, false)
            callback?.invoke(false)

        }

        override fun onConfirm(popupView: BasePopupView) {
            // RxPermissions emits one Boolean that is true only when every requested permission is
            // granted.
            rxPermissions.request(*permissions)
                    .subscribe(PermissionResultObserver(callback))
        }

        class PermissionResultObserver(private val callback: ((hasPermissions: Boolean) -> Unit)?) : Observer<Boolean> {
            override fun onSubscribe(d: Disposable) {
            }

            override fun onNext(aBoolean: Boolean) {
                notifyPermissionResult(aBoolean)
            }

            override fun onError(e: Throwable) {}
            override fun onComplete() {}
            private fun notifyPermissionResult(aBoolean: Boolean) {
                if (aBoolean == true) {
                    callback?.invoke(true)
                } else {
                    callback?.invoke(false)
                }
            }

        }
    }
}
