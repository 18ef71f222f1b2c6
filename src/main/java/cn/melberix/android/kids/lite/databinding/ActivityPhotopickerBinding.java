/*
 * Holds typed references to the photo picker's grid RecyclerView and toolbar. It declares no
 * variables, so the subclass only passes both views to the constructor.
 */
package cn.melberix.android.kids.lite.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import cn.melberix.android.kids.lite.views.SimpleToolbar;

/**
 * Views of the photo picker screen: its grid and toolbar.
 */
public abstract class ActivityPhotopickerBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView rvPhotos;

  @NonNull
  public final SimpleToolbar titleBar;

  /**
   * Arguments must follow the field order.
   */
  protected ActivityPhotopickerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView rvPhotos,
      SimpleToolbar titleBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rvPhotos = rvPhotos;
    this.titleBar = titleBar;
  }
}
