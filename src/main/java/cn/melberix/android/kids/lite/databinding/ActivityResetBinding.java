/*
 * Declares the typed view handles for the password reset layout and the slot for its
 * ModifyPasswordVM. A concrete subclass finds each view, hands it to the protected constructor
 * once, and implements setViewModel. Callers then read the final view fields directly and fetch
 * the model through getViewModel.
 */
package cn.melberix.android.kids.lite.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import cn.melberix.android.kids.lite.componentbase.view.FontTextView;
import cn.melberix.android.kids.lite.module.accountManager.viewmodel.ModifyPasswordVM;
import cn.melberix.android.kids.lite.views.FontEditText;
import cn.melberix.android.kids.lite.views.SimpleToolbar;

public abstract class ActivityResetBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout passwordLayout;

  @NonNull
  public final FontEditText accountInput;

  @NonNull
  public final FontEditText codeInput;

  @NonNull
  public final FontEditText passwordInput;

  @NonNull
  public final ImageView codeImage;

  @NonNull
  public final ImageView eyeImage;

  @NonNull
  public final ImageView lockImage;

  @NonNull
  public final LinearLayout phoneLayout;

  @NonNull
  public final SimpleToolbar titleBar;

  @NonNull
  public final FontTextView captchaText;

  @NonNull
  public final FontTextView resetText;

  @Bindable
  protected ModifyPasswordVM viewModel;

  /**
   * Views are matched by position, not by name, so a subclass must pass them in exactly this
   * order; the three FontEditText and three ImageView slots sit side by side and could be swapped
   * without a type error.
   */
  protected ActivityResetBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout passwordLayout, FontEditText accountInput, FontEditText codeInput,
      FontEditText passwordInput, ImageView codeImage, ImageView eyeImage, ImageView lockImage,
      LinearLayout phoneLayout, SimpleToolbar titleBar, FontTextView captchaText,
      FontTextView resetText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.passwordLayout = passwordLayout;
    this.accountInput = accountInput;
    this.codeInput = codeInput;
    this.passwordInput = passwordInput;
    this.codeImage = codeImage;
    this.eyeImage = eyeImage;
    this.lockImage = lockImage;
    this.phoneLayout = phoneLayout;
    this.titleBar = titleBar;
    this.captchaText = captchaText;
    this.resetText = resetText;
  }

  public abstract void setViewModel(@Nullable ModifyPasswordVM viewModel);

  @Nullable
  public ModifyPasswordVM getViewModel() {
    return viewModel;
  }
}
