/*
 * Requests runtime permissions behind an explanatory confirm popup and reports a Boolean through
 * onResult. A per-title preference flag records whether the user cancelled that popup. While the
 * flag holds its default true, missing permissions bring up a ConfirmPopupView whose
 * ConfirmDialogListener either stores false and reports false, or runs the RxPermissions request
 * and passes its emitted Boolean to onResult through ResultObserver. Once the flag is false,
 * missing permissions only show a rationale dialog pointing to system settings, and onResult is
 * not called. Permissions that are already granted report true in both branches.
 */
package com.lzy.imagepicker.permission

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.WindowManager
import cn.melberix.android.kids.lite.common.preference.PreferenceUtils
import cn.melberix.android.kids.lite.componentbase.util.NotchUtils
import cn.melberix.android.kids.lite.componentbase.view.FontTextView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lzy.imagepicker.R
import cn.melberix.android.kids.lite.utils.PermissionChecker
import cn.melberix.android.kids.lite.views.ConfirmPopupView
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

object PermissionHelper {
    /**
     * Non-cancelable dialog with the cancel button hidden; confirm only dismisses it, so no result
     * reaches any caller.
     */
    private fun showRationaleDialog(context: Context) {
        val dialog = Dialog(context, R.style.permissionDialog)
        dialog.setCancelable(false)
        val root = View.inflate(context, R.layout.dialog_rational, null)
        val rationalTitle = root.findViewById<FontTextView>(R.id.rational_title)
        val rationalMessage = root.findViewById<FontTextView>(R.id.rational_message)
        val tvCanel = root.findViewById<FontTextView>(R.id.tv_canel)
        val tvConfirm = root.findViewById<FontTextView>(R.id.tv_confirm)
        dialog.setContentView(root)
        val params: WindowManager.LayoutParams
        val window = dialog.window
        // Background, dim and width are only applied when the dialog has a window.
        if (window != null) {
//刘海屏设置
            NotchUtils.setupWindow(window)
            // 设置背景颜色，屏幕透明度
            window.setBackgroundDrawable(ColorDrawable(context.resources.getColor(android.R.color.transparent)))
            window.setDimAmount(0.5f)
            //自定义对话框大小
            params = window.attributes
            params.width =
                context.resources.getDimension(R.dimen.dp_317).toInt()
            window.attributes = params
        }
        dialog.show()
        // Tells the user to enable the permission in the system settings.
        rationalTitle.text = "请到手机系统\n设置中开启对应权限"
        rationalMessage.text = ""
        tvCanel.visibility = View.GONE

        tvConfirm.setOnClickListener { v ->
            //关闭
            dialog.dismiss()
        }
    }

    fun requestPermission(
        activity: Activity,
        title: String,
        content: String,
        permissions: Array<String>,
        onResult: ((result: Boolean) -> Unit)?
    ) {
        // Keyed by title, so calls sharing a title share one flag; true means this popup was never
        // cancelled.
        val isJustRequested = PreferenceUtils.getBoolean(activity, "permission", title, true)
        if (isJustRequested) {
            if (PermissionChecker.hasPermissions(activity, *permissions)) {
                onResult?.invoke(true)
            } else {
                val rxPermissions = RxPermissions(activity)
                // Back press and outside touches cannot close the popup, so one of its two buttons
                // always decides the outcome.
                XPopup.Builder(activity)
                    .dismissOnBackPressed(false)
                    .dismissOnTouchOutside(false)
                    .asCustom(ConfirmPopupView(activity, title, content, "取消", "开启")
                        .apply {
                            iConfirmQuitListener = (
                                ConfirmDialogListener(
                                    activity,
                                    title,
                                    onResult,
                                    rxPermissions,
                                    permissions
                                )
                            )
                        })
                    .show()

            }
        } else {
            if (!PermissionChecker.hasPermissions(activity, *permissions)) {
                showRationaleDialog(activity)
            } else {
                onResult?.invoke(true)
            }
        }
    }

    /**
     * Bridges the popup's buttons to either recording a refusal or running the actual system
     * permission request.
     */
    class ConfirmDialogListener(
        private val activity: Activity,
        private val title: String,
        private val onResult: ((result: Boolean) -> Unit)?,
        private val rxPermissions: RxPermissions,
        private val permissions: Array<String>
    ) : ConfirmPopupView.ConfirmQuitListener {
        override fun onCancel(basePopupView: BasePopupView) {
            // Storing false sends later calls with this title to the rationale dialog instead of
            // this popup.
            PreferenceUtils.putBoolean(activity, "permission", title, false)
            onResult?.invoke(false)
        }

        override fun onConfirm(basePopupView: BasePopupView) {
            // RxPermissions emits whether all requested permissions were granted.
            rxPermissions.request(*permissions)
                .subscribe(ResultObserver(onResult))
        }

        /**
         * onError is empty, so a failed request never calls onResult.
         */
        class ResultObserver(private val onResult: ((result: Boolean) -> Unit)?) : Observer<Any> {
            override fun onSubscribe(d: Disposable) {}

            override fun onNext(t: Any) {
                // The request emits Booleans, so the cast holds for values from onConfirm.
                dispatchResult(t as Boolean)
            }

            override fun onError(e: Throwable) {}

            override fun onComplete() {}

            /**
             * Forwards the grant result unchanged.
             */
            fun dispatchResult(t: Boolean) {
                if (t) {
                    onResult?.invoke(true)
                } else {
                    onResult?.invoke(false)
                }
            }

        }

    }
}
