package cn.melberix.android.kids.lite.common.callback;

/**
 * The outcome of an asynchronous operation: success with its result, or failure.
 */
public interface IResultCallback<T> {
    void success(T t);

    void failure();
}
