/*
 * Retrofit declarations of the home and course-path requests; each method makes one HTTP call when
 * its Observable or Single is subscribed, with the relative paths resolved against the base URL of
 * the Retrofit instance that builds the service.
 */
package cn.melberix.android.kids.lite.api;

import java.util.List;

import cn.melberix.android.kids.lite.http.response.BaseEntity;
import cn.melberix.android.kids.lite.module.course.model.CourseDetail;
import cn.melberix.android.kids.lite.module.course.model.CourseOverall;
import cn.melberix.android.kids.lite.module.course.model.CoursePathData;
import cn.melberix.android.kids.lite.module.course.model.EggAndStudyStatusBean;
import cn.melberix.android.kids.lite.module.main.data.CoursePackageItem;
import cn.melberix.android.kids.lite.module.main.data.PersonInfo;
import io.reactivex.Observable;
import io.reactivex.Single;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The course calls of the home and course-path screens, answering the body itself (failing with
 * HttpException on a non-2xx status); the same server as ApiService.
 */
public interface CommonService {

    @GET("api/v1/course-packages")
    Observable<List<CoursePackageItem>> getCoursePackageList();

    @GET("api/v1/users/me/person-info")
    Observable<PersonInfo> getPersonInfo();

    @GET("api/v1/users/me/egg-study-status")
    Observable<EggAndStudyStatusBean> getEggAndStudyStatus();

    /**
     * The classId argument fills the courseId path segment and courseId goes out as the termId
     * query, so the course is passed first and the term second.
     */
    @POST("api/v1/courses/{courseId}/study-progress")
    Observable<BaseEntity> reportStudyProgress(@Path("courseId") long classId, @Query("termId") long courseId,
                                               @Query("level") int level);

    @GET("api/v1/terms/{termId}/courses/{courseId}/detail")
    Observable<CourseDetail> getCourseDetail(@Path("termId") String termId, @Path("courseId") String courseId,
                                             @Query("jumpType") String jumpType);

    /**
     * A Single rather than an Observable: it emits the one body or one error, then ends.
     */
    @GET("api/v1/courses/{courseId}/overall")
    Single<CourseOverall> getCourseOverall(@Path("courseId") String courseId, @Query("termId") String termsId,
                                           @Query("packageId") String packageId);

    /**
     * Wrapped in Response, so a non-2xx status arrives as a normal emission with its code and
     * error body instead of as an HttpException.
     */
    @GET("api/v1/course-packages/{packageId}/terms/{termId}/path")
    Observable<Response<CoursePathData>> getCoursesInfo(@Path("packageId") long packageId, @Path("termId") long termId);
}
