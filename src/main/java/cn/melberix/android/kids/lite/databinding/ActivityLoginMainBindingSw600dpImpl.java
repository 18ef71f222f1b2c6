/*
 * Binds a LoginMainModel held in the model variable to a layout that uses the same view ids and
 * slots as ActivityLoginMainBindingImpl, and follows the same path. Calling setModel, or a field-0
 * notification from the model, sets a dirty bit and requests a rebind. executeBindings then
 * installs a click listener on the image view in slot 1 that calls the model's onBackClick. The
 * dirty bits live in mDirtyFlags and are only touched under synchronized(this). The listener
 * object is kept in mModelClickListener across passes and re-pointed at whichever model is
 * current; its onClick forwards to the model before reporting the click for analytics.
 */
package cn.melberix.android.kids.lite.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import cn.melberix.android.kids.b2c.R;

import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class ActivityLoginMainBindingSw600dpImpl extends ActivityLoginMainBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views found by id occupy slots 2 to 10. Slot 0 holds the root and slot 1 the image view,
     * giving the 11 slots passed to mapBindings.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.iv_logo, 2);
        sViewsWithIds.put(R.id.constraint_wx, 3);
        sViewsWithIds.put(R.id.iv_wx_icon, 4);
        sViewsWithIds.put(R.id.tv_wx_login, 5);
        sViewsWithIds.put(R.id.cb_agreement, 6);
        sViewsWithIds.put(R.id.tv_agreement, 7);
        sViewsWithIds.put(R.id.iv_scan, 8);
        sViewsWithIds.put(R.id.iv_phone, 9);
        sViewsWithIds.put(R.id.iv_account, 10);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    @NonNull
    private final android.widget.ImageView imageView;
    @Nullable
    private ModelClickListener mModelClickListener;

    public ActivityLoginMainBindingSw600dpImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private ActivityLoginMainBindingSw600dpImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A single observable slot, filled by the model.
        super(bindingComponent, root, 1
            , (androidx.appcompat.widget.AppCompatCheckBox) bindings[6]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.ImageView) bindings[4]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[7]
            , (cn.melberix.android.kids.lite.componentbase.view.FontTextView) bindings[5]
            );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.imageView = (android.widget.ImageView) bindings[1];
        // The mapping step located this view by its tag, which is no longer needed.
        this.imageView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 marks a full rebind and replaces whatever bits were pending.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Stays true from construction until the first executeBindings clears the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 12: binding id of the model variable
        if (12 == variableId) {
            setModel((cn.melberix.android.kids.lite.module.login.viewmodel.LoginMainModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable cn.melberix.android.kids.lite.module.login.viewmodel.LoginMainModel Model) {
        // Registers this binding on the new model in slot 0 so its notifications arrive through
        // onFieldChange.
        updateRegistration(0, Model);
        this.mModel = Model;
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
        switch (fieldId) {
            // A field-0 notification is the only one that re-runs the bindings.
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
        synchronized(this) {
            // Flags are copied and zeroed atomically, so bits raised during the pass trigger
            // another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        // model
        cn.melberix.android.kids.lite.module.login.viewmodel.LoginMainModel model = mModel;
        // model::onBackClick
        ModelClickListener modelOnBackClick = null;

        // Example: a new model sets 0x1, and 0x1 & 0x3 is 1, so the listener is rebuilt for it.
        if ((dirtyFlags & 0x3L) != 0) {


                if (model != null) {
                    // Created lazily and then reused for every later model.
                    if (mModelClickListener == null) {
                        mModelClickListener = new ModelClickListener();
                    }
                    modelOnBackClick = mModelClickListener.setModel(model);
                }

            // A null model reaches here with a null listener, which removes the image view's click
            // handler.
            this.imageView.setOnClickListener(modelOnBackClick);
        }
    }
    // callback impls
    public static class ModelClickListener implements android.view.View.OnClickListener{
        private cn.melberix.android.kids.lite.module.login.viewmodel.LoginMainModel value;
        public ModelClickListener setModel(cn.melberix.android.kids.lite.module.login.viewmodel.LoginMainModel value) {
            this.value = value;
            // Gives back this instance for a real model and null otherwise; the binding passes the
            // result straight to setOnClickListener.
            return value == null ? null : this;
        }
        @Override
        @SensorsDataInstrumented
        public void onClick(android.view.View arg0) {
            this.value.onBackClick(arg0); 
           // Runs after the model's handler and reports the click to the analytics auto-track
           // helper.
           com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): model
        flag 1 (0x2L): null
    flag mapping end*/
}
