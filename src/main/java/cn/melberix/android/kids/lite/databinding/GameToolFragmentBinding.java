/*
 * Abstract binding that holds three views of the game tool layout as final fields, set once by the
 * constructor. It declares no variables, so other code drives these views directly. rootLayout is
 * an inner FrameLayout, distinct from the binding's own root view.
 */
package cn.melberix.android.kids.lite.databinding;

import android.view.View;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import cn.melberix.android.kids.lite.views.FixRateAnimImageView;
import cn.melberix.android.kids.lite.views.LoadView;

/**
 * Views of the game tool step: the page container, its load view and the voice button.
 */
public abstract class GameToolFragmentBinding extends ViewDataBinding {
  @NonNull
  public final LoadView loadView;

  @NonNull
  public final FrameLayout rootLayout;

  @NonNull
  public final FixRateAnimImageView voiceButton;

  protected GameToolFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LoadView loadView,
      FrameLayout rootLayout,
      FixRateAnimImageView voiceButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.loadView = loadView;
    this.rootLayout = rootLayout;
    this.voiceButton = voiceButton;
  }
}
