/*
 * Binds the password reset layout. A static table gives eleven view ids the slots 1 to 11,
 * mapBindings fills a bindings array with the root at slot 0, and the constructor casts each slot
 * into the matching superclass field. A long dirty-flag word records pending work: onFieldChange
 * sets bits in it, invalidateAll asks the framework to rebind, and executeBindings clears it. The
 * view model is tracked as the only observable local field, index 0.
 */
package cn.melberix.android.kids.lite.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.melberix.android.kids.b2c.R;
import cn.melberix.android.kids.lite.componentbase.view.FontTextView;
import cn.melberix.android.kids.lite.module.accountManager.viewmodel.ModifyPasswordVM;
import cn.melberix.android.kids.lite.views.FontEditText;
import cn.melberix.android.kids.lite.views.SimpleToolbar;

public class ActivityResetBindingImpl extends ActivityResetBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each id's value is its view's index in the array returned by mapBindings, so R.id.et_pwd
        // lands in bindings[10] and becomes passwordInput.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.reset_pwd_title, 1);
        sViewsWithIds.put(R.id.ll_phone, 2);
        sViewsWithIds.put(R.id.et_account, 3);
        sViewsWithIds.put(R.id.iv_code, 4);
        sViewsWithIds.put(R.id.tv_captcha, 5);
        sViewsWithIds.put(R.id.et_code, 6);
        sViewsWithIds.put(R.id.ct_pwd, 7);
        sViewsWithIds.put(R.id.iv_lock, 8);
        sViewsWithIds.put(R.id.iv_eye, 9);
        sViewsWithIds.put(R.id.et_pwd, 10);
        sViewsWithIds.put(R.id.tv_reset, 11);
    }
    @NonNull
    private final ConstraintLayout mboundView0;

    public ActivityResetBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Twelve slots hold the root at index 0 plus the eleven ids in sViewsWithIds. sIncludes is
        // null, so no included layouts are resolved.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private ActivityResetBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (ConstraintLayout) bindings[7]
            , (FontEditText) bindings[3]
            , (FontEditText) bindings[6]
            , (FontEditText) bindings[10]
            , (ImageView) bindings[4]
            , (ImageView) bindings[9]
            , (ImageView) bindings[8]
            , (LinearLayout) bindings[2]
            , (SimpleToolbar) bindings[1]
            , (FontTextView) bindings[5]
            , (FontTextView) bindings[11]
            );
        this.mboundView0 = (ConstraintLayout) bindings[0];
        // Clearing the root's tag removes the layout marker that mapBindings used to find it.
        // setRootTag then stores this binding on the root view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 marks the whole binding dirty, and bit 0x1 is left for view model
                // changes. This replaces the all-ones start value, because field initializers run
                // before the constructor body calls this method.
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
        // 12 is the id of the viewModel variable
        if (12 == variableId) {
            setViewModel((ModifyPasswordVM) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable ModifyPasswordVM ViewModel) {
        // Only stores the reference and neither sets a dirty bit nor requests a rebind.
        this.viewModel = ViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onViewModelChanged((ModifyPasswordVM) object, fieldId);
        }
        return false;
    }
    /**
     * A fieldId of 0 means every property of the model changed, so bit 0x1 is set and true tells
     * the framework a rebind is needed. Any other id returns false and leaves the flags as they
     * are.
     */
    private boolean onViewModelChanged(ModifyPasswordVM ViewModel, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // No view reads from the model here, so a rebind only resets the flags, and
            // hasPendingBindings stays false until the next invalidation.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
