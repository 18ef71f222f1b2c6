/*
 * Requests one runtime permission through RxPermissions while a PermissionDialog holds the tip
 * texts. requestPermission builds the dialog first and then subscribes PermissionObserver, so the
 * observer always has a dialog to update. A grant calls the callback and dismisses the dialog. A
 * denial with rationale sets the dialog to SECOND, and a permanent denial sets it to THREAD. The
 * dialog listener then dismisses, opens the settings screen for THREAD, or starts the whole
 * request again when SECOND is denied. The client and the dialog live in object-level fields
 * shared by the nested classes, so each new request replaces both.
 */
package cn.melberix.android.kids.lite.common.display

import android.app.Activity
import android.content.Context
import cn.melberix.android.kids.lite.common.callback.PermissionCallback
import cn.melberix.android.kids.lite.common.ui.views.PermissionDialog
import cn.melberix.android.kids.lite.utils.SettingsNavigator
import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.observers.DisposableObserver

object PermissionRequester {
    private var permissionClient: RxPermissions? = null
    /**
     * Builds the dialog but does not show it here. Every argument is passed on to the listener so
     * that a retry can rebuild the same request.
     */
    private fun showDialog(
        activity: Activity,
        permission: String,
        firstPermissionTips: String,
        firstPermissionTips2: String,
        firstCenterPermissionTips: String,
        secondCenterPermissionTips: String,
        thirdCenterPermissionTips: String,
        permissionCallback: PermissionCallback
    ) {
        // 初始化弹框
        permissionDialog = PermissionDialog(
            activity, firstPermissionTips, firstPermissionTips2,
            firstCenterPermissionTips,
            secondCenterPermissionTips,
            thirdCenterPermissionTips,
            PermissionDialogListener(
                activity,
                permission,
                firstPermissionTips,
                firstPermissionTips2,
                firstCenterPermissionTips,
                secondCenterPermissionTips,
                thirdCenterPermissionTips,
                permissionCallback
            )
        )
    }

    fun requestPermission(
        context: Context,
        permission: String,
        firstPermissionTips: String,
        firstPermissionTips2: String,
        firstCenterPermissionTips: String,
        secondCenterPermissionTips: String,
        thirdCenterPermissionTips: String,
        permissionCallback: PermissionCallback
    ) {
        // Throws ClassCastException if the context is not an Activity.
        val activity = context as Activity
        permissionClient = RxPermissions(activity)
        showDialog(
            activity,
            permission,
            firstPermissionTips,
            firstPermissionTips2,
            firstCenterPermissionTips,
            secondCenterPermissionTips,
            thirdCenterPermissionTips,
            permissionCallback
        )
        permissionClient?.requestEach(permission)?.subscribe(PermissionObserver(permissionCallback))
    }

    private var permissionDialog: PermissionDialog? = null

    class PermissionDialogListener(
        private val activity: Activity,
        private val permission: String,
        private val firstPermissionTips: String,
        private val firstPermissionTips2: String,
        private val firstCenterPermissionTips: String,
        private val secondCenterPermissionTips: String,
        private val thirdCenterPermissionTips: String,
        private val permissionCallback: PermissionCallback
    ) : PermissionDialog.Listener {
        override fun onOpen(type: PermissionDialog.Type?) {
            // Dismissing the SECOND dialog leaves the permission denied and does not call the
            // callback.
            if (type == PermissionDialog.Type.SECOND) {
                permissionDialog?.dismiss()
            } else if (type == PermissionDialog.Type.THREAD) {
                permissionDialog?.dismiss()
                SettingsNavigator.openSettings(activity)
            }
        }

        /**
         * Dismisses for any type, but only SECOND starts a new request, with a new client and a
         * new dialog.
         */
        override fun onDeny(type: PermissionDialog.Type?) {
            permissionDialog?.dismiss()
            if (type == PermissionDialog.Type.SECOND) {
                requestPermission(
                    activity,
                    permission,
                    firstPermissionTips,
                    firstPermissionTips2,
                    firstCenterPermissionTips,
                    secondCenterPermissionTips,
                    thirdCenterPermissionTips,
                    permissionCallback
                )
            }
        }
    }

    class PermissionObserver constructor(private val permissionCallback: PermissionCallback) :
        DisposableObserver<Permission>() {
        override fun onNext(permission: Permission) {
            if (permission.granted) {
                permissionCallback.onGranted()
                permissionDialog?.dismiss()
            } else if (permission.shouldShowRequestPermissionRationale) {
                permissionDialog?.setType(PermissionDialog.Type.SECOND)
            } else {
                permissionDialog?.setType(PermissionDialog.Type.THREAD)
            }
        }

        /**
         * Errors and completion are ignored, so the callback only ever hears onGranted.
         */
        override fun onError(e: Throwable) {}

        override fun onComplete() {}
    }
}
