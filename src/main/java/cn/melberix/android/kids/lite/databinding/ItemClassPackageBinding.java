/*
 * Holds typed references to the four views of a class-package list item, so callers reach them as
 * fields instead of looking them up by id. A subclass finds the views and passes them to the
 * protected constructor, which stores each one once in a final, non-null field. This layout
 * declares no bindable variable and no setter.
 */
package cn.melberix.android.kids.lite.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import cn.melberix.android.kids.lite.componentbase.view.FontTextView;

import com.airbnb.lottie.LottieAnimationView;

public abstract class ItemClassPackageBinding extends ViewDataBinding {
  @NonNull
  public final ImageView pathImage;

  @NonNull
  public final LottieAnimationView coverAnimation;

  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final FontTextView titleText;

  protected ItemClassPackageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView pathImage, LottieAnimationView coverAnimation, ConstraintLayout rootLayout,
      FontTextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.pathImage = pathImage;
    this.coverAnimation = coverAnimation;
    this.rootLayout = rootLayout;
    this.titleText = titleText;
  }
}
