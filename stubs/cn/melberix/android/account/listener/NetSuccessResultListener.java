// Stand-in for the maker's sign-in SDK (cn.melberix.android.account): success callback.
package cn.melberix.android.account.listener;

public interface NetSuccessResultListener<T> {
    void onSuccess(T result);
}
