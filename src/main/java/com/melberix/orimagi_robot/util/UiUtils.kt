package com.melberix.orimagi_robot.util

import android.app.Dialog
import android.content.Context
import android.content.res.Configuration
import android.graphics.drawable.ColorDrawable
import android.location.LocationManager
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.core.content.ContextCompat
import com.melberix.orimagi_robot.R

/**
 * Any exception from the location service yields false.
 */
internal fun Context.isLocationEnabled(): Boolean {
    var isEnable = false
    try {
        val locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Either the GPS or the network provider being on counts as enabled.
        isEnable = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
    } catch (ex: Exception) {

    }
    return isEnable
}

internal fun Context.getDimensionPixels(id: Int): Int {
    // Pixel value with the fraction dropped, for example 12.75 becomes 12.
    return resources.getDimension(id).toInt()
}


fun isLargeScreen(context: Context): Boolean {
    val screenLayout = context.resources.getConfiguration().screenLayout
    // The masked size class is compared, so LARGE and XLARGE both count as large.
    return screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK >= Configuration.SCREENLAYOUT_SIZE_LARGE
}

/**
 * Sets up a borderless, centred, immersive dialog window.
 * @param isShow shifts the dialog up by R.dimen.dp_65
 * @param isSetWC set true if you want a fixed-width dialog with wrapped height
 * @param width dimension resource of the dialog width, default R.dimen.dp_317
 */
fun setupDialogWindow(dialog: Dialog, context: Context, isShow: Boolean, isSetWC: Boolean = true, width: Int = R.dimen.dp_317) {
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
    dialog.window?.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(context, android.R.color.transparent)))
    val attributes: WindowManager.LayoutParams? = dialog.window?.attributes
    attributes?.gravity = Gravity.CENTER
    if (isShow && attributes != null) {
        // A negative y moves the dialog up from the centre.
        attributes.y = -(context.resources.getDimension(R.dimen.dp_65).toInt())
    }
    if (isSetWC) {
        attributes?.width = context.resources.getDimension(width).toInt()
        attributes?.height = WindowManager.LayoutParams.WRAP_CONTENT
    }
    // The attributes are assigned back so that the changes reach the window.
    dialog.window?.attributes = attributes
    dialog.window?.setDimAmount(0.5f)
    dialog.setCancelable(false)
    dialog.setCanceledOnTouchOutside(false)

    val flags = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            or View.SYSTEM_UI_FLAG_FULLSCREEN
            or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)

    val decorView = dialog.window?.decorView
    decorView?.systemUiVisibility = flags
    // When the system shows the bars again and clears FULLSCREEN, the immersive flags are applied
    // again.
    decorView?.setOnSystemUiVisibilityChangeListener {
        if (it and View.SYSTEM_UI_FLAG_FULLSCREEN == 0) {
            decorView.systemUiVisibility = flags
        }
    }
}


/**
 * Picks the signal icon: below 60 is low, 60 to 119 is medium, everything else is high.
 */
internal fun getSignalIcon(signal: Int): Int {
    // Negative values fall outside both ranges and get the high icon.
    return if (signal in 0..59) {
        R.drawable.ori_low
    } else if (signal in 60..119) {
        R.drawable.ori_medium
    } else {
        R.drawable.ori_high
    }
}

/**
 * Maps a value in 30..100 to an angle in 0..180; 0 outside that range.
 *
 * 3* up to 60
 * 3.6* above 60, but never above 180
 */
internal fun getGaugeAngle(capacity: Int): Int {
    return if (capacity > 100 || capacity < 30) {
        0
    } else {
        // For example, 45 gives 45, 60 gives 90, 61 gives 111 (31 × 3.6 = 111.6, truncated), and
        // 100 gives 252, which is capped at 180.
        val angle = if (capacity <= 60) {
            (capacity - 30) * 3
        } else {
            ((capacity - 30) * 3.6).toInt()
        }
        if (angle > 180) 180 else angle
    }
}
