// Stand-in for Shanyan's OneKeyLoginManager (carrier one-click login SDK). Carrier sign-in needs a SIM and the
// carrier's gateway, which are not here: set-up, prefetch and opening the page answer 1023 (unavailable) on the
// main thread, so callers fall back to their other sign-in ways.
package com.chuanglan.shanyan_sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.chuanglan.shanyan_sdk.listener.ActionListener;
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;

public class OneKeyLoginManager {
    public static final int UNAVAILABLE = 1023;
    private static final String UNAVAILABLE_MESSAGE = "{\"innerCode\":1023,\"innerDesc\":\"carrier network unavailable\"}";
    private static final OneKeyLoginManager INSTANCE = new OneKeyLoginManager();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean debug;
    private ShanYanUIConfig portraitConfig;
    private ShanYanUIConfig landscapeConfig;
    private ActionListener actionListener;

    public static OneKeyLoginManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId, InitListener listener) {
        if (listener != null) mainHandler.post(() -> listener.getInitStatus(UNAVAILABLE, UNAVAILABLE_MESSAGE));
    }

    public void getPhoneInfo(GetPhoneInfoListener listener) {
        if (listener != null) mainHandler.post(() -> listener.getPhoneInfoStatus(UNAVAILABLE, UNAVAILABLE_MESSAGE));
    }

    /**
     * isFinish and loginListener are not used here, so no login result is ever sent, unlike the
     * Shanyan SDK.
     */
    public void openLoginAuth(boolean isFinish, OpenLoginAuthListener openListener, OneKeyLoginListener loginListener) {
        if (openListener != null) mainHandler.post(() -> openListener.getOpenLoginAuthStatus(UNAVAILABLE, UNAVAILABLE_MESSAGE));
    }

    /**
     * Does nothing here; the Shanyan SDK closes its sign-in page.
     */
    public void finishAuthActivity() {
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setAuthThemeConfig(ShanYanUIConfig portrait, ShanYanUIConfig landscape) {
        portraitConfig = portrait;
        landscapeConfig = landscape;
    }

    public void setActionListener(ActionListener listener) {
        actionListener = listener;
    }
}
