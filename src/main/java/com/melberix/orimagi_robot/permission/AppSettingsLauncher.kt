package com.melberix.orimagi_robot.permission

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.fragment.app.Fragment

/**
 * Opens this app's page in the system settings for a result, so the fragment hears of the return
 * under the given request code.
 */
object AppSettingsLauncher {
    fun launch(fragment: Fragment, requestCode: Int) {
        val intent = Intent(
            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
            Uri.fromParts("package", fragment.requireContext().packageName, null)
        )
        fragment.startActivityForResult(intent, requestCode)
    }
}
