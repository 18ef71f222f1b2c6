/*
 * Exposes the change-password page views as typed fields and ModifyPasswordVM as a bindable
 * variable. The subclass supplies the views through the constructor and implements setVm. getVm
 * just returns mVm, so it is null until something assigns that field.
 */
package cn.melberix.android.kids.lite.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import cn.melberix.android.kids.lite.componentbase.view.FontTextView;
import cn.melberix.android.kids.lite.module.accountManager.viewmodel.ModifyPasswordVM;
import cn.melberix.android.kids.lite.views.FontTextInputLayout;
import cn.melberix.android.kids.lite.views.LoadView;
import cn.melberix.android.kids.lite.views.SimpleToolbar;

/**
 * Views of the change-password page; the toolbar back action comes from vm.
 */
public abstract class FragmentModifyPwdBinding extends ViewDataBinding {
  @NonNull
  public final FontTextInputLayout etConfirmPwd;

  @NonNull
  public final FontTextInputLayout etNewPwd;

  @NonNull
  public final FontTextInputLayout etOldPwd;

  @NonNull
  public final LoadView loadView;

  @NonNull
  public final SimpleToolbar toolbar;

  @NonNull
  public final FontTextView tvForgetPwd;

  @NonNull
  public final FontTextView tvSave;

  @Bindable
  protected ModifyPasswordVM mVm;

  /**
   * Three FontTextInputLayout and two FontTextView parameters share types, so swapping two of them
   * at the call site still compiles but wires the wrong views; keep the order matching the
   * subclass call.
   */
  protected FragmentModifyPwdBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FontTextInputLayout etConfirmPwd,
      FontTextInputLayout etNewPwd,
      FontTextInputLayout etOldPwd,
      LoadView loadView,
      SimpleToolbar toolbar,
      FontTextView tvForgetPwd,
      FontTextView tvSave) {
    super(_bindingComponent, _root, _localFieldCount);
    this.etConfirmPwd = etConfirmPwd;
    this.etNewPwd = etNewPwd;
    this.etOldPwd = etOldPwd;
    this.loadView = loadView;
    this.toolbar = toolbar;
    this.tvForgetPwd = tvForgetPwd;
    this.tvSave = tvSave;
  }

  /**
   * The implementation also registers vm for change events before storing it.
   */
  public abstract void setVm(@Nullable ModifyPasswordVM vm);

  @Nullable
  public ModifyPasswordVM getVm() {
    return mVm;
  }
}
