/*
 * Abstract data binding base for the maths link screen. It holds final fields for the close icon,
 * link row, loading view and title, set once through the protected constructor by the concrete
 * binding.
 */
package cn.melberix.android.kids.lite.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import cn.melberix.android.kids.lite.views.LoadView;

/**
 * Views of the maths lesson link screen, which has no variables.
 */
public abstract class ActivityMathCourseLinkBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final LinearLayout llLink;

  @NonNull
  public final LoadView loadView;

  @NonNull
  public final TextView tvTitle;

  /**
   * The root view is not among these arguments; ActivityMathCourseLinkBindingImpl keeps it in its
   * own field.
   */
  protected ActivityMathCourseLinkBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivClose,
      LinearLayout llLink,
      LoadView loadView,
      TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivClose = ivClose;
    this.llLink = llLink;
    this.loadView = loadView;
    this.tvTitle = tvTitle;
  }
}
