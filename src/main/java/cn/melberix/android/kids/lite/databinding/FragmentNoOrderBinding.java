/*
 * Gives fragment code typed access to the empty-order page views without lookups. A subclass
 * supplies them through the constructor in the order textView, imgNoOrder, toolbar. No variable or
 * observable is declared, so nothing here changes a view.
 */
package cn.melberix.android.kids.lite.databinding;

import android.view.View;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import cn.melberix.android.kids.lite.componentbase.view.FontTextView;
import cn.melberix.android.kids.lite.views.SimpleToolbar;

/**
 * Views of the empty-order page: the buy button (textView), the picture and the toolbar.
 */
public abstract class FragmentNoOrderBinding extends ViewDataBinding {
  @NonNull
  public final FontTextView textView;

  @NonNull
  public final ImageView imgNoOrder;

  @NonNull
  public final SimpleToolbar toolbar;

  protected FragmentNoOrderBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FontTextView textView,
      ImageView imgNoOrder,
      SimpleToolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.textView = textView;
    this.imgNoOrder = imgNoOrder;
    this.toolbar = toolbar;
  }
}
