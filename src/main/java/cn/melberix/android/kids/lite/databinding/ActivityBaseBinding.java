package cn.melberix.android.kids.lite.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Holds only the layoutContent FrameLayout; there are no variables to set.
 */
public abstract class ActivityBaseBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout layoutContent;

  protected ActivityBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout layoutContent) {
    super(_bindingComponent, _root, _localFieldCount);
    this.layoutContent = layoutContent;
  }
}
