/*
 * Binds an account-management screen to an AccountManagerVM: texts for the user id, account,
 * account name, password state, bound phone and WeChat status, plus click handlers and a toolbar
 * back action. Six observables are watched: five fields of the view model and the view model
 * itself, each owning one bit of mDirtyFlags from 0x1 to 0x20, while 0x40 marks a full
 * invalidation. setViewModel or any observed change sets bits and requests a rebind.
 * executeBindings then takes and clears the bits under the lock, re-reads only the values whose
 * masks hit, re-registers the fields it read, and writes only to the views those masks cover.
 */
package cn.melberix.android.kids.lite.databinding;

import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import cn.melberix.android.kids.b2c.R;
import cn.melberix.android.kids.lite.module.accountManager.viewmodel.AccountManagerVM;
import cn.melberix.android.kids.lite.views.SimpleToolbar;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class FragmentAccountMgrBindingImpl extends FragmentAccountMgrBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots 0 to 13 belong to the views tagged in the layout, whose tags the constructor
        // clears; these views, which only need a reference, take 14 to 27, hence 28 slots.
        sViewsWithIds.put(R.id.nest_scrollview, 14);
        sViewsWithIds.put(R.id.constraint_parent, 15);
        sViewsWithIds.put(R.id.setting_account_entry, 16);
        sViewsWithIds.put(R.id.barrier, 17);
        sViewsWithIds.put(R.id.account_info_entry, 18);
        sViewsWithIds.put(R.id.bind_phone_entry, 19);
        sViewsWithIds.put(R.id.tv_bind_phone_name, 20);
        sViewsWithIds.put(R.id.iv_enter_modify_phone, 21);
        sViewsWithIds.put(R.id.tv_bind_wx_name, 22);
        sViewsWithIds.put(R.id.tv_tips, 23);
        sViewsWithIds.put(R.id.tv_account_name, 24);
        sViewsWithIds.put(R.id.setting_pwd_entry, 25);
        sViewsWithIds.put(R.id.modify_password_entry, 26);
        sViewsWithIds.put(R.id.load_view, 27);
    }
    /**
     * Listener objects are created once and reused across passes; each pass only points them at
     * the current view model.
     */
    @Nullable
    private PasswordClickListener mPasswordClickListener;
    @Nullable
    private WechatClickListener mWechatClickListener;
    @Nullable
    private PhoneClickListener mPhoneClickListener;

    public FragmentAccountMgrBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 28, sIncludes, sViewsWithIds));
    }
    private FragmentAccountMgrBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 6 reserves one observable slot per watched object, matching the localFieldId cases 0 to
        // 5 in onFieldChange.
        super(bindingComponent, root, 6
            , (cn.melberix.android.kids.lite.views.SimpleToolbar) bindings[13]
            , (androidx.constraintlayout.widget.Barrier) bindings[17]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[15]
            , (android.widget.FrameLayout) bindings[0]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.ImageView) bindings[21]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[26]
            , (android.widget.LinearLayout) bindings[6]
            , (cn.melberix.android.kids.lite.views.LoadView) bindings[27]
            , (androidx.core.widget.NestedScrollView) bindings[14]
            , (cn.melberix.android.kids.lite.componentbase.view.FontTextView) bindings[9]
            , (cn.melberix.android.kids.lite.componentbase.view.FontTextView) bindings[1]
            , (cn.melberix.android.kids.lite.componentbase.view.FontTextView) bindings[18]
            , (cn.melberix.android.kids.lite.componentbase.view.FontTextView) bindings[24]
            , (cn.melberix.android.kids.lite.componentbase.view.FontTextView) bindings[2]
            , (cn.melberix.android.kids.lite.componentbase.view.FontTextView) bindings[20]
            , (cn.melberix.android.kids.lite.componentbase.view.FontTextView) bindings[4]
            , (cn.melberix.android.kids.lite.componentbase.view.FontTextView) bindings[22]
            , (cn.melberix.android.kids.lite.componentbase.view.FontTextView) bindings[7]
            , (cn.melberix.android.kids.lite.componentbase.view.FontTextView) bindings[12]
            , (cn.melberix.android.kids.lite.componentbase.view.FontTextView) bindings[25]
            , (cn.melberix.android.kids.lite.componentbase.view.FontTextView) bindings[23]
            , (android.view.View) bindings[8]
            , (android.view.View) bindings[19]
            , (android.view.View) bindings[3]
            , (android.view.View) bindings[11]
            , (android.view.View) bindings[16]
            );
        // Clears the tags the layout used to mark bound views, so they carry no leftover tag once
        // mapped.
        this.toolbar.setTag(null);
        this.rootLayout.setTag(null);
        this.ivEnterAccountId.setTag(null);
        this.ivPasswordArrow.setTag(null);
        this.llWechat.setTag(null);
        this.tvAccountIdValue.setTag(null);
        this.tvUserId.setTag(null);
        this.tvPassword.setTag(null);
        this.tvBindPhone.setTag(null);
        this.tvAccountNameValue.setTag(null);
        this.tvWechatBound.setTag(null);
        this.viewAccountIdBg.setTag(null);
        this.viewPasswordBg.setTag(null);
        this.viewPhoneBg.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x40 lies outside every per-field bit yet inside every mask executeBindings
                // checks, so it forces every view to be refreshed.
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from construction until a pass clears the flags, since mDirtyFlags starts with
            // every bit set.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 11 is the id this binding uses for the view model variable; any other id returns false
        // so callers know it was not taken.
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
        // Slot 5 now observes the new view model, dropping the listener on the previous one,
        // before the field is replaced.
        updateRegistration(5, ViewModel);
        this.viewModel = ViewModel;
        synchronized(this) {
            // Bit 0x20 makes the next pass re-read every value derived from the view model,
            // including all five fields, because each field mask also contains 0x20.
            mDirtyFlags |= 0x20L;
        }
        // Notifies observers of this binding that the viewModel property (id 11) changed.
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration: 0 getPasswordSet, 1 getAddress, 2
        // getWechatBindText, 3 getAccount, 4 getBoundPhone, 5 the view model itself.
        switch (localFieldId) {
            case 0 :
                return onChangePasswordField((androidx.databinding.ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeAccountNameField((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeWechatBoundFlag((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeAccountIdField((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeBindPhoneField((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 5 :
                return onChangeViewModel((cn.melberix.android.kids.lite.module.accountManager.viewmodel.AccountManagerVM) object, fieldId);
        }
        return false;
    }
    private boolean onChangePasswordField(androidx.databinding.ObservableBoolean PasswordField, int fieldId) {
        // fieldId 0 means the whole observable changed; other property ids are ignored and return
        // false, so no rebind is requested.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeAccountNameField(androidx.databinding.ObservableField<java.lang.String> AccountNameField, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeWechatBoundFlag(androidx.databinding.ObservableField<java.lang.String> WechatBoundFlag, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeAccountIdField(androidx.databinding.ObservableField<java.lang.String> AccountIdField, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeBindPhoneField(androidx.databinding.ObservableField<java.lang.String> BindPhoneField, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModel(cn.melberix.android.kids.lite.module.accountManager.viewmodel.AccountManagerVM ViewModel, int fieldId) {
        // Any whole-object change on the view model marks 0x20, so all of its values are re-read
        // on the next pass.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            // Taking and clearing the flags under the lock means a change arriving mid-pass sets
            // fresh bits for another pass instead of being lost. Example: only the account field
            // changed, so dirtyFlags is 0x8. It passes 0x7f and 0x68 but not 0x60, so only the
            // account arrow, text and background are touched and the listeners stay as they were.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        AccountManagerVM viewModel = this.viewModel;
        PhoneClickListener phoneClickListener;
        Function1<View, Unit> toolbarClick;
        PasswordClickListener passwordClickListener;
        WechatClickListener wechatClickListener;
        String passwordText;
        String accountNameText;
        String wechatBoundText;
        String accountIdText;
        int accountIdArrowVisibility;
        String bindPhoneText;
        boolean bindPhoneNull;
        boolean accountIdEmpty;
        String userIdText;
        boolean passwordEmpty;

        // 0x7f covers the six watched bits plus the full invalidation; when none is set, every
        // value falls to the defaults in the else branch.
        if ((dirtyFlags & 0x7fL) != 0) {
            // Listeners, the close action and the user id depend only on the view model reference,
            // so they refresh only on 0x20 or 0x40.
            if ((dirtyFlags & 0x60L) != 0) {
                long userId;
                if (viewModel != null) {
                    if (mPhoneClickListener == null) {
                        mPhoneClickListener = new PhoneClickListener();
                    }
                    phoneClickListener = mPhoneClickListener.setValue(viewModel);
                    toolbarClick = viewModel.getCloseAction();
                    if (mPasswordClickListener == null) {
                        mPasswordClickListener = new PasswordClickListener();
                    }
                    passwordClickListener = mPasswordClickListener.setValue(viewModel);
                    if (mWechatClickListener == null) {
                        mWechatClickListener = new WechatClickListener();
                    }
                    wechatClickListener = mWechatClickListener.setValue(viewModel);
                    userId = viewModel.getUserId();
                } else {
                    // With no view model the user id shows as "0" and every listener is cleared.
                    userId = 0L;
                    phoneClickListener = null;
                    toolbarClick = null;
                    passwordClickListener = null;
                    wechatClickListener = null;
                }
                // String.valueOf turns the long id into text, for example 42 into "42".
                userIdText = String.valueOf(userId);
            } else {
                phoneClickListener = null;
                toolbarClick = null;
                passwordClickListener = null;
                wechatClickListener = null;
                userIdText = null;
            }
            if ((dirtyFlags & 0x61L) != 0) {
                // Registering each field as it is read keeps slot 0 pointed at the current view
                // model's field; a null clears the slot.
                ObservableBoolean passwordField = viewModel != null ? viewModel.getPasswordSet() : null;
                updateRegistration(0, passwordField);
                // Shows the already_set string only when the flag exists and is true; otherwise
                // the text stays null and is replaced by empty_value further down.
                passwordText = passwordField != null && passwordField.get() ? tvPassword.getResources().getString(R.string.already_set) : null;
                passwordEmpty = TextUtils.isEmpty(passwordText);
                dirtyFlags |= passwordEmpty ? 0x400L : 0x200L;
            } else {
                passwordText = null;
                passwordEmpty = false;
            }
            if ((dirtyFlags & 0x62L) != 0) {
                ObservableField<String> accountNameField = viewModel != null ? viewModel.getAddress() : null;
                updateRegistration(1, accountNameField);
                accountNameText = accountNameField != null ? accountNameField.get() : null;
            } else {
                accountNameText = null;
            }
            if ((dirtyFlags & 0x64L) != 0) {
                ObservableField<String> wechatBoundFlag = viewModel != null ? viewModel.getWechatBindText() : null;
                updateRegistration(2, wechatBoundFlag);
                wechatBoundText = wechatBoundFlag != null ? wechatBoundFlag.get() : null;
            } else {
                wechatBoundText = null;
            }
            if ((dirtyFlags & 0x68L) != 0) {
                ObservableField<String> accountIdField = viewModel != null ? viewModel.getAccount() : null;
                updateRegistration(3, accountIdField);
                accountIdText = accountIdField != null ? accountIdField.get() : null;
                accountIdEmpty = TextUtils.isEmpty(accountIdText);
                dirtyFlags |= accountIdEmpty ? 0x100L : 0x80L;
                // An empty or null account shows the arrow and, further down, makes its background
                // clickable; a non-empty one hides the arrow and turns clickability off. Example:
                // "" gives VISIBLE and true, "abc" gives GONE and false.
                accountIdArrowVisibility = accountIdEmpty ? View.VISIBLE : View.GONE;
            } else {
                accountIdText = null;
                accountIdArrowVisibility = View.VISIBLE;
                accountIdEmpty = false;
            }
            if ((dirtyFlags & 0x70L) != 0) {
                ObservableField<String> bindPhoneField = viewModel != null ? viewModel.getBoundPhone() : null;
                updateRegistration(4, bindPhoneField);
                bindPhoneText = bindPhoneField != null ? bindPhoneField.get() : null;
                bindPhoneNull = bindPhoneText == null;
                dirtyFlags |= bindPhoneNull ? 0x1000L : 0x800L;
            } else {
                bindPhoneText = null;
                bindPhoneNull = false;
            }
        } else {
            bindPhoneText = null;
            userIdText = null;
            phoneClickListener = null;
            toolbarClick = null;
            wechatBoundText = null;
            passwordClickListener = null;
            wechatClickListener = null;
            accountNameText = null;
            accountIdText = null;
            passwordText = null;
            accountIdEmpty = false;
            accountIdArrowVisibility = View.VISIBLE;
            passwordEmpty = false;
            bindPhoneNull = false;
        }

        // Turns an unset or unknown password state into the empty_value string instead of null.
        if ((dirtyFlags & 0x61L) != 0) {
            if (passwordEmpty) {
                passwordText = tvPassword.getResources().getString(R.string.empty_value);
            }
        } else {
            // Outside the password masks the text is never written, so null here has no effect.
            passwordText = null;
        }
        // Null phone text becomes empty_value; an empty string passes through unchanged, since
        // only null is tested.
        String bindPhoneDisplay = (dirtyFlags & 0x70L) != 0
                ? (bindPhoneNull ? tvBindPhone.getResources().getString(R.string.empty_value) : bindPhoneText)
                : null;

        // Each view group is written only when its mask hits, so unrelated views keep their
        // current state.
        if ((dirtyFlags & 0x60L) != 0) {
            // Hands the close action from getCloseAction to SimpleToolbar.whenBackClick for the
            // toolbar; it is null when there is no view model.
            SimpleToolbar.whenBackClick(this.toolbar, toolbarClick);
            // The password arrow and its background share one listener, so a tap on either reaches
            // the same view model method.
            this.ivPasswordArrow.setOnClickListener(passwordClickListener);
            this.llWechat.setOnClickListener(wechatClickListener);
            TextViewBindingAdapter.setText(this.tvUserId, userIdText);
            this.viewPasswordBg.setOnClickListener(passwordClickListener);
        }
        if ((dirtyFlags & 0x68L) != 0) {
            this.ivEnterAccountId.setVisibility(accountIdArrowVisibility);
            TextViewBindingAdapter.setText(this.tvAccountIdValue, accountIdText);
            // Clickability follows emptiness, matching the arrow visibility set just above.
            this.viewAccountIdBg.setClickable(accountIdEmpty);
        }
        if ((dirtyFlags & 0x61L) != 0) {
            TextViewBindingAdapter.setText(this.tvPassword, passwordText);
        }
        if ((dirtyFlags & 0x70L) != 0) {
            TextViewBindingAdapter.setText(this.tvBindPhone, bindPhoneDisplay);
        }
        if ((dirtyFlags & 0x62L) != 0) {
            TextViewBindingAdapter.setText(this.tvAccountNameValue, accountNameText);
        }
        if ((dirtyFlags & 0x64L) != 0) {
            TextViewBindingAdapter.setText(this.tvWechatBound, wechatBoundText);
        }
    }
    // Listener Stub Implementations
    public static class PhoneClickListener implements android.view.View.OnClickListener{
        private cn.melberix.android.kids.lite.module.accountManager.viewmodel.AccountManagerVM value;
        /**
         * Returns null for a null view model, so the view gets no listener instead of one whose
         * onClick would have nothing to call.
         */
        public PhoneClickListener setValue(cn.melberix.android.kids.lite.module.accountManager.viewmodel.AccountManagerVM value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        @SensorsDataInstrumented
        public void onClick(View arg0) {
            // Forwards the tap to onAccountClick first, then reports it to
            // SensorsDataAutoTrackHelper for click analytics.
            this.value.onAccountClick(arg0); 
            SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
        }
    }
    public static class PasswordClickListener implements android.view.View.OnClickListener{
        private cn.melberix.android.kids.lite.module.accountManager.viewmodel.AccountManagerVM value;
        public PasswordClickListener setValue(cn.melberix.android.kids.lite.module.accountManager.viewmodel.AccountManagerVM value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        @SensorsDataInstrumented
        public void onClick(View arg0) {
            // Same order: the view model's onAccountClick, then the analytics report.
            this.value.onAccountClick(arg0); 
            SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
        }
    }
    public static class WechatClickListener implements android.view.View.OnClickListener{
        private cn.melberix.android.kids.lite.module.accountManager.viewmodel.AccountManagerVM value;
        public WechatClickListener setValue(cn.melberix.android.kids.lite.module.accountManager.viewmodel.AccountManagerVM value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        @SensorsDataInstrumented
        public void onClick(View arg0) {
            // Runs the view model's onWechatClick before the analytics report.
            this.value.onWechatClick(arg0); 
            SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
