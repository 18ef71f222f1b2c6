/*
 * Binds the sw600dp variant of the interactive video step layout, used on screens whose smallest
 * width is at least 600dp. All nine base fields are filled from slots 0 to 8, so the fields the
 * default variant leaves null are set here. No variables or observables are bound, so each bind
 * pass only clears the dirty flag.
 */
package cn.melberix.android.kids.lite.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.melberix.android.kids.b2c.R;

public class FragmentInteractVideoStepBindingSw600dpImpl extends FragmentInteractVideoStepBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The root takes slot 0 and these eight ids take slots 1 to 8, nine slots in all, matching
        // the size passed to mapBindings.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_video_border, 1);
        sViewsWithIds.put(R.id.ivv, 2);
        sViewsWithIds.put(R.id.interact_complete_view, 3);
        sViewsWithIds.put(R.id.fl_replay, 4);
        sViewsWithIds.put(R.id.iv_replay, 5);
        sViewsWithIds.put(R.id.space, 6);
        sViewsWithIds.put(R.id.iv_machine, 7);
        sViewsWithIds.put(R.id.group, 8);
    }

    // dirty flag
    private  long mDirtyFlags = -1L;

    public FragmentInteractVideoStepBindingSw600dpImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private FragmentInteractVideoStepBindingSw600dpImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each slot must go to its own parameter. For example, slot 4 (fl_replay) goes to flReplay
        // and slot 8 (group) goes to group.
        super(bindingComponent, root, 0
            , (android.widget.FrameLayout) bindings[4]
            , (androidx.constraintlayout.widget.Group) bindings[8]
            , (cn.melberix.android.kids.lite.views.InteractLinkCompleteView) bindings[3]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[1]
            , (com.melberix.interact_video.interact.InteractVideoView) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.Space) bindings[6]
            );
        // Here the root is passed to the base class as rootLayout, so its tag is reset through
        // that field.
        this.rootLayout.setTag(null);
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
        synchronized(this) {
            // Clearing the flag lets hasPendingBindings report false after the pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
