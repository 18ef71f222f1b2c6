/*
 * Full-screen popup for WeChat QR login. onCreate finds the QR image, close icon and refresh
 * overlay, wires their clicks and calls loginWechat, which asks MelbeRixAccount.loginByWechatCode
 * for a code. The returned QR bytes are decoded and shown. An auth error or a failed request
 * blanks the image and shows the overlay. A tap on the image while the overlay is visible hides it
 * and retries. The login result or failure reaches the LoginCallback.
 */
package cn.melberix.android.kids.lite.module.login.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import cn.melberix.android.account.MelbeRixAccount;
import cn.melberix.android.account.bean.WechatLoginResultVO;
import cn.melberix.android.account.listener.NetFailResultListener;
import cn.melberix.android.account.listener.NetSuccessResultListener;
import cn.melberix.android.account.listener.WechatCodeListener;
import cn.melberix.android.kids.b2c.R;

import com.lxj.xpopup.impl.FullScreenPopupView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.mm.opensdk.diffdev.OAuthErrCode;

@SuppressLint("ViewConstructor")
public class FullScreenWechatPop extends FullScreenPopupView {
  ImageView qrImage;
  ImageView closeView;
  private View refreshView;
  private LoginCallback loginCallback;

  public FullScreenWechatPop(Context context, LoginCallback loginCallback) {
    super(context);
    this.loginCallback = loginCallback;
  }

  /**
   * Must not run before onCreate(), because the listeners use qrImage and refreshView. Each call starts a
   * separate request.
   */
  public void loginWechat() {
    MelbeRixAccount.loginByWechatCode(
        new WechatCodeListener() {
          @Override
          public void onAuthFinish(OAuthErrCode oAuthErrCode) {
            // Handles non-OK codes only. Success arrives through the NetSuccessResultListener
            // instead.
            if (OAuthErrCode.WechatAuth_Err_OK != oAuthErrCode) {
              refreshView.setVisibility(View.VISIBLE);
              qrImage.setImageDrawable(null);
            }
          }

          @Override
          public void onAuthGotQrcode(byte[] bytes) {
            qrImage.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
            // Hiding the overlay makes taps on the image inert until an error brings it back.
            refreshView.setVisibility(View.GONE);
          }
        },
        new NetSuccessResultListener<WechatLoginResultVO>() {
          @Override
          public void onSuccess(WechatLoginResultVO result) {
            if (loginCallback != null) {
              loginCallback.onLoginSuccess(result);
            }
          }
        },
        new NetFailResultListener() {
          @Override
          public void onFailure(String s, String s1) {
            // Applies the same reset as an auth error so a tap can retry, then passes the code and
            // message to loginCallback when one was given.
            refreshView.setVisibility(View.VISIBLE);
            qrImage.setImageDrawable(null);
            if (loginCallback != null) {
              loginCallback.onFailure(s, s1);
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
    closeView.setOnClickListener(
        new View.OnClickListener() {
          @Override
          @SensorsDataInstrumented
          public void onClick(View view) {
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
          }
        });
    qrImage.setOnClickListener(
        new View.OnClickListener() {
          @Override
          @SensorsDataInstrumented
          public void onClick(View view) {
            // Acts only while the overlay is up. Hiding it first means a burst of taps starts one
            // request, not several.
            if (refreshView.getVisibility() == View.VISIBLE) {
              refreshView.setVisibility(View.GONE);
              loginWechat();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
          }
        });

    // The initial request. Each later one comes from the retry tap.
    loginWechat();
  }

  public interface LoginCallback {
    void onLoginSuccess(WechatLoginResultVO result);

    /**
     * Receives the two strings from NetFailResultListener.onFailure unchanged.
     */
    void onFailure(String code, String msg);
  }
}
