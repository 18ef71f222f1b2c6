/*
 * Adds a device header from DeviceInformationUtil to every outgoing request. When the account
 * token is non-empty it also adds an authorization header carrying the token, and the rest of the
 * request is left unchanged.
 */
package cn.melberix.android.kids.lite.network.interceptor

import android.text.TextUtils
import cn.melberix.android.account.MelbeRixAccount
import cn.melberix.android.account.util.DeviceInformationUtil
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

class AuthHeaderInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request().newBuilder()
        builder.addHeader("X-MelbeRix-Mobile-Requested", DeviceInformationUtil.getHeader())
        if (!TextUtils.isEmpty(MelbeRixAccount.getAccountToken())) {
            builder.addHeader("authorization", MelbeRixAccount.getAccountToken())
        }
        return chain.proceed(builder.build())
    }

}
