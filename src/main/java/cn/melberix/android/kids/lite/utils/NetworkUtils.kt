package cn.melberix.android.kids.lite.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo

/**
 * Connectivity checks. A null context counts as no network.
 */
@Suppress("DEPRECATION")
object NetworkUtils {

    private fun activeNetwork(context: Context?): NetworkInfo? {
        val manager = context?.applicationContext
            ?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        return manager?.activeNetworkInfo
    }

    @JvmStatic
    fun isNetworkConnected(context: Context?): Boolean = activeNetwork(context)?.isConnected == true

    @JvmStatic
    fun isNetworkAvailable(context: Context?): Boolean = isNetworkConnected(context)

    @JvmStatic
    fun isConnected(context: Context?): Boolean = isNetworkConnected(context)

    @JvmStatic
    fun isAvailable(context: Context?): Boolean = isNetworkConnected(context)

    @JvmStatic
    fun isWifiConnected(context: Context?): Boolean =
        activeNetwork(context)?.let { it.isConnected && it.type == ConnectivityManager.TYPE_WIFI } == true

    @JvmStatic
    fun isMobileNetwork(context: Context?): Boolean =
        activeNetwork(context)?.let { it.isConnected && it.type == ConnectivityManager.TYPE_MOBILE } == true
}
