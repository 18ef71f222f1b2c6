/*
 * Declares each endpoint as a Retrofit method, and ServiceManager.create turns it into a client
 * whose scalars, Gson and RxJava2 adapters cover every return and body type used here. Relative
 * paths resolve below the base URL's path, so with a base path of /app/ getOrders requests
 * /app/api/v1/orders, while @Url methods use the caller's address as given. Retrofit leaves null
 * @Query arguments out of the address and throws before sending when a @Path argument is null.
 */
package cn.melberix.android.kids.lite.network;

import java.util.List;

import cn.melberix.android.kids.lite.http.response.BaseEntity;
import cn.melberix.android.kids.lite.module.accountManager.data.DeliveryInfoBean;
import cn.melberix.android.kids.lite.module.accountManager.data.DeliveryRequestInfo;
import cn.melberix.android.kids.lite.module.accountManager.data.Province;
import cn.melberix.android.kids.lite.module.accountManager.data.PurchaseStatusBean;
import cn.melberix.android.kids.lite.module.art.data.PicSubmitBean;
import cn.melberix.android.kids.lite.module.course.model.BcmUrlBean;
import cn.melberix.android.kids.lite.module.course.model.CourseDetail;
import cn.melberix.android.kids.lite.module.course.model.CourseOverall;
import cn.melberix.android.kids.lite.module.course.model.CourseRecordReq;
import cn.melberix.android.kids.lite.module.course.model.InteractiveVideoRecord;
import cn.melberix.android.kids.lite.module.course.model.LinkUnlockStatus;
import cn.melberix.android.kids.lite.module.course.model.MainGuideBean;
import cn.melberix.android.kids.lite.module.course.model.SaveGetEggRecordReq;
import cn.melberix.android.kids.lite.module.course.model.VideoSignDetail;
import cn.melberix.android.kids.lite.module.ide.data.CommitRecordBean;
import cn.melberix.android.kids.lite.module.ide.data.CompleteBean;
import cn.melberix.android.kids.lite.module.ide.data.CourseProgressBean;
import cn.melberix.android.kids.lite.module.ide.data.HomeworkBean;
import cn.melberix.android.kids.lite.module.ide.data.IDERecordBean;
import cn.melberix.android.kids.lite.module.ide.data.StudyRecordBean;
import cn.melberix.android.kids.lite.module.ide.data.UploadStatusBean;
import cn.melberix.android.kids.lite.module.main.data.FreeCourseRecord;
import cn.melberix.android.kids.lite.module.main.data.FreeCourseRequest;
import cn.melberix.android.kids.lite.module.main.data.FreeCourseResponse;
import cn.melberix.android.kids.lite.module.math.model.UploadAudioRecordBean;
import cn.melberix.android.kids.lite.module.mengxin.model.MengXinWorksBean;
import cn.melberix.android.kids.lite.module.parentcenter.data.UploadToken;
import cn.melberix.android.kids.lite.module.parentcenter.model.OrderDetail;
import cn.melberix.android.kids.lite.module.parentcenter.model.OrderInfo;
import com.google.gson.JsonObject;
import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * The app's HTTP API, relative to the base URL given to ServiceManager.init. Calls that the screens
 * watch for HTTP status answer Response; the others fail with HttpException on a non-2xx status.
 */
public interface ApiService {

    @Streaming
    @GET
    Call<ResponseBody> downloadFile(@Url String url);

    /**
     * A guide configuration that a QR code points to, as its raw JSON text.
     */
    @GET
    Observable<String> fetchGuideConfig(@Url String url);

    /**
     * The body is parsed as a generic JsonObject, so the caller can read whatever fields the
     * scanned address serves.
     */
    @GET
    Observable<Response<JsonObject>> scanConfig(@Url String url);

    @GET("api/v1/main-guide")
    Observable<Response<MainGuideBean>> getMainGuide();

    /**
     * The share banner's page URL, as plain text.
     */
    @GET("api/v1/share-banner")
    Observable<Response<String>> getShareBanner();

    // ---- courses

    @GET("api/v1/courses/{courseId}/overall")
    Single<CourseOverall> getCourseOverall(@Path("courseId") String courseId, @Query("termId") String termsId,
                                           @Query("packageId") String packageId);

    /**
     * The String ids are percent-encoded into the path as given, and jumpType is dropped from the
     * query when null.
     */
    @GET("api/v1/terms/{termId}/courses/{courseId}/detail")
    Observable<Response<CourseDetail>> getCourseDetail(@Path("termId") String termId, @Path("courseId") String courseId,
                                                       @Query("jumpType") String jumpType);

    /**
     * POST with an empty body; the Completable ignores any reply content and completes on a 2xx
     * status.
     */
    @POST("api/v1/terms/{termId}/courses/{courseId}/preview")
    Completable reportCoursePreview(@Path("termId") String termId, @Path("courseId") String courseId);

    /**
     * Same path shape as getCourseDetail, with periodId in the query: term 3, course 7, period 2
     * gives api/v1/terms/3/courses/7/video-sign?periodId=2.
     */
    @GET("api/v1/terms/{termId}/courses/{courseId}/video-sign")
    Observable<Response<VideoSignDetail>> getVideoSignDetail(@Path("termId") String termId, @Path("courseId") String courseId,
                                                             @Query("periodId") String periodId);

    @GET("api/v1/courses/{courseId}/bcm")
    Observable<Response<BcmUrlBean>> getBcmUrl(@Path("courseId") long courseId);

