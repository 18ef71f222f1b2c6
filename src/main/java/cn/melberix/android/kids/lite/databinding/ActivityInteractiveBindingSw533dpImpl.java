/*
 * Binds the interactive course screen's 15 views, 14 found by id and the root FrameLayout from
 * slot 0, and hands them to the base class. An InteractiveCourseViewModel passed through
 * setVariable or setViewModel is kept in the viewModel field without any change registration. The
 * invalidate and execute cycle only sets and clears dirty bit 2 and updates no view.
 */
package cn.melberix.android.kids.lite.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.melberix.android.kids.b2c.R;
import cn.melberix.android.kids.lite.module.math.viewmodel.InteractiveCourseViewModel;
import cn.melberix.android.kids.lite.views.LinkCompleteView;
import cn.melberix.android.kids.lite.views.LoadView;

public class ActivityInteractiveBindingSw533dpImpl extends ActivityInteractiveBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Ids map to slots 1 to 14; slot 0 is the root and has no id entry.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.iv_bg_course, 1);
        sViewsWithIds.put(R.id.sideBar, 2);
        sViewsWithIds.put(R.id.iv_exit, 3);
        sViewsWithIds.put(R.id.iv_bg_switch, 4);
        sViewsWithIds.put(R.id.iv_video_on, 5);
        sViewsWithIds.put(R.id.iv_video, 6);
        sViewsWithIds.put(R.id.iv_kids_on, 7);
        sViewsWithIds.put(R.id.iv_kids, 8);
        sViewsWithIds.put(R.id.iv_task, 9);
        sViewsWithIds.put(R.id.fl_container, 10);
        sViewsWithIds.put(R.id.iv_single_exit, 11);
        sViewsWithIds.put(R.id.lcv_math, 12);
        sViewsWithIds.put(R.id.load_view, 13);
        sViewsWithIds.put(R.id.btn_submit_work, 14);
    }

    private long mDirtyFlags = -1L;

    public ActivityInteractiveBindingSw533dpImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Fifteen slots are allocated: the root plus the 14 id-mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }

    private ActivityInteractiveBindingSw533dpImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base constructor's parameter order, not slot order. Slot 0 comes
        // first, then slot 10, then slots 1, 4, 3, 8, 7, 11, 9, 6, 5, 12, 13, 2 and 14.
        super(bindingComponent, root, 0
                , (FrameLayout) bindings[0]
                , (FrameLayout) bindings[10]
                , (ImageView) bindings[1]
                , (ImageView) bindings[4]
                , (ImageView) bindings[3]
                , (ImageView) bindings[8]
                , (ImageView) bindings[7]
                , (ImageView) bindings[11]
                , (ImageView) bindings[9]
                , (ImageView) bindings[6]
                , (ImageView) bindings[5]
                , (LinkCompleteView) bindings[12]
                , (LoadView) bindings[13]
                , (ConstraintLayout) bindings[2]
                , (ImageView) bindings[14]
        );
        // Clears only the root's tag after capture.
        this.flRoot.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Setting bit 2 is what makes hasPendingBindings return true until the next pass.
            mDirtyFlags = 2;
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
        // Only id 12 is handled and passed to setViewModel; other ids return false and leave the
        // binding unchanged.
        if (12 == variableId) {
            setViewModel((InteractiveCourseViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(@Nullable cn.melberix.android.kids.lite.module.math.viewmodel.InteractiveCourseViewModel viewModel) {
        // Assigns the field and nothing else: no registration, dirty bit or rebind request
        // follows.
        this.viewModel = viewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // The pass only resets the flags; no view is written.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
