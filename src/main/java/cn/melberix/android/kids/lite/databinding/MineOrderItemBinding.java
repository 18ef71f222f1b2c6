/*
 * Holds typed references to an order item's background image and four text views (course name,
 * stage, status update time and pay value), together with the Order the item represents. The
 * protected constructor takes the views from a subclass and stores them in final fields. The Order
 * field is @Bindable and is set through the subclass; this class offers no getter for it.
 */
package cn.melberix.android.kids.lite.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import cn.melberix.android.kids.lite.componentbase.view.FontTextView;
import cn.melberix.android.kids.lite.module.parentcenter.model.Order;

public abstract class MineOrderItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageView itemBackground;

  @NonNull
  public final FontTextView courseNameText;

  @NonNull
  public final FontTextView courseStageText;

  @NonNull
  public final FontTextView statusUpdateTimeText;

  @NonNull
  public final FontTextView payValueText;

  @Bindable
  protected Order order;

  protected MineOrderItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView itemBackground, FontTextView courseNameText, FontTextView courseStageText,
      FontTextView statusUpdateTimeText, FontTextView payValueText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.itemBackground = itemBackground;
    this.courseNameText = courseNameText;
    this.courseStageText = courseStageText;
    this.statusUpdateTimeText = statusUpdateTimeText;
    this.payValueText = payValueText;
  }
}
