/*
 * Binds the default-width interactive video step layout. It maps the root and four views, and
 * passes null to the base class for the five views this layout does not have. No variables or
 * observables are bound, so each bind pass only clears the dirty flag.
 */
package cn.melberix.android.kids.lite.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.melberix.android.kids.b2c.R;

public class FragmentInteractVideoStepBindingImpl extends FragmentInteractVideoStepBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The root takes slot 0 and the listed ids take slots 1 to 4, five slots in all, matching
        // the size passed to mapBindings.
        sViewsWithIds = new SparseIntArray();
        // The ivv id fills ivv.
        sViewsWithIds.put(R.id.ivv, 1);
        sViewsWithIds.put(R.id.interact_complete_view, 2);
        sViewsWithIds.put(R.id.fl_replay, 3);
        sViewsWithIds.put(R.id.iv_replay, 4);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout_;

    // dirty flag
    private  long mDirtyFlags = -1L;

    public FragmentInteractVideoStepBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private FragmentInteractVideoStepBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes null for group, ivMachine, ivVideoBorder, rootLayout and space. A count of 0
        // means no observables.
        super(bindingComponent, root, 0
            , (android.widget.FrameLayout) bindings[3]
            , (androidx.constraintlayout.widget.Group) null
            , (cn.melberix.android.kids.lite.views.InteractLinkCompleteView) bindings[2]
            , (android.widget.ImageView) null
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) null
            , (com.melberix.interact_video.interact.InteractVideoView) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) null
            , (android.widget.Space) null
            );
        // The root is kept in this private field because the base rootLayout received null.
        this.rootLayout_ = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout_.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A single bit is enough, since a bind pass only clears it.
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
        // Returns true for every id without keeping the value.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observable slots, every call returns false.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Clearing the flag lets hasPendingBindings report false after the pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
