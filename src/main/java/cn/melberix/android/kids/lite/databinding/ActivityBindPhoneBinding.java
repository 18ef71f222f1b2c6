/*
 * Declares typed references to the eight views of the phone binding form (two FontEditText inputs,
 * three FontTextViews, an ImageView, a LinearLayout and a SimpleToolbar) along with the
 * LoginMainModel variable. The concrete subclass resolves these views, passes them to the
 * constructor and implements setViewModel. getViewModel returns the protected field that this
 * setter fills, or null before it is called.
 */
package cn.melberix.android.kids.lite.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import cn.melberix.android.kids.lite.componentbase.view.FontTextView;
import cn.melberix.android.kids.lite.module.login.viewmodel.LoginMainModel;
import cn.melberix.android.kids.lite.views.FontEditText;
import cn.melberix.android.kids.lite.views.SimpleToolbar;

public abstract class ActivityBindPhoneBinding extends ViewDataBinding {
  @NonNull
  public final FontEditText phoneInput;

  @NonNull
  public final FontEditText codeInput;

  @NonNull
  public final FontTextView sendCodeButton;

  @NonNull
  public final ImageView clearIcon;

  @NonNull
  public final LinearLayout formLayout;

  @NonNull
  public final SimpleToolbar titleBar;

  @NonNull
  public final FontTextView bindButton;

  @NonNull
  public final FontTextView agreementView;

  @Bindable
  protected LoginMainModel viewModel;

  /**
   * Views are taken in the same order as the fields above, so a subclass must pass each view cast
   * to its declared type in the matching position.
   */
  protected ActivityBindPhoneBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FontEditText phoneInput, FontEditText codeInput, FontTextView sendCodeButton,
      ImageView clearIcon, LinearLayout formLayout, SimpleToolbar titleBar,
      FontTextView bindButton, FontTextView agreementView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.phoneInput = phoneInput;
    this.codeInput = codeInput;
    this.sendCodeButton = sendCodeButton;
    this.clearIcon = clearIcon;
    this.formLayout = formLayout;
    this.titleBar = titleBar;
    this.bindButton = bindButton;
    this.agreementView = agreementView;
  }

  public abstract void setViewModel(@Nullable LoginMainModel viewModel);

  @Nullable
  public LoginMainModel getViewModel() {
    return viewModel;
  }
}
