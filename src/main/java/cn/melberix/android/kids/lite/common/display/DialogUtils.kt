/*
 * Login results appear as short toasts; showMessage shows an alert with one OK button when given a
 * live Activity and falls back to a toast for any other context.
 */
package cn.melberix.android.kids.lite.common.display

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.widget.Toast
import androidx.annotation.StringRes
import cn.melberix.android.kids.b2c.R

/**
 * Short notices after a login attempt and plain message dialogs.
 */
object DialogUtils {

    @JvmStatic
    fun showLoginSuccess(context: Context?) {
        context ?: return
        // The application context keeps the toast from holding on to the calling screen.
        Toast.makeText(context.applicationContext, R.string.login_success_prompt, Toast.LENGTH_SHORT).show()
    }

    @JvmStatic
    fun showLoginFailed(context: Context?) {
        context ?: return
        Toast.makeText(context.applicationContext, R.string.login_failure_prompt, Toast.LENGTH_SHORT).show()
    }

    @JvmStatic
    fun showNoNetworkDialog(context: Context?) {
        showMessage(context, R.string.cm_no_network_hint)
    }

    @JvmStatic
    fun showMessage(context: Context?, @StringRes message: Int) {
        // A finishing or destroyed Activity has no window left to attach a dialog to, so nothing
        // is shown; a null context is ignored the same way.
        if (context == null || (context is Activity && (context.isFinishing || context.isDestroyed))) return
        if (context !is Activity) {
            Toast.makeText(context.applicationContext, message, Toast.LENGTH_SHORT).show()
            return
        }
        AlertDialog.Builder(context)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok) { dialog, _ -> dialog.dismiss() }
            .show()
    }
}
