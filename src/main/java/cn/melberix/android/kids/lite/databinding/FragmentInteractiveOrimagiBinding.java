package cn.melberix.android.kids.lite.databinding;

import android.view.View;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Views of the robot tool page: the container that holds the robot control layout.
 */
public abstract class FragmentInteractiveOrimagiBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout orimagiView;

  protected FragmentInteractiveOrimagiBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout orimagiView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.orimagiView = orimagiView;
  }
}
