/*
 * Holds final references to the five views of the IDE-local layout. There is no bindable variable,
 * so a subclass only has to supply the views in constructor order.
 */
package cn.melberix.android.kids.lite.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import cn.melberix.android.kids.lite.module.course.view.BugleView;
import cn.melberix.android.kids.lite.views.ClickImageView;
import cn.melberix.android.kids.lite.views.LoadView;

public abstract class FragmentIdeLocalBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final ClickImageView ivAction;

  @NonNull
  public final ClickImageView ivInfo;

  @NonNull
  public final BugleView bugleView;

  @NonNull
  public final LoadView loadView;

  /**
   * Stores each view as given. The subclass picks which mapped slot fills each parameter.
   */
  protected FragmentIdeLocalBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout rootLayout, ClickImageView ivAction, ClickImageView ivInfo,
      BugleView bugleView, LoadView loadView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
    this.ivAction = ivAction;
    this.ivInfo = ivInfo;
    this.bugleView = bugleView;
    this.loadView = loadView;
  }
}
