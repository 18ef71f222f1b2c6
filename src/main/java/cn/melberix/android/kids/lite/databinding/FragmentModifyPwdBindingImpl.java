/*
 * Binds the change-password layout: seven id-mapped views fill slots 1 to 7 and the root
 * LinearLayout fills slot 0. The view model is the one observed object, registered at local field
 * 0. Two dirty bits drive rebinding: 0x1 marks a new or changed view model and 0x2 marks a full
 * invalidation. executeBindings runs when either is set and only pushes the view model's
 * back-click listener into the toolbar; no other view is touched there.
 */
package cn.melberix.android.kids.lite.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.melberix.android.kids.b2c.R;

public class FragmentModifyPwdBindingImpl extends FragmentModifyPwdBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.et_confirm_pwd, 1);
        sViewsWithIds.put(R.id.et_new_pwd, 2);
        sViewsWithIds.put(R.id.et_old_pwd, 3);
        sViewsWithIds.put(R.id.load_view, 4);
        sViewsWithIds.put(R.id.toolbar, 5);
        sViewsWithIds.put(R.id.tv_forget_pwd, 6);
        // tv_save takes slot 7, so mapBindings is given 8 slots including the root.
        sViewsWithIds.put(R.id.tv_save, 7);
    }

    @NonNull
    private final android.widget.LinearLayout mboundView0;
    private long mDirtyFlags = -1L;

    public FragmentModifyPwdBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private FragmentModifyPwdBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the local field count: one observable slot, used for the view model.
        super(bindingComponent, root, 1
            , (cn.melberix.android.kids.lite.views.FontTextInputLayout) bindings[1]
            , (cn.melberix.android.kids.lite.views.FontTextInputLayout) bindings[2]
            , (cn.melberix.android.kids.lite.views.FontTextInputLayout) bindings[3]
            , (cn.melberix.android.kids.lite.views.LoadView) bindings[4]
            , (cn.melberix.android.kids.lite.views.SimpleToolbar) bindings[5]
            , (cn.melberix.android.kids.lite.componentbase.view.FontTextView) bindings[6]
            , (cn.melberix.android.kids.lite.componentbase.view.FontTextView) bindings[7]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x2 is the invalidate-all bit, kept apart from the view model's 0x1 so that both
            // feed the 0x3 mask in executeBindings.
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
        // Id 12 is the same id setVm passes to notifyPropertyChanged; any other id is refused with
        // false so the caller knows nothing was set.
        if (12 == variableId) {
            setVm((cn.melberix.android.kids.lite.module.accountManager.viewmodel.ModifyPasswordVM) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setVm(@Nullable cn.melberix.android.kids.lite.module.accountManager.viewmodel.ModifyPasswordVM vm) {
        // Moves the change listener from the previous view model to this one at local field 0, so
        // later notifications from it reach onFieldChange; a null argument only drops the
        // registration.
        updateRegistration(0, vm);
        this.mVm = vm;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                // fieldId 0 is the whole-object change, as sent by notifyChange(); a change
                // reported for a single property id returns false and sets no bit.
                if (fieldId == 0) {
                    synchronized (this) {
                        mDirtyFlags |= 0x1L;
                    }
                    return true;
                }
                return false;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        cn.melberix.android.kids.lite.module.accountManager.viewmodel.ModifyPasswordVM vm = mVm;
        // Example: after setVm alone dirtyFlags is 0x1, and 0x1 & 0x3 is 1, so the listener is
        // read; right after construction it is 0x2, which also matches.
        if ((dirtyFlags & 0x3L) != 0) {
            kotlin.jvm.functions.Function1<android.view.View, kotlin.Unit> backClickListener = vm != null ? vm.getBackClickListener() : null;
            // A null view model or listener skips the call, so any back action the toolbar already
            // had stays in place.
            if (backClickListener != null) {
                cn.melberix.android.kids.lite.views.SimpleToolbar.whenBackClick(this.toolbar, backClickListener);
            }
        }
    }

}
