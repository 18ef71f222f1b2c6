/*
 * Exposes the six views of a course-progress item plus the CourseProgres value they show. A
 * subclass passes the views to the protected constructor, which keeps them in final fields.
 * setProgress is abstract: ItemCourseProsBindingImpl implements it by storing the value, marking
 * it dirty and scheduling a rebind. getProgress returns whatever was last stored, or null before
 * any set.
 */
package cn.melberix.android.kids.lite.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import cn.melberix.android.kids.lite.componentbase.view.FontTextView;
import cn.melberix.android.kids.lite.module.main.data.CourseProgres;

import me.zhouzhuo.zzhorizontalprogressbar.ZzHorizontalProgressBar;

public abstract class ItemCourseProsBinding extends ViewDataBinding {
  @NonNull
  public final FontTextView progressText;

  @NonNull
  public final ZzHorizontalProgressBar progressBar;

  @NonNull
  public final ConstraintLayout titleMiddleLayout;

  @NonNull
  public final FontTextView packageNameText;

  @NonNull
  public final FontTextView titleText;

  @NonNull
  public final ImageView titleImage;

  /**
   * Holds the last value given to setProgress, and is null until one is set. The subclass's
   * executeBindings reads it to fill the progress and package-name texts.
   */
  @Bindable
  protected CourseProgres progress;

  protected ItemCourseProsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FontTextView progressText, ZzHorizontalProgressBar progressBar,
      ConstraintLayout titleMiddleLayout, FontTextView packageNameText, FontTextView titleText,
      ImageView titleImage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.progressText = progressText;
    this.progressBar = progressBar;
    this.titleMiddleLayout = titleMiddleLayout;
    this.packageNameText = packageNameText;
    this.titleText = titleText;
    this.titleImage = titleImage;
  }

  public abstract void setProgress(@Nullable CourseProgres progress);

  @Nullable
  public CourseProgres getProgress() {
    return progress;
  }
}
