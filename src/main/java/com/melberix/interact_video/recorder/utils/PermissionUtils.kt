/*
 * Sends the user to the settings page of the activity's own package, chosen by a package-scheme
 * URI and started from that activity.
 */
package com.melberix.interact_video.recorder.utils

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings

object PermissionUtils {
    /** Opens this app's page in the system settings. */
    @JvmStatic
    fun openSetting(activity: Activity) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null))
        activity.startActivity(intent)
    }
}
