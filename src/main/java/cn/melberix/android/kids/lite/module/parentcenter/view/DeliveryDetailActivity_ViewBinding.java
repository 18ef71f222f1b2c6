/*
 * Binds the web view and the back view of a DeliveryDetailActivity from a source view. The web
 * view must be an X5DWebView, while the back view only has to exist and may be of any type. unbind
 * nulls both fields and throws if the bindings were already cleared.
 */
package cn.melberix.android.kids.lite.module.parentcenter.view;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.melberix.android.kids.b2c.R;

import wendu.dsbridge.X5DWebView;

public class DeliveryDetailActivity_ViewBinding implements Unbinder {
  private DeliveryDetailActivity target;

  @UiThread
  public DeliveryDetailActivity_ViewBinding(DeliveryDetailActivity target, View source) {
    this.target = target;

    target.webView = Utils.findRequiredViewAsType(source, R.id.delivery_detail_webview, "field 'webView'", X5DWebView.class);
    target.back = Utils.findRequiredView(source, R.id.title_back, "field 'back'");
  }

  @Override
  @CallSuper
  public void unbind() {
    DeliveryDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
    target.back = null;
  }
}
