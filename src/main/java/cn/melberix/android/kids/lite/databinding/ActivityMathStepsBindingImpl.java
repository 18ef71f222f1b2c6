/*
 * Builds ActivityMathStepsBinding from an inflated root by collecting 21 views with mapBindings:
 * slot 0 is the root ConstraintLayout and slots 1 to 20 come from the view ids in sViewsWithIds.
 * The public constructor fills the array, and the private one casts each slot into the base
 * class's fields, then calls invalidateAll to schedule a first pass. Pending work is the
 * mDirtyFlags bit mask, always changed under synchronized(this): setViewModel sets 0x1 and
 * invalidateAll sets 0x2. executeBindings takes and clears the mask but writes nothing to any
 * view.
 */
package cn.melberix.android.kids.lite.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.melberix.android.kids.b2c.R;

public class ActivityMathStepsBindingImpl extends ActivityMathStepsBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each layout id to its slot in the bindings array. Slot numbers here must match the
     * bindings[n] casts in the private constructor; for example, R.id.lcv_math at 11 becomes
     * lcvMath.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.card_container, 1);
        sViewsWithIds.put(R.id.exit_loading, 2);
        sViewsWithIds.put(R.id.fl_edit, 3);
        sViewsWithIds.put(R.id.fr_container, 4);
        sViewsWithIds.put(R.id.fr_next_container, 5);
        sViewsWithIds.put(R.id.gti_container, 6);
        sViewsWithIds.put(R.id.iv_bg_course, 7);
        sViewsWithIds.put(R.id.iv_kids_on, 8);
        sViewsWithIds.put(R.id.iv_steps, 9);
        sViewsWithIds.put(R.id.iv_video_on, 10);
        sViewsWithIds.put(R.id.lcv_math, 11);
        sViewsWithIds.put(R.id.msg_back, 12);
        sViewsWithIds.put(R.id.nav_container, 13);
        sViewsWithIds.put(R.id.sideBar, 14);
        sViewsWithIds.put(R.id.sketch_paper, 15);
        sViewsWithIds.put(R.id.step_banner, 16);
        sViewsWithIds.put(R.id.step_next, 17);
        sViewsWithIds.put(R.id.step_prev, 18);
        sViewsWithIds.put(R.id.step_recycler_view, 19);
        sViewsWithIds.put(R.id.tv_edit, 20);
    }

    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    /**
     * Starts with every bit set; the constructor's invalidateAll then replaces it with 0x2.
     */
    private long mDirtyFlags = -1L;

    public ActivityMathStepsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The 21 slots are the root plus the 20 ids in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
    }

    private ActivityMathStepsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 observable slots, since setViewModel never registers the model for change
        // tracking.
        super(bindingComponent, root, 0
            , (android.widget.FrameLayout) bindings[1]
            , (android.widget.FrameLayout) bindings[2]
            , (android.widget.FrameLayout) bindings[3]
            , (android.widget.FrameLayout) bindings[4]
            , (android.widget.FrameLayout) bindings[5]
            , (android.widget.FrameLayout) bindings[6]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.ImageView) bindings[10]
            , (cn.melberix.android.kids.lite.views.LinkCompleteView) bindings[11]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.LinearLayout) bindings[13]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[14]
            , (android.widget.FrameLayout) bindings[15]
            , (cn.melberix.android.kids.lite.views.TransitionLayout) bindings[16]
            , (android.widget.ImageView) bindings[17]
            , (android.widget.ImageView) bindings[18]
            , (androidx.recyclerview.widget.RecyclerView) bindings[19]
            , (android.widget.TextView) bindings[20]
            );
        // The root's tag is cleared, then setRootTag links this binding to root.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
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
        // Variable id 11 is the only one accepted. Any other id returns false so the caller knows
        // nothing was set, and a value of the wrong type fails the cast.
        if (11 == variableId) {
            setViewModel((cn.melberix.android.kids.lite.module.math.viewmodel.MathStepsViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable cn.melberix.android.kids.lite.module.math.viewmodel.MathStepsViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        // Listeners on this binding hear that property 11 changed before the rebind is requested.
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reads and zeroes the flags in one locked step, so a flag set during this pass survives
        // for the next one.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

}
