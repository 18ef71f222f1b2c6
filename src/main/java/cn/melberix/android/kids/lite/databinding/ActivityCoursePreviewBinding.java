/*
 * Abstract data binding base keeping final references to the preview screen's views, including a
 * FlipView and a count text. The concrete binding passes these views to the protected constructor,
 * and there is no model field.
 */
package cn.melberix.android.kids.lite.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import android.widget.FrameLayout;

/**
 * Views of the picture-book preview screen, which has no variables.
 */
public abstract class ActivityCoursePreviewBinding extends ViewDataBinding {
  /**
   * The page-flipping view, typed by its full name. The field types must match the views in the
   * layout or the concrete binding's casts fail.
   */
  @NonNull
  public final cn.melberix.android.kids.lite.views.page.FlipView flipView;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final ImageView ivBottom;

  @NonNull
  public final ImageView ivLeft;

  @NonNull
  public final ImageView ivRight;

  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final TextView countTextView;

  /**
   * The argument order must follow the order in which the concrete binding passes its views. The
   * root view and the observed-field count go to ViewDataBinding.
   */
  protected ActivityCoursePreviewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      cn.melberix.android.kids.lite.views.page.FlipView flipView,
      ImageView closeButton,
      ImageView ivBottom,
      ImageView ivLeft,
      ImageView ivRight,
      ConstraintLayout rootLayout,
      TextView countTextView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.flipView = flipView;
    this.closeButton = closeButton;
    this.ivBottom = ivBottom;
    this.ivLeft = ivLeft;
    this.ivRight = ivRight;
    this.rootLayout = rootLayout;
    this.countTextView = countTextView;
  }
}