    /**
     * Long ids are written as decimal digits, so term 3 and course 7 request
     * api/v1/terms/3/courses/7/homework.
     */
    @GET("api/v1/terms/{termId}/courses/{courseId}/homework")
    Observable<Response<HomeworkBean>> getHomework(@Path("termId") long termId, @Path("courseId") long courseId);

    /**
     * Takes the same two ids as getHomework, but termId goes in the query: course 7, term 3 gives
     * api/v1/courses/7/progress?termId=3.
     */
    @GET("api/v1/courses/{courseId}/progress")
    Observable<Response<CourseProgressBean>> getCourseProgress(@Path("courseId") long courseId, @Query("termId") long termId);

    @POST("api/v1/courses/complete")
    Observable<Response<ResponseBody>> completeCourse(@Body CompleteBean bean);

    /**
     * The scalars converter is added before Gson and claims String replies, so the body arrives as
     * raw text rather than parsed JSON.
     */
    @POST("api/v1/courses/study-status")
    Observable<Response<String>> uploadStudyStatus(@Body UploadStatusBean bean);

    @POST("api/v1/courses/study-records")
    Observable<Response<ResponseBody>> uploadStudyRecord(@Body StudyRecordBean bean);

    /**
     * Only success or failure reaches the caller; nothing from the reply body is read.
     */
    @POST("api/v1/egg-records")
    Completable saveGetEggRecord(@Body SaveGetEggRecordReq req);

    // ---- maths links and interactive videos

    @POST("api/v1/math/course-records")
    Observable<Response<ResponseBody>> uploadCourseRecord(@Body CourseRecordReq req);

    /**
     * linkId goes into the path and the other three ids into the query, where each is left out
     * when null.
     */
    @GET("api/v1/math/links/{linkId}/unlock-status")
    Observable<LinkUnlockStatus> getLinkUnlockStatus(@Path("linkId") String linkId, @Query("packageId") String packageId,
                                                     @Query("courseId") String courseId, @Query("termId") String termId);

    /**
     * Takes the same InteractiveVideoRecord type that uploadInteractiveVideoRecord posts, but
     * sends it to the unlock endpoint.
     */
    @POST("api/v1/math/links/unlock")
    Observable<Response<ResponseBody>> unlockLink(@Body InteractiveVideoRecord record);

    /**
     * A String body goes through the scalars converter, so it is sent verbatim as text/plain
     * rather than quoted as a JSON string by Gson.
     */
    @POST("api/v1/math/step-answers")
    Observable<Response<ResponseBody>> submitMathStepAnswer(@Body String answer);

    @POST("api/v1/interactive/records")
    Observable<Response<ResponseBody>> uploadInteractiveVideoRecord(@Body InteractiveVideoRecord record);

    @POST("api/v1/interactive/audio-records")
    Observable<Response<BaseEntity>> uploadAudioRecord(@Body UploadAudioRecordBean bean);

    @POST("api/v1/mengxin/works")
    Observable<Response<BaseEntity>> submitMengXin(@Body MengXinWorksBean bean);

    // ---- works and records

    @POST("api/v1/works/commit")
    Observable<Response<ResponseBody>> submitRecord(@Body CommitRecordBean record);

    /**
     * Gson writes the list as one JSON array, so an empty list sends [].
     */
    @POST("api/v1/art/pictures")
    Completable submitArtPictures(@Body List<PicSubmitBean> pictures);

    @POST("api/v1/achievements/records")
    Observable<Response<ResponseBody>> uploadIdeRecord(@Body IDERecordBean record);

    /**
     * Of the two free-course posts, only this one parses its reply, into FreeCourseResponse.
     */
    @POST("api/v1/free-courses/works")
    Observable<Response<FreeCourseResponse>> postFreeCourseRequest(@Body FreeCourseRequest request);

    @POST("api/v1/free-courses/records")
    Observable<Response<ResponseBody>> postFreeCourseRecord(@Body List<FreeCourseRecord> records);

    // ---- uploads and logs

    @GET("api/v1/upload-tokens")
    Observable<Response<UploadToken>> getUploadToken();

    /**
     * Uses the same path as the overload above; passing null drops the type query, so both
     * requests become identical.
     */
    @GET("api/v1/upload-tokens")
    Observable<Response<UploadToken>> getUploadToken(@Query("type") String type);

    /**
     * body: {"logUrl": "url1,url2"}
     */
    @POST("api/v1/logs")
    Observable<Response<ResponseBody>> uploadLogUrl(@Body String body);

    // ---- account: purchases, delivery, orders

    @GET("api/v1/users/me/purchase-status")
    Observable<Response<PurchaseStatusBean>> queryPurchaseStatus();

    @GET("api/v1/users/me/delivery-info")
    Observable<Response<DeliveryInfoBean>> queryDeliveryInfo();

    /**
     * Uses the same path as queryDeliveryInfo but sends PUT, and the scalars converter reads the
     * reply as plain text.
     */
    @PUT("api/v1/users/me/delivery-info")
    Observable<Response<String>> updateDeliveryInfo(@Body DeliveryRequestInfo info);

    /**
     * The reply is a JSON array that Gson reads into a list of Province, taking the element type
     * from this return type.
     */
    @GET("api/v1/regions")
    Observable<Response<List<Province>>> getAllDeliveryAddress();

    @GET("api/v1/orders")
    Observable<Response<OrderInfo>> getOrders();

    /**
     * The long id becomes a single path segment, so 1024 requests api/v1/orders/1024.
     */
    @GET("api/v1/orders/{id}")
    Observable<Response<OrderDetail>> getOrderDetail(@Path("id") long id);
}
