/*
 * Points each request whose set_url header is tiger or melberix at the matching server for the
 * current build type, and forces every request onto https. A missing, empty or unknown header
 * value, or an unknown build type, leaves the host as it was.
 */
package cn.melberix.android.kids.lite.network.interceptor

import cn.melberix.android.kids.lite.BuildConfig
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class HostRewriteInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        // headers[...] gives null when the header is absent. The set_url header itself stays on
        // the forwarded request, because only the URL is replaced.
        val setHost = chain.request().headers[URL_HEADER]
        val newBuilder = chain.request().url.newBuilder()

        setHost?.let {
            if (it.isNotEmpty()) {
                val replaceHost = resolveHost(it)
                if (replaceHost.isNotEmpty()) {
                    newBuilder.host(replaceHost)
                }
            }
        }

        // The scheme is set even when the host is unchanged, so an http URL always goes out as
        // https.
        newBuilder.scheme("https")
        val newRequest: Request = chain.request().newBuilder()
            .url(newBuilder.build())
            .build()
        return chain.proceed(newRequest)
    }

    // Maps the header value to the host of the current build type; empty keeps the original host
    private fun resolveHost(setHost: String): String {
        // For example, build type "itest" with header "tiger" gives test-api.service.example, and
        // a debug build with header "melberix" gives dev-gateway.service.example.
        when (BuildConfig.BUILD_TYPE) {
            "debug" -> return when (setHost) {
                TIGER -> "backend-dev.service.example"
                GATEWAY -> "dev-gateway.service.example"
                else -> ""
            }
            "itest" -> return when (setHost) {
                TIGER -> "test-api.service.example"
                GATEWAY -> "test-gateway.service.example"
                else -> ""
            }
            "stag" -> return when (setHost) {
                TIGER -> "backend-test.service.example"
                GATEWAY -> "staging-gateway.service.example"
                else -> ""
            }
            "release" -> return when (setHost) {
                TIGER -> "api.service.example"
                GATEWAY -> "gateway.service.example"
                else -> ""
            }
            else -> return ""
        }
    }

    /**
     * TIGER and GATEWAY are public so that callers can set set_url to a value that resolveHost
     * recognizes; URL_HEADER stays private.
     */
    companion object {
        private const val URL_HEADER = "set_url"
        const val TIGER = "tiger"
        const val GATEWAY = "melberix"
    }
}
