package cn.melberix.android.kids.lite.common.callback;

/**
 * Told whether a WeChat request (share, sign-in) succeeded.
 */
public abstract class WxRespCallback {
    public abstract void onResult(boolean isSuccess);
}
