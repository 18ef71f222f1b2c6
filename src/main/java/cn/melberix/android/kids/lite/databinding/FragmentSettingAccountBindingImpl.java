/*
 * Binds the set-account layout: four id-mapped views fill slots 1 to 4 and the root LinearLayout
 * fills slot 0. The view model is the one observed object, registered at local field 0. Two dirty
 * bits drive rebinding: 0x1 for a new or changed view model and 0x2 for a full invalidation.
 * executeBindings runs when either is set and only hands the view model's back-click listener to
 * the toolbar.
 */
package cn.melberix.android.kids.lite.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.melberix.android.kids.b2c.R;

public class FragmentSettingAccountBindingImpl extends FragmentSettingAccountBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.et_account, 1);
        sViewsWithIds.put(R.id.load_view, 2);
        sViewsWithIds.put(R.id.setting_pwd_text, 3);
        // toolbar takes slot 4, so mapBindings is given 5 slots including the root.
        sViewsWithIds.put(R.id.toolbar, 4);
    }

    @NonNull
    private final android.widget.LinearLayout mboundView0;
    private long mDirtyFlags = -1L;

    public FragmentSettingAccountBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private FragmentSettingAccountBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 1: one observable slot, held by the view model.
        super(bindingComponent, root, 1
            , (cn.melberix.android.kids.lite.views.FontTextInputLayout) bindings[1]
            , (cn.melberix.android.kids.lite.views.LoadView) bindings[2]
            , (cn.melberix.android.kids.lite.componentbase.view.FontTextView) bindings[3]
            , (cn.melberix.android.kids.lite.views.SimpleToolbar) bindings[4]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x2 is the invalidate-all bit, kept apart from the view model's 0x1; both feed the
            // 0x3 mask.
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
        // Id 11 is the one setViewModel passes to notifyPropertyChanged; other ids return false so
        // the caller knows nothing was set.
        if (11 == variableId) {
            setViewModel((cn.melberix.android.kids.lite.module.accountManager.viewmodel.SettingAccountPwdVM) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable cn.melberix.android.kids.lite.module.accountManager.viewmodel.SettingAccountPwdVM viewModel) {
        // Moves the change listener from the old view model to this one at local field 0, so its
        // notifications reach onFieldChange; a null argument only drops the registration.
        updateRegistration(0, viewModel);
        this.mViewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                // fieldId 0 is the whole-object change, as sent by notifyChange(); a change
                // reported for one property id returns false and marks nothing.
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
        cn.melberix.android.kids.lite.module.accountManager.viewmodel.SettingAccountPwdVM viewModel = mViewModel;
        // Example: after setViewModel alone dirtyFlags is 0x1, and 0x1 & 0x3 is 1, so the listener
        // is read; right after construction it is 0x2, which also matches.
        if ((dirtyFlags & 0x3L) != 0) {
            kotlin.jvm.functions.Function1<android.view.View, kotlin.Unit> backClickListener = viewModel != null ? viewModel.getBackClickListener() : null;
            // A null view model or listener skips the call, leaving any back action the toolbar
            // already had in place.
            if (backClickListener != null) {
                cn.melberix.android.kids.lite.views.SimpleToolbar.whenBackClick(this.toolbar, backClickListener);
            }
        }
    }

}
