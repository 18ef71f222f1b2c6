/*
 * Binds the back click of the toolbar to a listener supplied by a BindPhoneNumVM; every other view
 * is only mapped and exposed, never bound. The view model is registered as local observable 0, so
 * setViewModel and the model's whole-object change notices both set bit 0x1 and request a rebind,
 * while invalidateAll uses bit 0x2. executeBindings snapshots and clears those bits under the
 * lock. When either bit is set, it fetches the back listener and hands it to
 * SimpleToolbar.whenBackClick.
 */
package cn.melberix.android.kids.lite.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.melberix.android.kids.lite.module.accountManager.viewmodel.BindPhoneNumVM;

public class FragmentBindNewPhoneBindingImpl extends FragmentBindNewPhoneBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludedLayouts;

    @Nullable
    private static final SparseIntArray sViewsWithIds;

    /**
     * Starts with all bits set, so the binding counts as pending until invalidateAll narrows the
     * value to 0x2 in the constructor.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    static {
        sIncludedLayouts = null;

        // Ids place views in slots 2 to 10; slot 0 (the root layout) and slot 1 (the toolbar) have
        // no entry here, so mapBindings finds them by their binding tags instead.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(cn.melberix.android.kids.b2c.R.id.view_bg_pwd, 2);
        sViewsWithIds.put(cn.melberix.android.kids.b2c.R.id.et_old_phone, 3);
        sViewsWithIds.put(cn.melberix.android.kids.b2c.R.id.et_new_phone, 4);
        sViewsWithIds.put(cn.melberix.android.kids.b2c.R.id.view_bg_check_code, 5);
        sViewsWithIds.put(cn.melberix.android.kids.b2c.R.id.tv_check_code_name, 6);
        sViewsWithIds.put(cn.melberix.android.kids.b2c.R.id.et_verification_code, 7);
        sViewsWithIds.put(cn.melberix.android.kids.b2c.R.id.tv_send_code, 8);
        sViewsWithIds.put(cn.melberix.android.kids.b2c.R.id.tv_complete, 9);
        sViewsWithIds.put(cn.melberix.android.kids.b2c.R.id.load_view, 10);
    }


    public FragmentBindNewPhoneBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludedLayouts, sViewsWithIds));
    }

    private FragmentBindNewPhoneBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 1 matches the single registration of the view model at id 0.
        super(bindingComponent, root, 1
                , (cn.melberix.android.kids.lite.views.FontTextInputLayout) bindings[4]
                , (cn.melberix.android.kids.lite.views.FontTextInputLayout) bindings[3]
                , (cn.melberix.android.kids.lite.views.FontEditText) bindings[7]
                , (cn.melberix.android.kids.lite.views.LoadView) bindings[10]
                , (cn.melberix.android.kids.lite.views.SimpleToolbar) bindings[1]
                , (cn.melberix.android.kids.lite.componentbase.view.FontTextView) bindings[6]
                , (cn.melberix.android.kids.lite.componentbase.view.FontTextView) bindings[9]
                , (cn.melberix.android.kids.lite.componentbase.view.FontTextView) bindings[8]
                , (android.view.View) bindings[5]
                , (android.view.View) bindings[2]
        );
        // The base class has no field for the root layout, so this class keeps it privately; its
        // tag and the toolbar's are cleared because they were the two views found by tag.
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.toolbar.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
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
        // Id 11 is the only variable handled, and the same id is passed to notifyPropertyChanged
        // in setViewModel.
        if (11 == variableId) {
            setViewModel((BindPhoneNumVM) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable BindPhoneNumVM ViewModel) {
        // Registration happens before the field is assigned, so local field 0 follows the new
        // model by the time the rebind is requested.
        updateRegistration(0, ViewModel);
        this.viewModel = ViewModel;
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
                return onViewModelChanged((BindPhoneNumVM) object, fieldId);
        }
        return false;
    }

    private boolean onViewModelChanged(BindPhoneNumVM ViewModel, int fieldId) {
        // Only field id 0, the id for a change of the whole object, marks the model dirty; a
        // change to one named property returns false and causes no rebind.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // Clearing inside the lock lets a change that arrives during this pass set a new bit
            // for the next pass.
            mDirtyFlags = 0;
        }
        kotlin.jvm.functions.Function1<android.view.View, kotlin.Unit> viewModelToolbarClick = null;
        BindPhoneNumVM viewModel = this.viewModel;

        // 0x3 covers both the model bit and the invalidate-all bit; with a null model the listener
        // stays null, and null is what the toolbar receives.
        if ((dirtyFlags & 0x3L) != 0) {


            if (viewModel != null) {
                viewModelToolbarClick = viewModel.getBackClickListener();
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            cn.melberix.android.kids.lite.views.SimpleToolbar.whenBackClick(this.toolbar, viewModelToolbarClick);
        }
    }
}
