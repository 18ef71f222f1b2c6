/*
 * Maps the empty-state item layout into thirteen slots, the root plus twelve ids, and hands them
 * to RecyclerEmptyItemArtifactBinding in its constructor order. No expression is bound, so the
 * only state is a dirty mask that invalidateAll sets to 0x1 and executeBindings clears.
 */
package cn.melberix.android.kids.lite.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.melberix.android.kids.b2c.R;

public class RecyclerEmptyItemArtifactBindingImpl extends RecyclerEmptyItemArtifactBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    @Nullable
    private static final SparseIntArray viewsWithIds = new SparseIntArray();

    static {
        viewsWithIds.put(R.id.iv_boy, 1);
        viewsWithIds.put(R.id.textView2, 2);
        viewsWithIds.put(R.id.view_bg_read, 3);
        viewsWithIds.put(R.id.iv_read, 4);
        viewsWithIds.put(R.id.view_bg_read_ll, 5);
        viewsWithIds.put(R.id.textView4, 6);
        viewsWithIds.put(R.id.textView5, 7);
        viewsWithIds.put(R.id.view_bg_experience, 8);
        viewsWithIds.put(R.id.iv_experience, 9);
        viewsWithIds.put(R.id.view_bg_experience_ll, 10);
        viewsWithIds.put(R.id.experience_title, 11);
        viewsWithIds.put(R.id.experience_title_des, 12);
    }
    // flags of bindings still waiting to be executed
    private long mDirtyFlags = -1L;

    public RecyclerEmptyItemArtifactBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The private constructor reads up to bindings[12], so the array must have at least 13
        // entries.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 13, includedLayouts, viewsWithIds));
    }
    private RecyclerEmptyItemArtifactBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Example of the mapping: bindings[11] and bindings[12], with ids experience_title and
        // experience_title_des, become experienceTitle and experienceTitleDesc, while bindings[2],
        // id textView2, becomes titleText.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (cn.melberix.android.kids.lite.componentbase.view.FontTextView) bindings[11]
            , (cn.melberix.android.kids.lite.componentbase.view.FontTextView) bindings[12]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.ImageView) bindings[4]
            , (cn.melberix.android.kids.lite.componentbase.view.FontTextView) bindings[2]
            , (cn.melberix.android.kids.lite.componentbase.view.FontTextView) bindings[6]
            , (cn.melberix.android.kids.lite.componentbase.view.FontTextView) bindings[7]
            , (android.view.View) bindings[8]
            , (android.widget.LinearLayout) bindings[10]
            , (android.view.View) bindings[3]
            , (android.widget.LinearLayout) bindings[5]
            );
        // rootLayout is bindings[0] and is set by the superclass, so its tag is cleared only after
        // super returns.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This layout needs only one bit, 0x1, which serves as its invalidate-all flag.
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
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
