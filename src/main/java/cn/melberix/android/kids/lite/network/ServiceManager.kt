/*
 * Builds the OkHttp client and the Retrofit in init and stores them in a volatile static slot that
 * getInstance reads. getInstance throws IllegalStateException until init has run. A later init
 * replaces the instance, while services already made by create keep the old Retrofit. Timeouts are
 * 15 seconds to connect and 30 to read or write.
 */
package cn.melberix.android.kids.lite.network

import android.content.Context
import java.util.concurrent.TimeUnit
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

/**
 * Holds the one Retrofit of the app. When the system property kids.api.url is set, it replaces
 * the base URL and every request, whatever host the interceptors chose, goes to that server.
 */
class ServiceManager private constructor(private val retrofit: Retrofit) {

    fun <T> create(service: Class<T>): T = retrofit.create(service)

    fun getRetrofit(): Retrofit = retrofit

    companion object {
        const val API_URL_PROPERTY = "kids.api.url"

        @Volatile
        private var current: ServiceManager? = null

        @JvmStatic
        fun init(context: Context, baseUrl: String, vararg interceptors: Interceptor) {
            // An absent or blank property leaves serverUrl null, while a malformed value makes
            // toHttpUrl throw IllegalArgumentException, so init fails.
            val serverUrl = System.getProperty(API_URL_PROPERTY)?.takeIf { it.isNotBlank() }?.toHttpUrl()
            val builder = OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
            // Caller interceptors run first, in the order given, so the override added after them
            // sees and replaces the host they chose.
            interceptors.forEach { builder.addInterceptor(it) }
            if (serverUrl != null) {
                // Only scheme, host and port change. With the property set to http on host b, port
                // 8080, a request for https host a with path api/v1/orders keeps that path but
                // goes to b on 8080.
                builder.addInterceptor { chain ->
                    val url = chain.request().url.newBuilder()
                        .scheme(serverUrl.scheme).host(serverUrl.host).port(serverUrl.port).build()
                    chain.proceed(chain.request().newBuilder().url(url).build())
                }
            }
            val retrofit = Retrofit.Builder()
                .baseUrl(serverUrl?.toString() ?: baseUrl)
                .client(builder.build())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
            current = ServiceManager(retrofit)
        }

        @JvmStatic
        fun getInstance(): ServiceManager =
            current ?: throw IllegalStateException("ServiceManager.init has not run")
    }
}
