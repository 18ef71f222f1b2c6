/*
 * Answers two device questions: whether the screen size class is large or bigger, and whether the
 * OS level is above N_MR1.
 */
package cn.melberix.android.kids.lite.utils

import android.content.Context
import android.content.res.Configuration
import android.os.Build

object DeviceUtils {
    @JvmStatic
    fun isTablet(context: Context): Boolean {
        // Masking keeps only the size bits, so both LARGE and XLARGE count as a tablet.
        return (context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE
    }

    fun isAndroidOOrNewer(): Boolean {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1
    }
}
