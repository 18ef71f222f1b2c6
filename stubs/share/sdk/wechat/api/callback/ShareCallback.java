// Stand-in for the WeChat share wrapper's ShareCallback (share.sdk.wechat): the outcome of one share.
package share.sdk.wechat.api.callback;

public interface ShareCallback {
    void onSuccess(String message);

    void onFailure(String message);

    void onCancel(String message);
}
