/*
 * Binds a LoginMainModel held in the model variable to five clickable views and routes each tap to
 * a different model method. wxView goes to wechatPopLogin, phoneView to onCaptchaLoginClick,
 * imageView to onBackClick, logoView to onAccountLoginClick and agreementView to wechatLogin.
 * Calling setModel, or a field-0 notification from the model, sets a bit in mDirtyFlags and
 * requests a rebind; executeBindings takes and clears the bits under synchronized(this) and
 * reinstalls all five listeners. Each listener is a small static class that holds the current
 * model; it is created lazily once and re-pointed on later passes. Every onClick calls its model
 * method and then reports the click to the analytics auto-track helper.
 */
package cn.melberix.android.kids.lite.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import cn.melberix.android.kids.b2c.R;

import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class ActivityLoginMainRectBindingImpl extends ActivityLoginMainRectBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slot 0 is the root and slots 1 to 5 are the five clickable views located by tag. Views found
     * by id therefore start at 6 and end at 11, giving the 12 slots passed to mapBindings.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.iv_logo, 6);
        sViewsWithIds.put(R.id.iv_phone, 7);
        sViewsWithIds.put(R.id.tv_phone, 8);
        sViewsWithIds.put(R.id.iv_wx, 9);
        sViewsWithIds.put(R.id.tv_wx, 10);
        sViewsWithIds.put(R.id.tv_agreement, 11);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    @NonNull
    private final android.widget.ImageView imageView;
    /**
     * One cached listener per click binding; each is null until the first pass with a non-null
     * model and is reused after that.
     */
    @Nullable
    private CaptchaLoginClickListener mCaptchaLoginClickListener;
    @Nullable
    private AccountLoginClickListener mAccountLoginClickListener;
    @Nullable
    private WechatPopLoginClickListener mWechatPopLoginClickListener;
    @Nullable
    private WechatLoginClickListener mWechatLoginClickListener;
    @Nullable
    private BackClickListener mBackClickListener;

    public ActivityLoginMainRectBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private ActivityLoginMainRectBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observable slot, used by setModel for the model; the remaining arguments are located
        // views handed to the superclass.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[9]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[11]
            , (cn.melberix.android.kids.lite.componentbase.view.FontTextView) bindings[8]
            , (cn.melberix.android.kids.lite.componentbase.view.FontTextView) bindings[10]
            , (android.view.View) bindings[2]
            , (android.view.View) bindings[3]
            );
        // Clears the tags that let the mapping step find the five clickable views and the root.
        this.wxView.setTag(null);
        this.phoneView.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.imageView = (android.widget.ImageView) bindings[1];
        this.imageView.setTag(null);
        this.logoView.setTag(null);
        this.agreementView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 requests a full rebind; executeBindings treats it like a model change.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True until executeBindings consumes the bits set by the constructor, setModel or a
            // model notification.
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

    public void setModel(@Nullable cn.melberix.android.kids.lite.module.login.viewmodel.LoginMainModel Model) {
        // Moves observer slot 0 to the new model; that slot is the only one onFieldChange handles.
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
            // Only field id 0 marks the model dirty and returns true; any other id leaves the
            // views unchanged.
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
            // Reading and zeroing happen in one locked step, so a change made during this pass is
            // kept for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        // model
        cn.melberix.android.kids.lite.module.login.viewmodel.LoginMainModel model = mModel;
        // model::onCaptchaLoginClick
        CaptchaLoginClickListener modelOnCaptchaLoginClick = null;
        // model::onAccountLoginClick
        AccountLoginClickListener modelOnAccountLoginClick = null;
        // model::wechatPopLogin
        WechatPopLoginClickListener modelWechatPopLogin = null;
        // model::wechatLogin
        WechatLoginClickListener modelWechatLogin = null;
        // model::onBackClick
        BackClickListener modelOnBackClick = null;

        // Either bit passes the 0x3 mask: 0x1 after setModel, 0x2 after invalidateAll, or 0x3 when
        // both are pending.
        if ((dirtyFlags & 0x3L) != 0) {


                // All five listeners are created together on the first non-null model and
                // re-pointed on later passes. With a null model all five locals stay null.
                if (model != null) {
                    if (mCaptchaLoginClickListener == null) {
                        mCaptchaLoginClickListener = new CaptchaLoginClickListener();
                    }
                    modelOnCaptchaLoginClick = mCaptchaLoginClickListener.setModel(model);

                    if (mAccountLoginClickListener == null) {
                        mAccountLoginClickListener = new AccountLoginClickListener();
                    }
                    modelOnAccountLoginClick = mAccountLoginClickListener.setModel(model);

                    if (mWechatPopLoginClickListener == null) {
                        mWechatPopLoginClickListener = new WechatPopLoginClickListener();
                    }
                    modelWechatPopLogin = mWechatPopLoginClickListener.setModel(model);

                    if (mWechatLoginClickListener == null) {
                        mWechatLoginClickListener = new WechatLoginClickListener();
                    }
                    modelWechatLogin = mWechatLoginClickListener.setModel(model);

                    if (mBackClickListener == null) {
                        mBackClickListener = new BackClickListener();
                    }
                    modelOnBackClick = mBackClickListener.setModel(model);
                }

            // Each view gets its listener even when it is null, so a model set back to null
            // removes all five click handlers.
            this.wxView.setOnClickListener(modelWechatPopLogin);
            this.phoneView.setOnClickListener(modelOnCaptchaLoginClick);
            this.imageView.setOnClickListener(modelOnBackClick);
            this.logoView.setOnClickListener(modelOnAccountLoginClick);
            this.agreementView.setOnClickListener(modelWechatLogin);
        }
    }
    // callback impls
    public static class CaptchaLoginClickListener implements android.view.View.OnClickListener{
        private cn.melberix.android.kids.lite.module.login.viewmodel.LoginMainModel value;
        /**
         * Returns itself for a real model and null for a null one, so no handler is installed
         * without a model.
         */
        public CaptchaLoginClickListener setModel(cn.melberix.android.kids.lite.module.login.viewmodel.LoginMainModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        @SensorsDataInstrumented
        public void onClick(android.view.View arg0) {
            // Forwards to onCaptchaLoginClick first, then records the click with the auto-track
            // helper.
            this.value.onCaptchaLoginClick(arg0); 
           com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
        }
    }
    public static class AccountLoginClickListener implements android.view.View.OnClickListener{
        private cn.melberix.android.kids.lite.module.login.viewmodel.LoginMainModel value;
        /**
         * Same null rule as the other listeners: the caller receives null when there is no model.
         */
        public AccountLoginClickListener setModel(cn.melberix.android.kids.lite.module.login.viewmodel.LoginMainModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        @SensorsDataInstrumented
        public void onClick(android.view.View arg0) {
            // Calls onAccountLoginClick; the binding attaches this listener to logoView.
            this.value.onAccountLoginClick(arg0); 
           com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
        }
    }
    public static class WechatPopLoginClickListener implements android.view.View.OnClickListener{
        private cn.melberix.android.kids.lite.module.login.viewmodel.LoginMainModel value;
        /**
         * Updates the cached instance in place; the same object keeps being attached to wxView.
         */
        public WechatPopLoginClickListener setModel(cn.melberix.android.kids.lite.module.login.viewmodel.LoginMainModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        @SensorsDataInstrumented
        public void onClick(android.view.View arg0) {
            // Calls wechatPopLogin; wxView is the view this listener goes to.
            this.value.wechatPopLogin(arg0); 
           com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
        }
    }
    public static class WechatLoginClickListener implements android.view.View.OnClickListener{
        private cn.melberix.android.kids.lite.module.login.viewmodel.LoginMainModel value;
        /**
         * Returns null for a null model, matching the other listener classes.
         */
        public WechatLoginClickListener setModel(cn.melberix.android.kids.lite.module.login.viewmodel.LoginMainModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        @SensorsDataInstrumented
        public void onClick(android.view.View arg0) {
            // Calls wechatLogin; the binding attaches this listener to agreementView.
            this.value.wechatLogin(arg0); 
           com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
        }
    }
    public static class BackClickListener implements android.view.View.OnClickListener{
        private cn.melberix.android.kids.lite.module.login.viewmodel.LoginMainModel value;
        /**
         * Null in, null out; otherwise the same instance is returned.
         */
        public BackClickListener setModel(cn.melberix.android.kids.lite.module.login.viewmodel.LoginMainModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        @SensorsDataInstrumented
        public void onClick(android.view.View arg0) {
            // Calls onBackClick for a tap on imageView, then reports the click.
            this.value.onBackClick(arg0); 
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
