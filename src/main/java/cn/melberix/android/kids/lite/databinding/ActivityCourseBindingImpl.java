/*
 * Collects the course screen's thirteen views, the root FrameLayout plus twelve views found by id,
 * into its parent's fields. No variables or observers exist, so the dirty flag only records that
 * the one pass requested by the constructor is still pending.
 */
package cn.melberix.android.kids.lite.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.melberix.android.kids.b2c.R;
import cn.melberix.android.kids.lite.componentbase.view.FontTextView;
import cn.melberix.android.kids.lite.views.LoadView;
import cn.melberix.android.kids.lite.views.TaskCardViewV3;

public class ActivityCourseBindingImpl extends ActivityCourseBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Ids map to slots 1 to 12, and slot 0 is the root, so mapBindings is asked for 13 slots.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tcv_preview, 1);
        sViewsWithIds.put(R.id.tcv_study, 2);
        sViewsWithIds.put(R.id.tcv_video, 3);
        sViewsWithIds.put(R.id.tcv_challenge, 4);
        sViewsWithIds.put(R.id.tcv_work, 5);
        sViewsWithIds.put(R.id.tcv_sign, 6);
        sViewsWithIds.put(R.id.tcv_report, 7);
        sViewsWithIds.put(R.id.fl_title, 8);
        sViewsWithIds.put(R.id.iv_title, 9);
        sViewsWithIds.put(R.id.tv_title, 10);
        sViewsWithIds.put(R.id.iv_close, 11);
        sViewsWithIds.put(R.id.load_view, 12);
    }

    /**
     * Holds slot 0, the root frame, which the parent does not expose.
     */
    @NonNull
    private final FrameLayout rootLayout;
    /**
     * -1 marks a bind as pending from the start.
     */
    private long mDirtyFlags = -1L;

    public ActivityCourseBindingImpl(@Nullable DataBindingComponent bindingComponent,
        @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13,
            sIncludes, sViewsWithIds));
    }

    private ActivityCourseBindingImpl(DataBindingComponent bindingComponent, View root,
        Object[] bindings) {
        // Zero observed fields. Arguments follow the parent's parameter order, not slot order:
        // titleLayout takes slot 8 (fl_title) and challengeCard takes slot 4 (tcv_challenge), so
        // every index must agree with the id table above.
        super(bindingComponent, root, 0, (FrameLayout) bindings[8],
            (ImageView) bindings[11], (ImageView) bindings[9],
            (LoadView) bindings[12], (TaskCardViewV3) bindings[4],
            (TaskCardViewV3) bindings[1], (TaskCardViewV3) bindings[7],
            (TaskCardViewV3) bindings[6], (TaskCardViewV3) bindings[2],
            (TaskCardViewV3) bindings[3], (TaskCardViewV3) bindings[5],
            (FontTextView) bindings[10]);

        this.rootLayout = (FrameLayout) bindings[0];
        this.rootLayout.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {

        synchronized (this) {
            // 1 is sufficient, since only non-zero matters.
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
        // Accepts any id and reports true, yet nothing is stored because no variable exists.
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are registered, so there is never a change to act on.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Clearing the flag ends the pass. No view properties are written.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
