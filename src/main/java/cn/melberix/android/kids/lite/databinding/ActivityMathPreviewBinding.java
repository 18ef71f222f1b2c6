/*
 * Abstract data binding base for the maths preview screen. It holds final fields for the back
 * icon, root container, FlipView and page indicator, set once through the protected constructor.
 */
package cn.melberix.android.kids.lite.databinding;

import android.view.View;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import android.widget.TextView;
import cn.melberix.android.kids.lite.views.page.FlipView;

/**
 * Views of the maths picture-book preview screen, which has no variables.
 */
public abstract class ActivityMathPreviewBinding extends ViewDataBinding {
  @NonNull
  public final ImageView backButton;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final FlipView flipView;

  @NonNull
  public final TextView pageIndicator;

  /**
   * Unlike the link screen, the root ConstraintLayout is a field here;
   * ActivityMathPreviewBindingImpl passes it as container in second place.
   */
  protected ActivityMathPreviewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView backButton,
      ConstraintLayout container,
      FlipView flipView,
      TextView pageIndicator) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backButton = backButton;
    this.container = container;
    this.flipView = flipView;
    this.pageIndicator = pageIndicator;
  }
}
