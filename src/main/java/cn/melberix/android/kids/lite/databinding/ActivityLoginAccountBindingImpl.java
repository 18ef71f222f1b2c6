/*
 * Binds the account-login layout to a LoginMainModel held in the viewModel variable, and wires
 * only the toolbar's back-click handler. Calling setViewModel, or a change notification from the
 * observed model, sets a dirty bit and requests a rebind. executeBindings then reads and clears
 * the bits and passes the model's clickBackListener to SimpleToolbar.whenBackClick. Every access
 * to mDirtyFlags goes through synchronized(this), so a setter and the binding pass cannot lose
 * each other's bits.
 */
package cn.melberix.android.kids.lite.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import cn.melberix.android.kids.b2c.R;
import cn.melberix.android.kids.lite.views.SimpleToolbar;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class ActivityLoginAccountBindingImpl extends ActivityLoginAccountBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to slots in the bindings array. Slot 0 is the root and slot 1 the toolbar, so
     * these views fill slots 2 to 11, which is why mapBindings is given 12.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.account_login, 2);
        sViewsWithIds.put(R.id.et_account, 3);
        sViewsWithIds.put(R.id.ct_pwd, 4);
        sViewsWithIds.put(R.id.iv_lock, 5);
        sViewsWithIds.put(R.id.iv_eye, 6);
        sViewsWithIds.put(R.id.et_pwd, 7);
        sViewsWithIds.put(R.id.ftv_forget_password, 8);
        sViewsWithIds.put(R.id.tv_login, 9);
        sViewsWithIds.put(R.id.cb_account_agreement, 10);
        sViewsWithIds.put(R.id.tv_account_agreement, 11);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout2;

    public ActivityLoginAccountBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private ActivityLoginAccountBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the count of observable slots; slot 0 holds the view model registered in
        // setViewModel.
        super(bindingComponent, root, 1
            , (android.widget.LinearLayout) bindings[2]
            , (androidx.appcompat.widget.AppCompatCheckBox) bindings[10]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (cn.melberix.android.kids.lite.views.FontEditText) bindings[3]
            , (cn.melberix.android.kids.lite.views.FontEditText) bindings[7]
            , (cn.melberix.android.kids.lite.componentbase.view.FontTextView) bindings[9]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[6]
            , (cn.melberix.android.kids.lite.views.SimpleToolbar) bindings[1]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[11]
            , (cn.melberix.android.kids.lite.componentbase.view.FontTextView) bindings[8]
            );
        this.rootLayout2 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the tags these views carried for the mapping step; setRootTag then links the root
        // to this binding.
        this.rootLayout2.setTag(null);
        this.toolbar.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 1 (0x2) means rebind everything. It overwrites any pending bits, which does
                // no harm because executeBindings treats both bits alike.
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
        // 12: binding id of the view model variable
        if (12 == variableId) {
            setViewModel((cn.melberix.android.kids.lite.module.login.viewmodel.LoginMainModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable cn.melberix.android.kids.lite.module.login.viewmodel.LoginMainModel ViewModel) {
        // Moves the observer in slot 0 to the new model, so later notifications come from it.
        updateRegistration(0, ViewModel);
        this.viewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onModelChanged((cn.melberix.android.kids.lite.module.login.viewmodel.LoginMainModel) object, fieldId);
        }
        return false;
    }
    private boolean onModelChanged(cn.melberix.android.kids.lite.module.login.viewmodel.LoginMainModel Model, int fieldId) {
        // Only field id 0 marks the model dirty and returns true to request a rebind; any other
        // property id is ignored.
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
        long dirtyFlags = 0;
        // Takes and clears the flags in one locked step, so a change made during this pass sets
        // new bits for a later pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        // viewModel.clickBackListener
        Function1<View, Unit> modelClickBackListener = null;
        // viewModel
        cn.melberix.android.kids.lite.module.login.viewmodel.LoginMainModel viewModel = this.viewModel;

        // Mask 0x3 tests both bits: flags of 0x1 after setViewModel or 0x2 after invalidateAll
        // both give a nonzero result.
        if ((dirtyFlags & 0x3L) != 0) {
            if (viewModel != null) {
                modelClickBackListener = viewModel.getClickBackListener();
            }

            // Runs with a null listener when no model is set.
            SimpleToolbar.whenBackClick(this.toolbar, modelClickBackListener);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): null
    flag mapping end*/
}
