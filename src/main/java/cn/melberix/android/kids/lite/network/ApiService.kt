package cn.melberix.android.kids.lite.network

import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Streaming
import retrofit2.http.Url

/**
 * The app's HTTP API, relative to the base URL given to ServiceManager.init.
 */
interface ApiService {

    @Streaming
    @GET
    fun downloadFile(@Url url: String): Call<ResponseBody>

    @GET
    fun fetchGuideConfig(@Url url: String): Observable<String>

    @POST("api/v1/logs")
    fun uploadLogUrl(@Body body: String): Observable<Response<ResponseBody>>

    @POST("api/v1/math/step-answers")
    fun submitMathStepAnswer(@Body body: String): Observable<Response<ResponseBody>>
}
