/*
 * Full-screen popup that binds an account by WeChat QR code. onCreate finds the QR image, close
 * icon and refresh overlay, wires their clicks and calls bindWechat, which asks MelbeRixAccount
 * for a code. The QR bytes are shown as a bitmap. An auth error or a failed request blanks the
 * image and shows the refresh overlay. Tapping the image while that overlay is visible hides it
 * and starts a new request. The bind result or failure goes to the ResultCallback given at
 * construction.
 */
package cn.melberix.android.kids.lite.module.login.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import cn.melberix.android.account.MelbeRixAccount;
import cn.melberix.android.account.listener.NetFailResultListener;
import cn.melberix.android.account.listener.NetSuccessResultListener;
import cn.melberix.android.account.listener.WechatCodeListener;
import cn.melberix.android.kids.b2c.R;
import cn.melberix.android.kids.lite.utils.MelbeRixAccountHelper;

import com.lxj.xpopup.impl.FullScreenPopupView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.mm.opensdk.diffdev.OAuthErrCode;

@SuppressLint("ViewConstructor")
public class FullScreenWechatBindPop extends FullScreenPopupView {
    ImageView qrImage;
    ImageView closeView;
    private View refreshView;
    private MelbeRixAccountHelper.ResultCallback<String> resultCallback;

    /**
     * Each call starts a new request. The listeners use qrImage and refreshView, so this must not
     * run before onCreate() has set them.
     */
    public void bindWechat() {
        MelbeRixAccount.bindByWechatCode(new WechatCodeListener() {
            @Override
            public void onAuthFinish(OAuthErrCode oAuthErrCode) {
                // Only errors act here. An OK result leaves the QR shown and waits for the success
                // or failure listener.
                if (OAuthErrCode.WechatAuth_Err_OK != oAuthErrCode) {
                    refreshView.setVisibility(View.VISIBLE);
                    qrImage.setImageDrawable(null);
                }
            }

            @Override
            public void onAuthGotQrcode(byte[] bytes) {
                qrImage.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
                // Hiding the overlay makes later taps on the image inert until an error shows it
                // again.
                refreshView.setVisibility(View.GONE);
            }
        }, new NetSuccessResultListener<String>() {
            @Override
            public void onSuccess(String s) {
                if (resultCallback != null) {
                    resultCallback.onSuccess(s);
                }
            }
        }, new NetFailResultListener() {
            @Override
            public void onFailure(String s, String s1) {
                // Failure resets the view the same way as an auth error, so a tap can retry, and
                // then informs the caller. A null resultCallback only skips that step.
                refreshView.setVisibility(View.VISIBLE);
                qrImage.setImageDrawable(null);
                if (resultCallback != null) {
                    resultCallback.onFailure(s, s1);
                }
            }
        });
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_pop_vx_scan_login;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        qrImage = findViewById(R.id.iv_qr);
        closeView = findViewById(R.id.iv_close);
        refreshView = findViewById(R.id.ll_refresh);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        qrImage.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // The visibility check gates retries, so taps do nothing while a code is shown or
                // loading. The overlay is hidden before the call so a burst of taps starts only
                // one request.
                if (refreshView.getVisibility() == View.VISIBLE) {
                    refreshView.setVisibility(View.GONE);
                    bindWechat();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        // The first request starts as soon as the views exist.
        bindWechat();
    }

    /**
     * Passes a null Context and leaves resultCallback null, so results are not forwarded.
     */
    protected FullScreenWechatBindPop() {
        super(null);
    }

    public FullScreenWechatBindPop(Context context,
            MelbeRixAccountHelper.ResultCallback<String> resultCallback) {
        super(context);
        this.resultCallback = resultCallback;
    }
}
