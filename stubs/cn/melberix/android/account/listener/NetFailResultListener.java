// Stand-in for the maker's sign-in SDK (cn.melberix.android.account): failure callback with the
// error code first (AC3_13, A_5...) and the message second.
package cn.melberix.android.account.listener;

public interface NetFailResultListener {
    void onFailure(String code, String message);
}
