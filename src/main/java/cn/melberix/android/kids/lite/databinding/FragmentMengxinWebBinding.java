/*
 * Gives fragment code typed access to the MengXin page views. The implementation passes them into
 * the constructor in the order flMengxin, loadView, with a local field count of 0, so nothing here
 * is observed.
 */
package cn.melberix.android.kids.lite.databinding;

import android.view.View;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import cn.melberix.android.kids.lite.views.LoadView;

/**
 * Views of the MengXin web page fragment: the page container and its load view.
 */
public abstract class FragmentMengxinWebBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout flMengxin;

  @NonNull
  public final LoadView loadView;

  protected FragmentMengxinWebBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout flMengxin,
      LoadView loadView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.flMengxin = flMengxin;
    this.loadView = loadView;
  }
}
