/*
 * Exposes the set-account page views as typed fields and SettingAccountPwdVM as a bindable
 * variable. The subclass passes the four views into the constructor and implements setViewModel.
 * getViewModel returns mViewModel as is, so it is null until something assigns it.
 */
package cn.melberix.android.kids.lite.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import cn.melberix.android.kids.lite.componentbase.view.FontTextView;
import cn.melberix.android.kids.lite.module.accountManager.viewmodel.SettingAccountPwdVM;
import cn.melberix.android.kids.lite.views.FontTextInputLayout;
import cn.melberix.android.kids.lite.views.LoadView;
import cn.melberix.android.kids.lite.views.SimpleToolbar;

/**
 * Views of the set-account page; the toolbar back action comes from the view model.
 */
public abstract class FragmentSettingAccountBinding extends ViewDataBinding {
  @NonNull
  public final FontTextInputLayout etAccount;

  @NonNull
  public final LoadView loadView;

  @NonNull
  public final FontTextView settingPwdText;

  @NonNull
  public final SimpleToolbar toolbar;

  @Bindable
  protected SettingAccountPwdVM mViewModel;

  /**
   * The implementation passes these from slots 1 to 4 in this order, with a local field count of 1
   * for the view model.
   */
  protected FragmentSettingAccountBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FontTextInputLayout etAccount,
      LoadView loadView,
      FontTextView settingPwdText,
      SimpleToolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.etAccount = etAccount;
    this.loadView = loadView;
    this.settingPwdText = settingPwdText;
    this.toolbar = toolbar;
  }

  public abstract void setViewModel(@Nullable SettingAccountPwdVM viewModel);

  @Nullable
  public SettingAccountPwdVM getViewModel() {
    return mViewModel;
  }
}
