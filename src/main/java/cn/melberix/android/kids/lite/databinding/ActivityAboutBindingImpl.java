/*
 * Builds the about screen binding by locating its views once and handing them to the abstract
 * parent. It has no variables and no observed fields, so its binding pass has nothing to set and
 * only clears the dirty state. Construction maps the layout into a twelve-slot array, keeps the
 * root constraint layout, tags the root with this binding and schedules the first rebind.
 */
package cn.melberix.android.kids.lite.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import cn.melberix.android.kids.b2c.R;

public class ActivityAboutBindingImpl extends ActivityAboutBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Maps each view id to its slot in the binding array. Slot 0 is left for the root, so the
        // ids fill slots 1 through 11, and the constructor casts each slot to its field. For
        // example, app_version lands in slot 4 and becomes appVersion.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.img_about_bg, 1);
        sViewsWithIds.put(R.id.logo, 2);
        sViewsWithIds.put(R.id.logo_name, 3);
        sViewsWithIds.put(R.id.app_version, 4);
        sViewsWithIds.put(R.id.separator, 5);
        sViewsWithIds.put(R.id.description_view, 6);
        sViewsWithIds.put(R.id.user_agreement, 7);
        sViewsWithIds.put(R.id.child_agreement, 8);
        sViewsWithIds.put(R.id.user_privacy, 9);
        sViewsWithIds.put(R.id.wechat_public_img, 10);
        sViewsWithIds.put(R.id.title_bar, 11);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    public ActivityAboutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The size 12 covers slot 0 for the root plus slots 1 through 11 from the id table; no
        // included layouts are passed.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private ActivityAboutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (cn.melberix.android.kids.lite.componentbase.view.FontTextView) bindings[4]
            , (cn.melberix.android.kids.lite.componentbase.view.FontTextView) bindings[8]
            , (cn.melberix.android.kids.lite.componentbase.view.FontTextView) bindings[6]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (cn.melberix.android.kids.lite.componentbase.view.FontTextView) bindings[3]
            , (cn.melberix.android.kids.lite.componentbase.view.FontTextView) bindings[5]
            , (cn.melberix.android.kids.lite.views.SimpleToolbar) bindings[11]
            , (cn.melberix.android.kids.lite.componentbase.view.FontTextView) bindings[7]
            , (cn.melberix.android.kids.lite.componentbase.view.FontTextView) bindings[9]
            , (android.widget.ImageView) bindings[10]
            );
        // Slot 0 always holds the root, which is kept privately because the parent declares no
        // field for it.
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Resets the root's tag so that setRootTag can then attach this binding to the root view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A single bit is enough because nothing is bound; any nonzero value makes
                // hasPendingBindings report true until executeBindings resets it.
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
        // This layout declares no variables, yet every id is reported as set and nothing is
        // stored.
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
            // Nothing is written to the views; clearing the bits only marks the pending rebind as
            // done.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
