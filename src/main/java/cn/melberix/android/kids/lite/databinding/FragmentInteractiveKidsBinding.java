/*
 * Holds final references to the three views of the interactive kids layout, with no bindable
 * variable. A subclass maps the layout and passes the views in.
 */
package cn.melberix.android.kids.lite.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import cn.melberix.android.kids.lite.module.course.view.BugleView;
import cn.melberix.android.kids.lite.module.math.view.KidsView;
import cn.melberix.android.kids.lite.views.ClickImageView;

public abstract class FragmentInteractiveKidsBinding extends ViewDataBinding {
  @NonNull
  public final BugleView bugleView;

  @NonNull
  public final ClickImageView clickImageView;

  @NonNull
  public final KidsView kidsView;

  /**
   * Stores the three views in the order they are passed.
   */
  protected FragmentInteractiveKidsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, BugleView bugleView, ClickImageView clickImageView,
      KidsView kidsView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bugleView = bugleView;
    this.clickImageView = clickImageView;
    this.kidsView = kidsView;
  }
}
