/*
 * Abstract data binding for the set-password layout. It holds the password input, the save text
 * and the toolbar as final fields, each assigned once by the constructor. It also keeps the bound
 * view model in mViewModel, which the subclass's setViewModel writes and getViewModel reads.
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
import cn.melberix.android.kids.lite.views.SimpleToolbar;

/**
 * Views of the set-password page; the toolbar back action comes from the view model.
 */
public abstract class FragmentSettingPwdBinding extends ViewDataBinding {
  @NonNull
  public final FontTextInputLayout etPwd;

  @NonNull
  public final FontTextView saveText;

  @NonNull
  public final SimpleToolbar toolbar;

  @Bindable
  protected SettingAccountPwdVM mViewModel;

  protected FragmentSettingPwdBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FontTextInputLayout etPwd,
      FontTextView saveText,
      SimpleToolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.etPwd = etPwd;
    this.saveText = saveText;
    this.toolbar = toolbar;
  }

  /**
   * FragmentSettingPwdBindingImpl implements this. Besides storing the model, it registers the
   * model for change callbacks and schedules a rebind.
   */
  public abstract void setViewModel(@Nullable SettingAccountPwdVM viewModel);

  @Nullable
  public SettingAccountPwdVM getViewModel() {
    return mViewModel;
  }
}
