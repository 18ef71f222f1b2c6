/*
 * A single instance gives the screens their server calls: each method asks ServiceManager for the
 * ApiService or CommonService interface and returns that call's Observable unchanged, so nothing
 * is sent until a subscriber arrives and each subscription sends its own request.
 */
package cn.melberix.android.kids.lite.base.model;

import java.util.List;

import cn.melberix.android.kids.lite.api.CommonService;
import cn.melberix.android.kids.lite.module.accountManager.data.DeliveryInfoBean;
import cn.melberix.android.kids.lite.module.accountManager.data.DeliveryRequestInfo;
import cn.melberix.android.kids.lite.module.accountManager.data.Province;
import cn.melberix.android.kids.lite.module.accountManager.data.PurchaseStatusBean;
import cn.melberix.android.kids.lite.module.course.model.CoursePathData;
import cn.melberix.android.kids.lite.module.course.model.MainGuideBean;
import cn.melberix.android.kids.lite.module.main.data.CoursePackageItem;
import cn.melberix.android.kids.lite.module.main.data.FreeCourseRecord;
import cn.melberix.android.kids.lite.module.main.data.FreeCourseRequest;
import cn.melberix.android.kids.lite.module.main.data.FreeCourseResponse;
import cn.melberix.android.kids.lite.module.main.data.PersonInfo;
import cn.melberix.android.kids.lite.module.parentcenter.data.UploadToken;
import cn.melberix.android.kids.lite.module.parentcenter.model.OrderDetail;
import cn.melberix.android.kids.lite.module.parentcenter.model.OrderInfo;
import cn.melberix.android.kids.lite.network.ApiService;
import cn.melberix.android.kids.lite.network.ServiceManager;
import com.google.gson.JsonObject;
import io.reactivex.Observable;
import okhttp3.ResponseBody;
import retrofit2.Response;

/**
 * The server data the models share, each a cold Observable that makes its request on subscribe.
 */
public class DataManager {

    private static final DataManager INSTANCE = new DataManager();

    public static DataManager getInstance() {
        return INSTANCE;
    }

    /**
     * The service is asked from ServiceManager on every call rather than kept in a field.
     */
    private ApiService api() {
        return ServiceManager.getInstance().create(ApiService.class);
    }

    private CommonService common() {
        return ServiceManager.getInstance().create(CommonService.class);
    }

    /**
     * Unlike the Response-wrapped methods below, these two emit only the parsed body, so the
     * subscriber never sees the status code.
     */
    public Observable<List<CoursePackageItem>> getCoursePackages() {
        return common().getCoursePackageList();
    }

    public Observable<PersonInfo> getPersonInfo() {
        return common().getPersonInfo();
    }

    /**
     * Methods returning Response emit for every HTTP status; the subscriber checks isSuccessful or
     * code before reading body, which is null on an error status.
     */
    public Observable<Response<String>> getShareBanner() {
        return api().getShareBanner();
    }

    public Observable<Response<MainGuideBean>> getMainGuide() {
        return api().getMainGuide();
    }

    /**
     * Same call as CommonService.getCoursesInfo, with packageId and termId passed in that order.
     */
    public Observable<Response<CoursePathData>> getCoursesInfo(long packageId, long termId) {
        return common().getCoursesInfo(packageId, termId);
    }

    /**
     * ResponseBody leaves the reply unparsed for the caller to read as bytes or text.
     */
    public Observable<Response<ResponseBody>> postFreeCourseRecord(List<FreeCourseRecord> records) {
        return api().postFreeCourseRecord(records);
    }

    public Observable<Response<FreeCourseResponse>> postFreeCourseRequest(FreeCourseRequest request) {
        return api().postFreeCourseRequest(request);
    }

    public Observable<Response<PurchaseStatusBean>> queryPurchaseStatus() {
        return api().queryPurchaseStatus();
    }

    public Observable<Response<DeliveryInfoBean>> queryDeliveryInfo() {
        return api().queryDeliveryInfo();
    }

    public Observable<Response<List<Province>>> getAllDeliveryAddress() {
        return api().getAllDeliveryAddress();
    }

    public Observable<Response<String>> updateDeliveryInfo(DeliveryRequestInfo info) {
        return api().updateDeliveryInfo(info);
    }

    public Observable<Response<OrderInfo>> getOrders() {
        return api().getOrders();
    }

    public Observable<Response<OrderDetail>> getOrderDetail(long id) {
        return api().getOrderDetail(id);
    }

    public Observable<Response<UploadToken>> getUploadToken() {
        return api().getUploadToken();
    }

    /**
     * The url is handed unchanged to ApiService.scanConfig, and the answer stays a raw Gson
     * JsonObject for the caller to pick fields from.
     */
    public Observable<Response<JsonObject>> scan(String url) {
        return api().scanConfig(url);
    }
}
