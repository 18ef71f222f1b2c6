/*
 * Binds the account manager layout, whose only view is the root FrameLayout used as the container,
 * and accepts an AccountManagerVM through setVariable or setViewModel. The view model is kept in a
 * field but drives no view updates, so executeBindings only clears the dirty bits. Change
 * callbacks for observed slot 0 still mark bit 0x1 when the object reports an id-0 change.
 */
package cn.melberix.android.kids.lite.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class ActivityAccountMgrBindingImpl extends ActivityAccountMgrBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = null;
    }

    public ActivityAccountMgrBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // One slot is enough because the root container is the only mapped view, and no id table
        // is used.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }
    private ActivityAccountMgrBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observed slot is declared; onFieldChange handles slot 0 as the view model.
        super(bindingComponent, root, 1
            , (android.widget.FrameLayout) bindings[0]
            );
        this.container.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 marks a full refresh, kept separate from bit 0x1, which
                // onChangeViewModel sets.
                mDirtyFlags = 0x2L;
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
        // Only variable id 11 is accepted; any other id returns false, so the caller knows this
        // binding ignored it.
        if (11 == variableId) {
            setViewModel((cn.melberix.android.kids.lite.module.accountManager.viewmodel.AccountManagerVM) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable cn.melberix.android.kids.lite.module.accountManager.viewmodel.AccountManagerVM ViewModel) {
        // Stores the reference only; it registers no observer, sets no dirty bit and requests no
        // rebind.
        this.viewModel = ViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((cn.melberix.android.kids.lite.module.accountManager.viewmodel.AccountManagerVM) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(cn.melberix.android.kids.lite.module.accountManager.viewmodel.AccountManagerVM ViewModel, int fieldId) {
        // Field id 0 signals that the whole object changed; any narrower property id returns
        // false.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
