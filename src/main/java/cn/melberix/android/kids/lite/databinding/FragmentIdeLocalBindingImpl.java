/*
 * Binds the IDE-local layout without variables or observables. The constructor maps five views and
 * passes them to the base class. Each pass of executeBindings only clears the dirty flag, because
 * no expressions are bound.
 */
package cn.melberix.android.kids.lite.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.melberix.android.kids.b2c.R;

public class FragmentIdeLocalBindingImpl extends FragmentIdeLocalBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The root takes slot 0 and these ids take slots 1 to 4. The iv_sound slot is the one cast
        // to BugleView for the bugleView field.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.loadView, 1);
        sViewsWithIds.put(R.id.iv_action, 2);
        sViewsWithIds.put(R.id.iv_info, 3);
        sViewsWithIds.put(R.id.iv_sound, 4);
    }

    // dirty flag
    private  long mDirtyFlags = -1L;

    public FragmentIdeLocalBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private FragmentIdeLocalBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means no observables can be registered.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (cn.melberix.android.kids.lite.views.ClickImageView) bindings[2]
            , (cn.melberix.android.kids.lite.views.ClickImageView) bindings[3]
            , (cn.melberix.android.kids.lite.module.course.view.BugleView) bindings[4]
            , (cn.melberix.android.kids.lite.views.LoadView) bindings[1]
            );
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A single bit is enough, since a bind pass has nothing to update beyond clearing
                // it.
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
        // Returns true for every id and keeps no value.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observable slots the switch has no cases, so the method always returns false.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Clearing the flag makes hasPendingBindings return false once the pass has run.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
