/*
 * Abstract data binding base that holds the screen's views as final fields, set once through the
 * protected constructor by the concrete binding class. ViewDataBinding keeps the root view and
 * schedules rebinds.
 */
package cn.melberix.android.kids.lite.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import cn.melberix.android.kids.lite.componentbase.view.FontTextView;

/**
 * Views of the WeChat QR-code binding screen, which has no variables.
 */
public abstract class ActivityBindWeChatByCodeBinding extends ViewDataBinding {
  @NonNull
  public final FontTextView frvOne;

  @NonNull
  public final FontTextView ftvSkip;

  @NonNull
  public final FontTextView ftvTwo;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView qrCodeImage;

  @NonNull
  public final ImageView ivSkip;

  @NonNull
  public final LinearLayout llRefresh;

  /**
   * Each view argument must be the matching view from the inflated layout. _localFieldCount goes
   * straight to ViewDataBinding as the number of observed fields.
   */
  protected ActivityBindWeChatByCodeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FontTextView frvOne,
      FontTextView ftvSkip,
      FontTextView ftvTwo,
      ImageView ivBack,
      ImageView qrCodeImage,
      ImageView ivSkip,
      LinearLayout llRefresh) {
    super(_bindingComponent, _root, _localFieldCount);
    this.frvOne = frvOne;
    this.ftvSkip = ftvSkip;
    this.ftvTwo = ftvTwo;
    this.ivBack = ivBack;
    this.qrCodeImage = qrCodeImage;
    this.ivSkip = ivSkip;
    this.llRefresh = llRefresh;
  }
}
