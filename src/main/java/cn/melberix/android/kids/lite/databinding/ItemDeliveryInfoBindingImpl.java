/*
 * Connects the delivery-info item layout to its binding with no data variables involved. The
 * public constructor maps the root and nine ids into a ten-slot array. The private one hands slots
 * 1 to 9 to the base fields, keeps slot 0 as the root layout, clears its tag and attaches the
 * binding to the root view. invalidateAll marks a rebind, and executeBindings only resets the
 * flag, since no view takes its content from data.
 */
package cn.melberix.android.kids.lite.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import cn.melberix.android.kids.b2c.R;

public class ItemDeliveryInfoBindingImpl extends ItemDeliveryInfoBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds;

  static {
    // Assigns slots from product_name_title in slot 1 to query_delivery_btn in slot 9. Slot 0 is
    // left for the root.
    sViewsWithIds = new android.util.SparseIntArray();
    sViewsWithIds.put(R.id.product_name_title, 1);
    sViewsWithIds.put(R.id.product_name, 2);
    sViewsWithIds.put(R.id.delivery_time_title, 3);
    sViewsWithIds.put(R.id.delivery_time, 4);
    sViewsWithIds.put(R.id.delivery_company_title, 5);
    sViewsWithIds.put(R.id.delivery_company, 6);
    sViewsWithIds.put(R.id.delivery_num_title, 7);
    sViewsWithIds.put(R.id.delivery_num, 8);
    sViewsWithIds.put(R.id.query_delivery_btn, 9);
  }

  // views
  @NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

  public ItemDeliveryInfoBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent,
      @NonNull View root) {
    // Ten slots: the root at 0 plus the nine ids above.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
  }

  private ItemDeliveryInfoBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Slots are cast in the base constructor's alphabetical order. For example,
    // deliveryCompanyText takes slot 6 (delivery_company) and productNameTitle takes slot 1.
    // Swapping two casts would put a view in the wrong field with no error, because every one is a
    // FontTextView.
    super(bindingComponent, root, 0, (cn.melberix.android.kids.lite.componentbase.view.FontTextView) bindings[6],
        (cn.melberix.android.kids.lite.componentbase.view.FontTextView) bindings[5], (cn.melberix.android.kids.lite.componentbase.view.FontTextView) bindings[8],
        (cn.melberix.android.kids.lite.componentbase.view.FontTextView) bindings[7], (cn.melberix.android.kids.lite.componentbase.view.FontTextView) bindings[4], (cn.melberix.android.kids.lite.componentbase.view.FontTextView) bindings[3],
        (cn.melberix.android.kids.lite.componentbase.view.FontTextView) bindings[2], (cn.melberix.android.kids.lite.componentbase.view.FontTextView) bindings[1],
        (cn.melberix.android.kids.lite.componentbase.view.FontTextView) bindings[9]
        );
    // Keeps the root in this class's own field, separate from the base class's nine views.
    this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x1 is the only flag. Setting it keeps hasPendingBindings true until the next
        // executeBindings.
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // Returns true for every id without storing a value.
    boolean variableSet = true;
      return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable fields are watched (local field count 0), so there is never a change to react
    // to.
    return false;
  }

  @Override
  protected void executeBindings() {
    // Clearing the flag is the whole rebind, because no view here is fed from data.
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): null
    flag mapping end*/
}
