package cn.melberix.android.kids.lite.base.model;

import cn.melberix.android.kids.lite.api.CommonService;
import cn.melberix.android.kids.lite.db.RealmDBHelper;
import cn.melberix.android.kids.lite.network.ServiceManager;

/**
 * Base of the repositories and presenters: the server through dataManager or apiService(), the
 * local database through dbManager or dbHelper().
 */
public class BaseModel {

    protected final DataManager dataManager = DataManager.getInstance();

    protected final RealmDBHelper dbManager = RealmDBHelper.getInstance();

    protected RealmDBHelper dbHelper() {
        return dbManager;
    }

    protected CommonService apiService() {
        return ServiceManager.getInstance().create(CommonService.class);
    }

    /**
     * The answer of one request. Implementations override onSuccess and one of the failure
     * methods; a failure reported through any of them reaches the one overridden.
     */
    public interface Result<T> {

        void onSuccess(T data);

        default void onFailure(int code, String msg) {
            onError(code, msg);
        }

        default void onError(int code, String msg) {
            onFail(code, msg);
        }

        default void onFail(int code, String msg) {
        }
    }

    public interface Result2<T> extends Result<T> {
    }
}
