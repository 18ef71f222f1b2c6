/*
 * Wires a layout that has two guide ViewStubs alongside ordinary views and no variables.
 * mapBindings fills 13 slots, with slot 0 as the root and the static table giving the rest. The
 * constructor wraps the two stub slots in ViewStubProxy and links them back to this binding. Each
 * binding pass clears the dirty flag and, for any stub already inflated, runs its nested binding
 * too, so a rebind of this layout also refreshes the stub content.
 */
package cn.melberix.android.kids.lite.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import cn.melberix.android.kids.b2c.R;

public class DiscoveryFragmentBindingImpl extends DiscoveryFragmentBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Indices 1 to 12 must match the casts in the private constructor and the 13 given to
        // mapBindings; slot 4 becomes the left stub proxy and slot 3 the right one.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.guide_frame, 1);
        sViewsWithIds.put(R.id.load_view, 2);
        sViewsWithIds.put(R.id.guide_right_stub, 3);
        sViewsWithIds.put(R.id.guide_left_stub, 4);
        sViewsWithIds.put(R.id.common_next_step_btn, 5);
        sViewsWithIds.put(R.id.common_info_btn, 6);
        sViewsWithIds.put(R.id.video_info, 7);
        sViewsWithIds.put(R.id.ll_suggest, 8);
        sViewsWithIds.put(R.id.view_bg, 9);
        sViewsWithIds.put(R.id.ll_bg1, 10);
        sViewsWithIds.put(R.id.iv_bg2, 11);
        sViewsWithIds.put(R.id.group_center, 12);
    }

    public DiscoveryFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private DiscoveryFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (cn.melberix.android.kids.lite.views.ClickImageView) bindings[6]
            , (cn.melberix.android.kids.lite.views.ClickImageView) bindings[5]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (androidx.constraintlayout.widget.Group) bindings[12]
            , (cn.melberix.android.kids.lite.module.math.view.GuideView) bindings[1]
            , new androidx.databinding.ViewStubProxy((android.view.ViewStub) bindings[4])
            , new androidx.databinding.ViewStubProxy((android.view.ViewStub) bindings[3])
            , (cn.melberix.android.kids.lite.views.FrameImageView) bindings[11]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.RelativeLayout) bindings[8]
            , (cn.melberix.android.kids.lite.views.LoadView) bindings[2]
            , (cn.melberix.android.kids.lite.module.course.view.BugleView) bindings[7]
            , (android.view.View) bindings[9]
            );
        this.rootLayout.setTag(null);
        // Links each proxy to this binding so the binding created when the stub inflates is
        // attached to it.
        this.guideLeftStub.setContainingBinding(this);

        this.guideRightStub.setContainingBinding(this);

        setRootTag(root);
        // Leaves only bit 0x1 set, so hasPendingBindings stays true until the first
        // executeBindings clears it.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Accepts any variable id and stores nothing.
        return true;
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observables are registered (0 was passed to super), so no change is ever handled
        // here.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
        // the stubs only have a binding once they are inflated
        if (guideLeftStub.getBinding() != null) {
            executeBindingsOn(guideLeftStub.getBinding());
        }
        if (guideRightStub.getBinding() != null) {
            executeBindingsOn(guideRightStub.getBinding());
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
