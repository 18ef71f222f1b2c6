/*
 * Collects the views of the common web layout, where the root FrameLayout itself serves as
 * contentLayout, so no separate root field exists. There are no variables or observed fields, so a
 * bind pass only clears the dirty flag, and the constructor schedules that one pass.
 */
package cn.melberix.android.kids.lite.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.melberix.android.kids.b2c.R;
import cn.melberix.android.kids.lite.views.LoadView;
import cn.melberix.android.kids.lite.views.SimpleToolbar;

public class ActivityCommonWebBindingImpl extends ActivityCommonWebBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Only the toolbar and the loading view are looked up by id. Slot 0 is the root, giving 3
        // slots.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.title_bar, 1);
        sViewsWithIds.put(R.id.load_view, 2);
    }

    /**
     * All bits are set at start, so a bind counts as pending until executeBindings first runs.
     */
    private long mDirtyFlags = -1L;

    public ActivityCommonWebBindingImpl(@Nullable DataBindingComponent bindingComponent,
        @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3,
            sIncludes, sViewsWithIds));
    }

    private ActivityCommonWebBindingImpl(DataBindingComponent bindingComponent, View root,
        Object[] bindings) {
        // Slot 0, the root, becomes contentLayout, so clearing its tag affects the root view.
        super(bindingComponent, root, 0, (FrameLayout) bindings[0],
            (LoadView) bindings[2], (SimpleToolbar) bindings[1]);
        this.contentLayout.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {

        synchronized (this) {
            // A single non-zero bit is enough, because flags are only compared with zero.
            mDirtyFlags = 1;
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
        // Returns true for any id, though no variable is stored.
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed here, so any change report is ignored.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // The only work is resetting the flag, after which hasPendingBindings returns false.
            mDirtyFlags = 0;
        }
    }
}
