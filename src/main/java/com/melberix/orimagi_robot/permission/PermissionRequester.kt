package com.melberix.orimagi_robot.permission

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.melberix.orimagi_robot.R
import com.melberix.orimagi_robot.OriBleHelper
import com.melberix.orimagi_robot.util.setupDialogWindow

/**
 * Delegate handling to assist with requesting permissions on behalf of the constructing components
 */
class PermissionRequester(val fragment: Fragment, val callback: PermissionCallback) {

    companion object

    /**
     * Permission and request code of the last request, kept so that the check can be repeated
     * after the user returns from the settings page.
     */
    private var permission = ""
    /**
     * onActivityResult passes this stored code back into requestPermission, not 102.
     */
    private var requestCode = 0

    private var rationaleDialog: Dialog? = null

    private fun getPermissionTip(permission: String): String {
        return when (permission) {
            Manifest.permission.RECORD_AUDIO -> {
                "为了正常使用“声音控制”，请开启“录音”权限"
            }

            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION -> {
                "为了正常连接机器人，请开启定位权限。"
            }

            else -> {
                "将前往设置页面开启该权限。"
            }
        }
    }

    private fun openAppSettings(fragment: Fragment) {
        // 102 must match the code that onActivityResult checks, or the permission is never checked
        // again after settings.
        AppSettingsLauncher.launch(fragment, 102)
    }

    /** Explains why the permission is needed and offers to open the settings page. */
    private fun showRationaleDialog(permission: String) {
        // Dismiss any earlier dialog so only one is on screen; the field is then replaced by the
        // new dialog.
        rationaleDialog?.takeIf { it.isShowing }?.dismiss()

        val contentView = View.inflate(fragment.requireContext(), R.layout.ori_dialog_permision, null)
        val btnCancel = contentView.findViewById<TextView>(R.id.tv_cancel)
        val btnConfirm = contentView.findViewById<TextView>(R.id.tv_confirm)
        val tvPrompt = contentView.findViewById<TextView>(R.id.tv_prompt)
        val tvPermissionHint = contentView.findViewById<TextView>(R.id.tv_permission_hint)
        val tvPromptSingle = contentView.findViewById<TextView>(R.id.tv_prompt_single)
        tvPrompt.setVisibility(View.GONE)
        tvPermissionHint.setVisibility(View.GONE)
        tvPromptSingle.setVisibility(View.VISIBLE)
        tvPromptSingle.setText(getPermissionTip(permission))

        // The dialog cannot be cancelled, so it closes only through the two buttons, and each one
        // reports to the callback.
        Dialog(fragment.requireContext()).apply {
            setupDialogWindow(this, context, false)
            setContentView(contentView)
            setCancelable(false)
            setCanceledOnTouchOutside(false)
        }.also { rationaleDialog = it }

        btnCancel.setOnClickListener {
            rationaleDialog?.dismiss()
            callback.onDenied()
        }
        btnConfirm.setOnClickListener {
            // Settings open first. The return comes back through onActivityResult with code 102,
            // which checks the permission again.
            openAppSettings(fragment)
            callback.onSettingsRequested()
            rationaleDialog?.dismiss()
        }
        rationaleDialog?.show()
    }

    /**
     * Requests a permission on behalf of another component and reports the outcome through the callback.
     * With 'afterSettings' set, the permission is only checked again. Otherwise an already granted
     * permission is reported at once, a rationale dialog is shown when the system asks for one,
     * and else the system permission request is started.
     */
    fun requestPermission(permission: String, requestCode: Int, afterSettings: Boolean) {
        // Stored so that onActivityResult can repeat the check for the same permission.
        this.permission = permission
        this.requestCode = requestCode
        if (!afterSettings) {
            val showRationale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val isPermissionGranted =
                    ContextCompat.checkSelfPermission(OriBleHelper.application!!.applicationContext, permission)
                when {
                    isPermissionGranted == PackageManager.PERMISSION_GRANTED -> {
                        callback.onGranted()
                        return
                    }

                    // The rationale is only asked for while the fragment is attached.
                    fragment.isAdded && fragment.shouldShowRequestPermissionRationale(permission) -> true

                    ContextCompat.checkSelfPermission(OriBleHelper.application!!.applicationContext, permission) == PackageManager.PERMISSION_GRANTED -> {
                        callback.onDenied()
                        return
                    }

                    else -> {
                        // A detached fragment cannot start the request, so this is reported as
                        // denied at once.
                        if (fragment.isAdded) {
                            fragment.requestPermissions(arrayOf(permission), requestCode)
                        } else {
                            callback.onDenied()
                        }
                        return
                    }
                }
            } else {
                // Below Android M permissions are granted at install time, so there is nothing to
                // ask.
                callback.onGranted()
                return
            }

            if (showRationale) {
                showRationaleDialog(permission)
                return
            }
        } else {
            // After the settings page the permission is only checked, never requested again, so no
            // new dialog is started.
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val isPermissionGranted =
                    ContextCompat.checkSelfPermission(OriBleHelper.application!!.applicationContext, permission)
                if (isPermissionGranted == PackageManager.PERMISSION_GRANTED) {
                    callback.onGranted()
                } else {
                    callback.onDenied()
                }
                return
            } else {
                callback.onGranted()
                return
            }
        }
    }

    /**
     * Forwarded from onActivityResult. When returning from the settings page (request code 102),
     * the last requested permission is checked again.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // An empty permission means no request has been made yet, so there is nothing to check
        // again.
        if (requestCode == 102 && !TextUtils.isEmpty(permission)) {
            requestPermission(permission, this.requestCode, true)
        }
    }

    /**
     * Forwarded from onRequestPermissionsResult. Handles the result of the permissions request
     * for request codes 100 and 101 and notifies the callback.
     */
    fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray,
        fragment: Fragment
    ) {
        // Other request codes are ignored and no callback is sent.
        if (requestCode == 100 || requestCode == 101) {
            // Only a result with exactly one entry counts as granted, since each request asks for
            // one permission. Empty arrays take the denied path.
            if (grantResults.size == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                callback.onGranted()
            } else {
                if (permissions.isNotEmpty()) {
                    // Uses the fragment passed in here, not the one given to the constructor.
                    val alwaysAsk = !fragment.shouldShowRequestPermissionRationale(permissions[0])
                    if (alwaysAsk) {
                        /** The system will not ask again, so offer the settings page instead. */
                        showRationaleDialog(permissions[0])
                    } else {
                        callback.onDenied()
                    }
                } else {
                    /** No requested permissions were returned */
                    callback.onDenied()
                }
            }
        }
    }
}
