/*
 * Wires the picture-preview layout to its binding and accepts a PicPreviewVM as variable id 2. The
 * public constructor maps the root and seven ids into an eight-slot array. The private one casts
 * the slots into the base fields, clears the root's tag, attaches the binding to the root and
 * marks a full rebind. setViewModel stores the model only, and executeBindings just clears the
 * flags, so no view content is driven from the model.
 */
package cn.melberix.android.kids.lite.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import cn.melberix.android.kids.b2c.R;

public class PicPreviewBindingImpl extends PicPreviewBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds;

  static {
    // Assigns slots 1 to 7 to the ids, from preview_title_bar to load_view. Slot 0 is the root.
    sViewsWithIds = new android.util.SparseIntArray();
    sViewsWithIds.put(R.id.preview_title_bar, 1);
    sViewsWithIds.put(R.id.iv_base_rent, 2);
    sViewsWithIds.put(R.id.preview_pic_recycler_view, 3);
    sViewsWithIds.put(R.id.bottom_tab, 4);
    sViewsWithIds.put(R.id.pic_preview_create_again, 5);
    sViewsWithIds.put(R.id.pic_preview_share_work, 6);
    sViewsWithIds.put(R.id.load_view, 7);
  }

  public PicPreviewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent,
      @NonNull View root) {
    // Eight slots: the root at 0 plus the seven ids above.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
  }

  private PicPreviewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Casts follow the base constructor's order, not slot order. Slot 4 (bottom_tab) comes first,
    // and slot 0, the root, becomes rootLayout.
    super(bindingComponent, root, 0, (androidx.constraintlayout.widget.ConstraintLayout) bindings[4],
        (android.widget.ImageView) bindings[2], (cn.melberix.android.kids.lite.views.LoadView) bindings[7],
        (android.widget.ImageView) bindings[5], (android.widget.ImageView) bindings[6],
        (androidx.constraintlayout.widget.ConstraintLayout) bindings[0], (androidx.recyclerview.widget.RecyclerView) bindings[3],
        (cn.melberix.android.kids.lite.views.SimpleToolbar) bindings[1]
        );
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Bit 0x2 marks a full rebind, and hasPendingBindings reports it until executeBindings
        // runs.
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
    // Only id 2 is accepted and cast to PicPreviewVM. Any other id returns false.
    if (2 == variableId) {
      setViewModel((cn.melberix.android.kids.lite.module.art.viewmodel.PicPreviewVM) variable);
    }
    else {
      variableSet = false;
    }
      return variableSet;
  }

  @Override
  public void setViewModel(@Nullable cn.melberix.android.kids.lite.module.art.viewmodel.PicPreviewVM ViewModel) {

    // Assigns the field without a dirty bit, notification or rebind request.
    this.viewModel = ViewModel;

  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    // Clears the flags so hasPendingBindings turns false. Nothing else is written.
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
