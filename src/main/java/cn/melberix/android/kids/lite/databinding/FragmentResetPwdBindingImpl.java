/*
 * Concrete binding for this layout. It resolves eleven slots, keeps the root and hands ten views
 * to the parent. It binds only one value: the view model's back-click callback, onto the toolbar.
 * setViewModel registers the view model as an observable in slot 0, so both a new view model and
 * any whole-object change it reports set bit 0x1 and request a rebind. executeBindings then reads
 * getBackClickListener and passes it, possibly null, to SimpleToolbar.whenBackClick.
 */
package cn.melberix.android.kids.lite.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import cn.melberix.android.kids.b2c.R;
import cn.melberix.android.kids.lite.module.accountManager.viewmodel.ModifyPasswordVM;
import cn.melberix.android.kids.lite.views.SimpleToolbar;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class FragmentResetPwdBindingImpl extends FragmentResetPwdBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // Id-only views fill slots 2 to 10. Slot 0 is the root and slot 1 is the tagged toolbar,
        // the one view with a bound value.
        sViewsWithIds.put(R.id.view_bg_pwd, 2);
        sViewsWithIds.put(R.id.et_phone_num, 3);
        sViewsWithIds.put(R.id.view_bg_check_code, 4);
        sViewsWithIds.put(R.id.tv_check_code_name, 5);
        sViewsWithIds.put(R.id.et_verification_code, 6);
        sViewsWithIds.put(R.id.tv_send_code, 7);
        sViewsWithIds.put(R.id.tv_new_pwd, 8);
        sViewsWithIds.put(R.id.tv_reset, 9);
        sViewsWithIds.put(R.id.load_view, 10);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public FragmentResetPwdBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private FragmentResetPwdBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (cn.melberix.android.kids.lite.views.FontTextInputLayout) bindings[3]
            , (cn.melberix.android.kids.lite.views.FontEditText) bindings[6]
            , (cn.melberix.android.kids.lite.views.LoadView) bindings[10]
            , (cn.melberix.android.kids.lite.views.SimpleToolbar) bindings[1]
            , (cn.melberix.android.kids.lite.componentbase.view.FontTextView) bindings[5]
            , (cn.melberix.android.kids.lite.views.FontTextInputLayout) bindings[8]
            , (cn.melberix.android.kids.lite.componentbase.view.FontTextView) bindings[9]
            , (cn.melberix.android.kids.lite.componentbase.view.FontTextView) bindings[7]
            , (android.view.View) bindings[4]
            , (android.view.View) bindings[2]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // The toolbar carries a binding tag because it receives the back-click value, and that tag
        // is cleared like the root's.
        this.toolbar.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the invalidate-all bit and lies in the 0x3 mask. The first pass therefore
                // binds the toolbar even before a view model is set, passing null.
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
        // Variable id 11 is the view-model id here; other ids return false.
        if (11 == variableId) {
            setViewModel((cn.melberix.android.kids.lite.module.accountManager.viewmodel.ModifyPasswordVM) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable cn.melberix.android.kids.lite.module.accountManager.viewmodel.ModifyPasswordVM viewModel) {
        // Registration happens before the field is replaced, so the old view model's observer is
        // dropped and the new one's added. A null argument only unregisters.
        updateRegistration(0, viewModel);
        this.viewModel = viewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((cn.melberix.android.kids.lite.module.accountManager.viewmodel.ModifyPasswordVM) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(cn.melberix.android.kids.lite.module.accountManager.viewmodel.ModifyPasswordVM ViewModel, int fieldId) {
        // Only field id 0, the whole-object change, marks the view model dirty. Property-specific
        // notifications are ignored and no rebind follows.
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
        long dirtyFlags;
        // Copying and clearing under the lock keeps changes made during the rebind for the next
        // pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        Function1<View, Unit> viewModelBackClickListener = null;
        ModifyPasswordVM viewModel = this.viewModel;

        if ((dirtyFlags & 0x3L) != 0 && viewModel != null) {
            // read viewModel.backClickListener
            viewModelBackClickListener = viewModel.getBackClickListener();
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // Called whenever either flag is set, so replacing the view model with null still
            // pushes a null callback to the toolbar.
            SimpleToolbar.whenBackClick(this.toolbar, viewModelBackClickListener);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): null
    flag mapping end*/
}
