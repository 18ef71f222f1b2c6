/*
 * Abstract data binding base for the rectangular login chooser. It holds final fields for its ten
 * views, including two plain View areas, set through the protected constructor, and a bindable
 * LoginMainModel in mModel behind setModel and getModel.
 */
package cn.melberix.android.kids.lite.databinding;

import android.view.View;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import cn.melberix.android.kids.lite.componentbase.view.FontTextView;
import cn.melberix.android.kids.lite.module.login.viewmodel.LoginMainModel;

/**
 * Views of the rectangular login chooser variant; model is the login view model.
 */
public abstract class ActivityLoginMainRectBinding extends ViewDataBinding {
  @NonNull
  public final ImageView logoView;

  @NonNull
  public final ImageView ivLogo;

  @NonNull
  public final ImageView ivPhone;

  @NonNull
  public final ImageView agreementView;

  @NonNull
  public final ImageView ivWx;

  @NonNull
  public final AppCompatTextView tvAgreement;

  @NonNull
  public final FontTextView tvPhone;

  @NonNull
  public final FontTextView tvWx;

  /**
   * Typed only as View, so code using wxView and phoneView can rely on general View methods such
   * as click listeners and visibility, and nothing widget-specific.
   */
  @NonNull
  public final View wxView;

  @NonNull
  public final View phoneView;

  /**
   * getModel returns this field, which is null until a model is stored.
   */
  @Bindable
  protected LoginMainModel mModel;

  protected ActivityLoginMainRectBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView logoView,
      ImageView ivLogo,
      ImageView ivPhone,
      ImageView agreementView,
      ImageView ivWx,
      AppCompatTextView tvAgreement,
      FontTextView tvPhone,
      FontTextView tvWx,
      View wxView,
      View phoneView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.logoView = logoView;
    this.ivLogo = ivLogo;
    this.ivPhone = ivPhone;
    this.agreementView = agreementView;
    this.ivWx = ivWx;
    this.tvAgreement = tvAgreement;
    this.tvPhone = tvPhone;
    this.tvWx = tvWx;
    this.wxView = wxView;
    this.phoneView = phoneView;
  }

  /**
   * Implemented by the concrete binding. Unlike the square variant there is no setLoginModel
   * alias, so callers of this layout use setModel.
   */
  public abstract void setModel(@Nullable LoginMainModel model);

  @Nullable
  public LoginMainModel getModel() {
    return mModel;
  }
}
