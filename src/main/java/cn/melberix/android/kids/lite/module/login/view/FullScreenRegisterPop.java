/*
 * Full-screen popup that offers two registration routes. onCreate finds the WeChat, scan and close
 * views in layout_pop_register and makes the popup their single click listener. A tap on a route
 * reports it through RegisterCallback, and every tap, including close, dismisses the popup.
 */
package cn.melberix.android.kids.lite.module.login.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import cn.melberix.android.kids.b2c.R;

import com.lxj.xpopup.impl.FullScreenPopupView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

@SuppressLint("ViewConstructor")
public class FullScreenRegisterPop extends FullScreenPopupView implements View.OnClickListener {

  ImageView closeView;
  View scanRegisterView;
  View wechatRegisterView;
  private RegisterCallback callback;

  public FullScreenRegisterPop(Context context, RegisterCallback callback) {
    super(context);
    this.callback = callback;
  }

  @Override
  protected int getImplLayoutId() {
    return R.layout.layout_pop_register;
  }

  @Override
  protected void onCreate() {
    super.onCreate();
    wechatRegisterView = this.findViewById(R.id.ll_wx_register);
    closeView = this.findViewById(R.id.iv_close);
    scanRegisterView = this.findViewById(R.id.ll_scan_register);
    closeView.setOnClickListener(this);
    scanRegisterView.setOnClickListener(this);
    wechatRegisterView.setOnClickListener(this);
  }

  @Override
  @SensorsDataInstrumented
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.ll_wx_register:
        // true marks the WeChat choice. A null callback only skips the report.
        if (callback != null) {
          callback.onChoice(true);
        }
        break;
      case R.id.ll_scan_register:
        if (callback != null) {
          callback.onChoice(false);
        }
        break;
    }
    // This runs for every click, so the close icon needs no case of its own.
    dismiss();
    SensorsDataAutoTrackHelper.trackViewOnClick(v);
  }

  public interface RegisterCallback {
    /**
     * true for ll_wx_register, false for ll_scan_register.
     */
    void onChoice(boolean isWechatOrWork);
  }
}
