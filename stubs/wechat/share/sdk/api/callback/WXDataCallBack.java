// Stand-in for the WeChat share wrapper's WXDataCallBack (wechat.share.sdk): the outcome of one share.
package wechat.share.sdk.api.callback;

public interface WXDataCallBack {
    void onSuccess(String message);

    void onFailure(String message);

    void onCancel(String message);
}
