/*
 * Reads the screen size in pixels and converts dp to pixels from the display metrics of the given
 * context, or of AppContextProvider's context when it is null.
 */
package cn.melberix.android.kids.lite.common.display

import android.content.Context
import kotlin.math.roundToInt

object ScreenUtils {

    @JvmStatic
    fun getScreenWidth(context: Context?): Int =
        (context ?: AppContextProvider.getContext()).resources.displayMetrics.widthPixels

    @JvmStatic
    fun getScreenHeight(context: Context?): Int =
        (context ?: AppContextProvider.getContext()).resources.displayMetrics.heightPixels

    @JvmStatic
    fun dpToPx(context: Context?, dp: Float): Int =
        (dp * (context ?: AppContextProvider.getContext()).resources.displayMetrics.density).roundToInt()

    @JvmStatic
    fun dp2px(context: Context?, dp: Float): Int = dpToPx(context, dp)
}
