/*
 * Holds typed references to the order list's loading view, list and toolbar, together with a
 * MineOrderVM variable. The subclass passes the views to the constructor and implements
 * setViewModel, which stores the model in mViewModel; getViewModel returns that field, null until
 * set.
 */
package cn.melberix.android.kids.lite.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import cn.melberix.android.kids.lite.module.parentcenter.viewmodel.MineOrderVM;
import cn.melberix.android.kids.lite.views.LoadView;
import cn.melberix.android.kids.lite.views.SimpleToolbar;

/**
 * Views of the order list screen.
 */
public abstract class ActivityMineOrderBinding extends ViewDataBinding {
  @NonNull
  public final LoadView loadView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SimpleToolbar toolbar;

  @Bindable
  protected MineOrderVM mViewModel;

  /**
   * View arguments must follow the field order.
   */
  protected ActivityMineOrderBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LoadView loadView,
      RecyclerView recyclerView,
      SimpleToolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.loadView = loadView;
    this.recyclerView = recyclerView;
    this.toolbar = toolbar;
  }

  public abstract void setViewModel(@Nullable MineOrderVM viewModel);

  @Nullable
  public MineOrderVM getViewModel() {
    return mViewModel;
  }
}
