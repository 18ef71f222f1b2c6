/*
 * Exposes the account manager screen's single FrameLayout container together with its
 * AccountManagerVM variable. The concrete subclass supplies the container and decides what
 * setViewModel does, while getViewModel returns whatever was last stored in the protected field.
 */
package cn.melberix.android.kids.lite.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import cn.melberix.android.kids.lite.module.accountManager.viewmodel.AccountManagerVM;

public abstract class ActivityAccountMgrBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout container;

  @Bindable
  protected AccountManagerVM viewModel;

  protected ActivityAccountMgrBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout container) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
  }

  public abstract void setViewModel(@Nullable AccountManagerVM viewModel);

  @Nullable
  public AccountManagerVM getViewModel() {
    return viewModel;
  }
}
