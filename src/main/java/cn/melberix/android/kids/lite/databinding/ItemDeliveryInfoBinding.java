/*
 * Holds typed references to the nine text views of a delivery-info item: a title and a value for
 * product name, delivery time, company and number, plus a query button. A subclass locates the
 * views and passes them to the protected constructor, which stores each in a final field. The
 * layout declares no bindable variable, so this class has no setter.
 */
package cn.melberix.android.kids.lite.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import cn.melberix.android.kids.lite.componentbase.view.FontTextView;

public abstract class ItemDeliveryInfoBinding extends ViewDataBinding {
  @NonNull
  public final FontTextView deliveryCompanyText;

  @NonNull
  public final FontTextView deliveryCompanyTitle;

  @NonNull
  public final FontTextView deliveryNumText;

  @NonNull
  public final FontTextView deliveryNumTitle;

  @NonNull
  public final FontTextView deliveryTimeText;

  @NonNull
  public final FontTextView deliveryTimeTitle;

  @NonNull
  public final FontTextView productNameText;

  @NonNull
  public final FontTextView productNameTitle;

  @NonNull
  public final FontTextView queryDeliveryButton;

  /**
   * Parameters come in alphabetical field order, not in slot order. The subclass must therefore
   * cast the matching slot for each parameter position.
   */
  protected ItemDeliveryInfoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FontTextView deliveryCompanyText, FontTextView deliveryCompanyTitle,
      FontTextView deliveryNumText, FontTextView deliveryNumTitle, FontTextView deliveryTimeText,
      FontTextView deliveryTimeTitle, FontTextView productNameText, FontTextView productNameTitle,
      FontTextView queryDeliveryButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.deliveryCompanyText = deliveryCompanyText;
    this.deliveryCompanyTitle = deliveryCompanyTitle;
    this.deliveryNumText = deliveryNumText;
    this.deliveryNumTitle = deliveryNumTitle;
    this.deliveryTimeText = deliveryTimeText;
    this.deliveryTimeTitle = deliveryTimeTitle;
    this.productNameText = productNameText;
    this.productNameTitle = productNameTitle;
    this.queryDeliveryButton = queryDeliveryButton;
  }
}
