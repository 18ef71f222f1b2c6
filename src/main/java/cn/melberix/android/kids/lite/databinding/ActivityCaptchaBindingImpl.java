/*
 * Binds the captcha screen's LoginMainModel so the toolbar's back click uses the model's
 * click-back listener. mapBindings fills a ten-slot array that the constructor casts into the
 * parent's view fields. setLoginModel, or setVariable with id 12, observes the model in slot 0,
 * stores it and sets the dirty bit. A change reported by the model sets the bit again.
 * executeBindings takes and clears the flags under the object's lock and, if bit 0 or bit 1 is
 * set, passes the listener or null to SimpleToolbar.whenBackClick.
 */
package cn.melberix.android.kids.lite.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.melberix.android.kids.b2c.R;
import cn.melberix.android.kids.lite.componentbase.view.FontTextView;
import cn.melberix.android.kids.lite.module.login.viewmodel.LoginMainModel;
import cn.melberix.android.kids.lite.views.FontEditText;
import cn.melberix.android.kids.lite.views.SimpleToolbar;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class ActivityCaptchaBindingImpl extends ActivityCaptchaBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Slot 0 is the root and slot 1 the toolbar, which is left out of this table. Slots 2 to 9
        // are found by id, so the array has 10 slots.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.phone_login, 2);
        sViewsWithIds.put(R.id.et_account, 3);
        sViewsWithIds.put(R.id.iv_lock, 4);
        sViewsWithIds.put(R.id.tv_captcha, 5);
        sViewsWithIds.put(R.id.et_pwd, 6);
        sViewsWithIds.put(R.id.tv_login, 7);
        sViewsWithIds.put(R.id.cb_phone_agreement, 8);
        sViewsWithIds.put(R.id.tv_phone_agreement, 9);
    }

    @NonNull
    private final ConstraintLayout mboundView0;
    // bit 0: viewModel changed, bit 1: everything invalidated
    private long mDirtyFlags = -1L;

    public ActivityCaptchaBindingImpl(@Nullable DataBindingComponent bindingComponent,
        @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10,
            sIncludes, sViewsWithIds));
    }

    private ActivityCaptchaBindingImpl(DataBindingComponent bindingComponent, View root,
        Object[] bindings) {
        // The 1 reserves the observer slot used by updateRegistration(0, ...). The casts follow
        // the parent's parameter order, for example agreementCheckBox is slot 8 and passwordInput
        // is slot 6.
        super(bindingComponent, root, 1, (AppCompatCheckBox) bindings[8],
            (FontEditText) bindings[3], (FontEditText) bindings[6],
            (ImageView) bindings[4], (LinearLayout) bindings[2],
            (SimpleToolbar) bindings[1], (FontTextView) bindings[5],
            (FontTextView) bindings[7], (AppCompatTextView) bindings[9]);

        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);

        this.titleBar.setTag(null);

        setRootTag(root);
        // The first rebind runs with the flags at 2, so the toolbar is bound even though no model
        // has been set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {

        synchronized (this) {
            // Assigning 2 discards a pending bit 0, but no work is lost, because the 0x3 mask
            // still triggers the full pass.
            mDirtyFlags = 2;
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
        // Id 12 is the only variable. Every other id returns false and leaves the state unchanged.
        if (12 == variableId) {
            setLoginModel((LoginMainModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setLoginModel(@Nullable LoginMainModel ViewModel) {
        // Registration happens before the field write, so observation in slot 0 is moved to the
        // new model before it becomes current.
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        // Property listeners hear about id 12, then requestRebind schedules executeBindings.
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                // Slot 0 is the only registered field, so every other slot falls through to false.
                return onLoginModelChanged((LoginMainModel) object, fieldId);
        }
        return false;
    }

    private boolean onLoginModelChanged(LoginMainModel LoginModel, int fieldId) {
        boolean result = false;
        // A change with a fieldId other than 0 returns false and does not set the dirty bit.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            result = true;
        }
        return result;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and zeroing in one locked block keeps a change that arrives during the pass for
        // the next one.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        LoginMainModel viewModel = mViewModel;
        Function1<View, Unit> viewModelClickBackListener = null;

        // Trace: setLoginModel leaves the flags at 1, and 1 & 3 = 1, so the listener is read;
        // invalidateAll leaves 2, and 2 & 3 = 2, which also reads it.
        if ((dirtyFlags & 0x3L) != 0) {
            // read viewModel.clickBackListener
            if (viewModel != null) {
                viewModelClickBackListener = viewModel.getClickBackListener();
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // A missing model passes null here, which replaces any listener the toolbar had.
            SimpleToolbar.whenBackClick(this.titleBar, viewModelClickBackListener);
        }
    }
}
