/*
 * Holds the order detail screen's button, loading view, list and toolbar, plus the OrderDetailVM
 * variable. The subclass passes the views to the constructor and implements setViewModel, which
 * writes mViewModel; getViewModel returns that field as it is, null until set. The other displayed
 * texts are not fields here; the subclass keeps them privately.
 */
package cn.melberix.android.kids.lite.databinding;

import android.view.View;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import cn.melberix.android.kids.lite.module.parentcenter.viewmodel.OrderDetailVM;
import cn.melberix.android.kids.lite.views.LoadView;
import cn.melberix.android.kids.lite.views.SimpleToolbar;

/**
 * Views of the order detail screen; the course, teacher and delivery texts are bound to the view model.
 */
public abstract class ActivityOrderDetailBinding extends ViewDataBinding {
  @NonNull
  public final TextView addWechatButton;

  @NonNull
  public final LoadView loadView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SimpleToolbar toolbar;

  @Bindable
  protected OrderDetailVM mViewModel;

  protected ActivityOrderDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView addWechatButton,
      LoadView loadView,
      RecyclerView recyclerView,
      SimpleToolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addWechatButton = addWechatButton;
    this.loadView = loadView;
    this.recyclerView = recyclerView;
    this.toolbar = toolbar;
  }

  public abstract void setViewModel(@Nullable OrderDetailVM viewModel);

  @Nullable
  public OrderDetailVM getViewModel() {
    return mViewModel;
  }
}
