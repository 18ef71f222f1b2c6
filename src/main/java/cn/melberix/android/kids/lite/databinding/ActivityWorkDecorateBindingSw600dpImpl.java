/*
 * Binds the same work decorate views as ActivityWorkDecorateBindingImpl, against the same base
 * class, with an identical id table, slot count and cast order. Because the two classes differ
 * only in name, both layout variants must keep the same ids and view types, or a cast fails when
 * the binding is built. A rebind clears a single dirty flag without touching any view.
 */
package cn.melberix.android.kids.lite.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import cn.melberix.android.kids.b2c.R;
import cn.melberix.android.kids.lite.componentbase.view.FontTextView;
import cn.melberix.android.kids.lite.views.LoadView;
import cn.melberix.android.kids.lite.views.SimpleToolbar;

public class ActivityWorkDecorateBindingSw600dpImpl extends ActivityWorkDecorateBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Each id's number is its index in the array from mapBindings. For instance,
        // R.id.load_view at 19 becomes the LoadView argument and R.id.stb_art at 1 becomes the
        // SimpleToolbar.
        sViewsWithIds.put(R.id.stb_art, 1);
        sViewsWithIds.put(R.id.iv_border, 2);
        sViewsWithIds.put(R.id.iv_add, 3);
        sViewsWithIds.put(R.id.guide, 4);
        sViewsWithIds.put(R.id.ftv_empty, 5);
        sViewsWithIds.put(R.id.carousel_recycler_view, 6);
        sViewsWithIds.put(R.id.template_border, 7);
        sViewsWithIds.put(R.id.ftv_pick_hint, 8);
        sViewsWithIds.put(R.id.iv_submit, 9);
        sViewsWithIds.put(R.id.rv_template, 10);
        sViewsWithIds.put(R.id.group_template, 11);
        sViewsWithIds.put(R.id.group_add, 12);
        sViewsWithIds.put(R.id.finger, 13);
        sViewsWithIds.put(R.id.left_arrow, 14);
        sViewsWithIds.put(R.id.right_arrow, 15);
        sViewsWithIds.put(R.id.iv_left, 16);
        sViewsWithIds.put(R.id.iv_right, 17);
        sViewsWithIds.put(R.id.group_new_bie, 18);
        sViewsWithIds.put(R.id.load_view, 19);
    }

    public ActivityWorkDecorateBindingSw600dpImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Twenty covers slot 0 for the root plus the nineteen ids. sIncludes is null, so no
        // included layouts are resolved.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
    }
    private ActivityWorkDecorateBindingSw600dpImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 means no observable local fields. The remaining casts are positional, so any
        // change to the superclass parameter order must be mirrored here and in the other
        // implementation.
        super(bindingComponent, root, 0
            , (RecyclerView) bindings[6]
            , (ConstraintLayout) bindings[0]
            , (ImageView) bindings[13]
            , (FontTextView) bindings[5]
            , (FontTextView) bindings[8]
            , (Group) bindings[12]
            , (Group) bindings[18]
            , (Group) bindings[11]
            , (Guideline) bindings[4]
            , (ImageView) bindings[3]
            , (View) bindings[2]
            , (ImageView) bindings[16]
            , (ImageView) bindings[17]
            , (ImageView) bindings[9]
            , (ImageView) bindings[14]
            , (LoadView) bindings[19]
            , (ImageView) bindings[15]
            , (RecyclerView) bindings[10]
            , (SimpleToolbar) bindings[1]
            , (View) bindings[7]
            );
        // The tag on rootLayout is cleared first, then setRootTag stores this binding on the root.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Marks everything dirty with the one bit used here, and requestRebind then
                // schedules executeBindings.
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
        // Accepts any variable id without storing the value.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Clearing the flag is all a rebind does for this layout.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
