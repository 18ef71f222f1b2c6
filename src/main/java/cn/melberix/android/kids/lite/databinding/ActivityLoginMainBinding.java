/*
 * Abstract data binding base for the login chooser. It holds final fields for its nine views, set
 * once through the protected constructor, and a bindable LoginMainModel stored in mModel.
 * setLoginModel and getLoginModel are aliases that reach the same abstract setter and field as
 * setModel and getModel.
 */
package cn.melberix.android.kids.lite.databinding;

import android.view.View;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import cn.melberix.android.kids.lite.componentbase.view.FontTextView;
import cn.melberix.android.kids.lite.module.login.viewmodel.LoginMainModel;

/**
 * Views of the login chooser. The layout variable is model; callers set it as loginModel.
 */
public abstract class ActivityLoginMainBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatCheckBox agreementCheckBox;

  @NonNull
  public final ConstraintLayout wechatLayout;

  @NonNull
  public final ImageView accountIcon;

  @NonNull
  public final ImageView ivLogo;

  @NonNull
  public final ImageView phoneIcon;

  @NonNull
  public final ImageView scanIcon;

  @NonNull
  public final ImageView wechatIcon;

  @NonNull
  public final AppCompatTextView agreementText;

  @NonNull
  public final FontTextView tvWxLogin;

  /**
   * Read by both getModel and getLoginModel, so the two always agree; it is null until a model is
   * set.
   */
  @Bindable
  protected LoginMainModel mModel;

  /**
   * The nine views arrive in field order from the concrete binding.
   */
  protected ActivityLoginMainBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatCheckBox agreementCheckBox,
      ConstraintLayout wechatLayout,
      ImageView accountIcon,
      ImageView ivLogo,
      ImageView phoneIcon,
      ImageView scanIcon,
      ImageView wechatIcon,
      AppCompatTextView agreementText,
      FontTextView tvWxLogin) {
    super(_bindingComponent, _root, _localFieldCount);
    this.agreementCheckBox = agreementCheckBox;
    this.wechatLayout = wechatLayout;
    this.accountIcon = accountIcon;
    this.ivLogo = ivLogo;
    this.phoneIcon = phoneIcon;
    this.scanIcon = scanIcon;
    this.wechatIcon = wechatIcon;
    this.agreementText = agreementText;
    this.tvWxLogin = tvWxLogin;
  }

  /**
   * This is the one setter the concrete binding implements. setLoginModel forwards here, so any
   * change to how the model is stored belongs in that implementation.
   */
  public abstract void setModel(@Nullable LoginMainModel model);

  @Nullable
  public LoginMainModel getModel() {
    return mModel;
  }

  public void setLoginModel(@Nullable LoginMainModel loginModel) {
    setModel(loginModel);
  }

  @Nullable
  public LoginMainModel getLoginModel() {
    return mModel;
  }
}
