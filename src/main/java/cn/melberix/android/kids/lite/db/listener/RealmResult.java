package cn.melberix.android.kids.lite.db.listener;

import java.util.List;

/**
 * Result of a RealmDBHelper call: the rows it found or wrote, or the error that stopped it.
 */
public interface RealmResult<T> {

    void onSuccess(List<T> list);

    void onError(Throwable throwable);
}
