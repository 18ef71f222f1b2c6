/*
 * Provides a second implementation of PicPreviewBinding, with the same view ids, slot numbers and
 * behaviour as PicPreviewBindingImpl, written with imported short type names. The public
 * constructor maps eight slots, and the private one casts them into the base fields, clears the
 * root's tag and attaches the binding to the root view. invalidateAll marks bit 0x2 and schedules
 * a rebind, and setViewModel stores the model. executeBindings only clears the flags.
 */
package cn.melberix.android.kids.lite.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import cn.melberix.android.kids.b2c.R;
import cn.melberix.android.kids.lite.module.art.viewmodel.PicPreviewVM;
import cn.melberix.android.kids.lite.views.LoadView;
import cn.melberix.android.kids.lite.views.SimpleToolbar;

public class PicPreviewBindingSw600dpImpl extends PicPreviewBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds;

  static {
    // There are no included layouts, so mapBindings has none to expand.
    sIncludes = null;
    // The slot numbers must match the casts in the private constructor. For example, load_view in
    // slot 7 becomes loadView and bottom_tab in slot 4 becomes bottomTab.
    sViewsWithIds = new android.util.SparseIntArray();
    sViewsWithIds.put(R.id.preview_title_bar, 1);
    sViewsWithIds.put(R.id.iv_base_rent, 2);
    sViewsWithIds.put(R.id.preview_pic_recycler_view, 3);
    sViewsWithIds.put(R.id.bottom_tab, 4);
    sViewsWithIds.put(R.id.pic_preview_create_again, 5);
    sViewsWithIds.put(R.id.pic_preview_share_work, 6);
    sViewsWithIds.put(R.id.load_view, 7);
  }

  public PicPreviewBindingSw600dpImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Eight slots: the root at 0 plus seven ids.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
  }

  private PicPreviewBindingSw600dpImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The root in slot 0 is passed as rootLayout, and the other slots follow the base
    // constructor's parameter order.
    super(bindingComponent, root, 0, (ConstraintLayout) bindings[4], (ImageView) bindings[2], (LoadView) bindings[7],
        (ImageView) bindings[5], (ImageView) bindings[6], (ConstraintLayout) bindings[0], (RecyclerView) bindings[3],
        (SimpleToolbar) bindings[1]);
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Bit 0x2 is a full rebind, reported by hasPendingBindings until executeBindings runs.
        mDirtyFlags = 0x2L;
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
    boolean variableSet = true;
    // Variable id 2 is the only one accepted. A value of another type fails the cast with
    // ClassCastException, and other ids return false.
    if (2 == variableId) {
      setViewModel((PicPreviewVM) variable);
    }
    else {
      variableSet = false;
    }
      return variableSet;
  }

  @Override
  public void setViewModel(@Nullable cn.melberix.android.kids.lite.module.art.viewmodel.PicPreviewVM ViewModel) {

    // Stores the model without marking anything dirty or requesting a rebind, so setting it causes
    // no view update.
    this.viewModel = ViewModel;

  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    // Resets all flags. No view reads the model.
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
