package cn.melberix.android.kids.lite.componentbase.util

import android.os.Build

/**
 * Which vendor's notch interface the device offers, from its manufacturer and brand.
 */
object NotchVendorDetector {
    private val manufacturer get() = Build.MANUFACTURER.orEmpty().lowercase()
    private val brand get() = Build.BRAND.orEmpty().lowercase()

    fun isHuawei(): Boolean = manufacturer == "huawei"

    fun isHuaweiAlt(): Boolean = brand == "honor" || brand == "huawei"

    fun isOppo(): Boolean = manufacturer == "oppo" || brand == "oppo"

    fun isMiui(): Boolean = manufacturer == "xiaomi" || brand == "xiaomi" || brand == "redmi"
}
