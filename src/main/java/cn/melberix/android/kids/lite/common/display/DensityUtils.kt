/*
 * Three names for one dp-to-pixel conversion, each handing its arguments unchanged to
 * ScreenUtils.dpToPx.
 */
package cn.melberix.android.kids.lite.common.display

import android.content.Context

object DensityUtils {

    @JvmStatic
    fun dpToPx(context: Context?, dp: Float): Int = ScreenUtils.dpToPx(context, dp)

    @JvmStatic
    fun dp2px(context: Context?, dp: Float): Int = ScreenUtils.dpToPx(context, dp)

    @JvmStatic
    fun dip2px(context: Context?, dp: Float): Int = ScreenUtils.dpToPx(context, dp)
}
