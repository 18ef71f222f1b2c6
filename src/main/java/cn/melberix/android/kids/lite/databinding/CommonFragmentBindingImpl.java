/*
 * Binds a layout holding a title bar, a load view, two click buttons, background views, a center
 * group and two sound images, with no variables or observables to track. The static table gives
 * each view with an id a slot in the array built by mapBindings, and the private constructor casts
 * those slots into the base class's fields. The dirty flag only records that a first binding pass
 * is still pending, which executeBindings clears without touching any view.
 */
package cn.melberix.android.kids.lite.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import cn.melberix.android.kids.b2c.R;

public class CommonFragmentBindingImpl extends CommonFragmentBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Slot 0 of the mapped array is the root layout, so these ids start at 1; this table, the
        // casts in the private constructor and the 11 passed to mapBindings must change together.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.title_bar, 1);
        sViewsWithIds.put(R.id.load_view, 2);
        sViewsWithIds.put(R.id.common_next_step_btn, 3);
        sViewsWithIds.put(R.id.common_info_btn, 4);
        sViewsWithIds.put(R.id.ll_suggest, 5);
        sViewsWithIds.put(R.id.ll_bg1, 6);
        sViewsWithIds.put(R.id.iv_bg2, 7);
        sViewsWithIds.put(R.id.group_center, 8);
        sViewsWithIds.put(R.id.iv_sound1, 9);
        sViewsWithIds.put(R.id.iv_sound2, 10);
    }

    public CommonFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }

    private CommonFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 means no observable fields are registered, which is why onFieldChange has nothing
        // to handle.
        super(bindingComponent, root, 0
                , (cn.melberix.android.kids.lite.views.ClickImageView) bindings[4]
                , (cn.melberix.android.kids.lite.views.ClickImageView) bindings[3]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
                , (androidx.constraintlayout.widget.Group) bindings[8]
                , (android.widget.ImageView) bindings[7]
                , (android.widget.ImageView) bindings[9]
                , (android.widget.ImageView) bindings[10]
                , (android.widget.LinearLayout) bindings[6]
                , (android.widget.LinearLayout) bindings[5]
                , (cn.melberix.android.kids.lite.views.LoadView) bindings[2]
                , (cn.melberix.android.kids.lite.views.SimpleToolbar) bindings[1]
                );
        this.contentLayout.setTag(null);
        // Stores this binding on the root view so it can be looked up from that view later.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Reports every variable id as set while storing nothing.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
