/*
 * Wires the order item layout to its binding and accepts an Order as variable id 7. The public
 * constructor maps the root and five ids into a six-slot array. The private one assigns the views,
 * keeps the root in mboundView0, clears its tag and attaches the binding to the root view.
 * setOrder keeps only the reference, and executeBindings clears the flags without touching any
 * view.
 */
package cn.melberix.android.kids.lite.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import cn.melberix.android.kids.b2c.R;
import cn.melberix.android.kids.lite.module.parentcenter.model.Order;

public class MineOrderItemBindingImpl extends MineOrderItemBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds;

  static {
    // Assigns slots 1 to 5 to the five ids, with slot 0 reserved for the root.
    sViewsWithIds = new android.util.SparseIntArray();
    sViewsWithIds.put(R.id.item_bg, 1);
    sViewsWithIds.put(R.id.order_course_name, 2);
    sViewsWithIds.put(R.id.order_course_stage, 3);
    sViewsWithIds.put(R.id.pay_value, 4);
    sViewsWithIds.put(R.id.order_status_update_time, 5);
  }

  // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public MineOrderItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent,
            @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private MineOrderItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root,
            Object[] bindings) {
        // The base constructor takes status update time before pay value. Slot 5
        // (order_status_update_time) is therefore cast fourth and slot 4 (pay_value) fifth.
        super(bindingComponent, root, 0, (android.widget.ImageView) bindings[1], (cn.melberix.android.kids.lite.componentbase.view.FontTextView) bindings[2], (cn.melberix.android.kids.lite.componentbase.view.FontTextView) bindings[3],
                (cn.melberix.android.kids.lite.componentbase.view.FontTextView) bindings[5], (cn.melberix.android.kids.lite.componentbase.view.FontTextView) bindings[4]
        );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x2 marks a full rebind. The flag map below lists bit 0x1 for the order.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only variable id 7 is accepted and cast to Order. A value of another type throws
        // ClassCastException, and any other id returns false.
        if (7 == variableId) {
            setOrder((Order) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Stores the reference without setting a dirty bit, notifying observers or requesting a
     * rebind.
     */
    public void setOrder(@Nullable Order Order) {

        this.order = Order;

    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Resets every flag, which makes hasPendingBindings false. No view content is written
        // here.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): order
      flag mapping end*/
}
