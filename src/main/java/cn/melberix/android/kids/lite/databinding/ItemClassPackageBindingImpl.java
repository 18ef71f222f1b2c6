/*
 * Wires the class-package item layout to its binding without any data variables. The public
 * constructor collects the views into a four-slot array, and the private one casts each slot into
 * the base-class fields, clears the root's tag and attaches the binding to the root view.
 * invalidateAll then marks the single flag and schedules a rebind. executeBindings only clears
 * that flag, because no view takes its content from data.
 */
package cn.melberix.android.kids.lite.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import cn.melberix.android.kids.b2c.R;

public class ItemClassPackageBindingImpl extends ItemClassPackageBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds;

  static {
    // Maps each view id to its slot in the bindings array. Slot 0 is the root, so lav_cover,
    // iv_path and tv_title land in slots 1 to 3.
    sViewsWithIds = new android.util.SparseIntArray();
    sViewsWithIds.put(R.id.lav_cover, 1);
    sViewsWithIds.put(R.id.iv_path, 2);
    sViewsWithIds.put(R.id.tv_title, 3);
  }

  public ItemClassPackageBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent,
      @NonNull View root) {
    // Four slots: the root at 0 plus the three ids above.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  private ItemClassPackageBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0, (android.widget.ImageView) bindings[2],
        (com.airbnb.lottie.LottieAnimationView) bindings[1], (androidx.constraintlayout.widget.ConstraintLayout) bindings[0],
        (cn.melberix.android.kids.lite.componentbase.view.FontTextView) bindings[3]
        );
    // Clears the marker tag that mapBindings used to find the root, so the root layout's tag is
    // free again.
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x1 is the only flag here and stands for a full rebind. hasPendingBindings reports true
        // until executeBindings resets it.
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
    // Returns true for any variable id without storing a value, since this layout has no
    // variables.
    boolean variableSet = true;
      return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // Resetting the flag is the whole rebind, so hasPendingBindings becomes false.
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): null
    flag mapping end*/
}
