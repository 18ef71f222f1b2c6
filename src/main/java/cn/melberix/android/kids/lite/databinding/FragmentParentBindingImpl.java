/*
 * Binds a layout to a ParentViewModel. It shows the nickname and a user-number line, loads the
 * avatar through ImageLoader2.loadCircleImage, switches the login entry and the slot-9 row on
 * login state, and wires nine clickable views to view-model methods. setViewModel and the four
 * ObservableField callbacks only set bits in mDirtyFlags and ask for a rebind. executeBindings
 * later takes those bits, re-reads just the affected fields, re-registers their observers and
 * pushes the values to the views. Bits 0x1 to 0x8 stand for nickname, userInfo, avatarUrl and
 * loginState, 0x10 for the view model and 0x20 for invalidateAll.
 */
package cn.melberix.android.kids.lite.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import cn.melberix.android.account.bean.UserInfoVO;
import cn.melberix.android.kids.b2c.R;
import cn.melberix.android.kids.lite.componentbase.view.FontTextView;
import cn.melberix.android.kids.lite.module.main.viewmodel.ParentViewModel;
import cn.melberix.android.kids.lite.utils.ImageLoader2;
import cn.melberix.android.kids.lite.views.LoadView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class FragmentParentBindingImpl extends FragmentParentBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Views reached by id only fill slots 13 to 21 of the 22-slot array. Slots 0 to 12 hold
        // views carrying binding tags, which the constructor either hands to the parent or keeps
        // locally.
        sViewsWithIds.put(R.id.content_layout, 13);
        sViewsWithIds.put(R.id.icon_account, 14);
        sViewsWithIds.put(R.id.icon_order, 15);
        sViewsWithIds.put(R.id.icon_qa, 16);
        sViewsWithIds.put(R.id.icon_report, 17);
        sViewsWithIds.put(R.id.icon_setting, 18);
        sViewsWithIds.put(R.id.bg_title, 19);
        sViewsWithIds.put(R.id.header_view, 20);
        sViewsWithIds.put(R.id.load_view, 21);
    }
    // views
    @NonNull
    private final ScrollView mboundView0;
    /**
     * Clickable view in slot 7 whose click goes to goAchievement; the parent class has no named
     * field for it.
     */
    @NonNull
    private final ImageView mboundView7;
    /**
     * Row in slot 9 whose click goes to goBabyDetail and whose visibility follows the login state.
     */
    @NonNull
    private final LinearLayout mboundView9;
    // listeners
    private AchievementClickListenerImpl mViewModelAchievementAndroidViewViewOnClickListener;
    private BabyDetailClickListenerImpl mViewModelBabyDetailAndroidViewViewOnClickListener;
    private ReportClickListenerImpl mViewModelReportAndroidViewViewOnClickListener;
    private OrderActivityClickListenerImpl mViewModelOrderActivityAndroidViewViewOnClickListener;
    private ShareBannerClickListenerImpl mViewModelShareBannerAndroidViewViewOnClickListener;
    private FaqClickListenerImpl mViewModelFaqAndroidViewViewOnClickListener;
    private LoginClickListenerImpl mViewModelLoginAndroidViewViewOnClickListener;
    private AccountManagerClickListenerImpl mViewModelAccountManagerAndroidViewViewOnClickListener;
    private SettingClickListenerImpl mViewModelSettingAndroidViewViewOnClickListener;

    public FragmentParentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // There are 22 slots because the highest index used below is 21.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds));
    }
    private FragmentParentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 4 is the number of observable fields this binding can register, matching
        // localFieldId 0 to 3 in onFieldChange.
        super(bindingComponent, root, 4
            , (View) bindings[19]
            , (ConstraintLayout) bindings[13]
            , (ImageView) bindings[14]
            , (ImageView) bindings[15]
            , (ImageView) bindings[16]
            , (ImageView) bindings[17]
            , (ImageView) bindings[18]
            , (ImageView) bindings[8]
            , (ImageView) bindings[20]
            , (ConstraintLayout) bindings[2]
            , (ConstraintLayout) bindings[3]
            , (ConstraintLayout) bindings[4]
            , (ConstraintLayout) bindings[5]
            , (ConstraintLayout) bindings[6]
            , (LoadView) bindings[21]
            , (FontTextView) bindings[12]
            , (FontTextView) bindings[10]
            , (FontTextView) bindings[11]
            , (View) bindings[1]
            );
        // Tagged views get their tags cleared once mapBindings has located them.
        this.avatarImage.setTag(null);
        this.accountManagerLayout.setTag(null);
        this.orderLayout.setTag(null);
        this.faqLayout.setTag(null);
        this.reportLayout.setTag(null);
        this.settingLayout.setTag(null);
        this.mboundView0 = (ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView7 = (ImageView) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView9 = (LinearLayout) bindings[9];
        this.mboundView9.setTag(null);
        this.loginText.setTag(null);
        this.nicknameText.setTag(null);
        this.userNumText.setTag(null);
        this.shareBannerView.setTag(null);
        setRootTag(root);
        // Schedules the first full bind; until executeBindings runs, the views keep what the
        // layout gave them.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x20 is the invalidate-all bit and replaces the all-ones start value. Every mask
                // in executeBindings (0x3f, 0x30, 0x31, 0x32, 0x34, 0x38) includes it, so every
                // group recomputes.
                mDirtyFlags = 0x20L;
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
        // Only variable id 12 is accepted and routed to setViewModel. Any other id returns false,
        // so the caller can tell the layout has no such variable.
        if (12 == variableId) {
            setViewModel((ParentViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable ParentViewModel viewModel) {
        // The view model itself is not registered as an observable; only its four fields are,
        // inside executeBindings. Bit 0x10 lies in every group mask, so a new view model, or null,
        // re-reads all fields and rebinds all listeners.
        this.viewModel = viewModel;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        // Notifies observers of this binding that property 12 changed, before the rebind is
        // scheduled.
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Each localFieldId is the slot given to updateRegistration in executeBindings: 0
        // nickname, 1 userInfo, 2 avatarUrl, 3 loginState. Any other id is ignored.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelNickname((ObservableField<String>) object, fieldId);
            case 1 :
                return onChangeViewModelUserInfo((ObservableField<UserInfoVO>) object, fieldId);
            case 2 :
                return onChangeViewModelAvatarUrl((ObservableField<String>) object, fieldId);
            case 3 :
                return onChangeViewModelLoginState((ObservableField<Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelNickname(ObservableField<String> ViewModelNickname, int fieldId) {
        // Field id 0 is the whole-value change an ObservableField reports from set. Other ids
        // leave the flags alone and return false, so no rebind is requested.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelUserInfo(ObservableField<UserInfoVO> ViewModelUserInfo, int fieldId) {
        // Follows the nickname handler but sets bit 0x2, so the user-number text is rebuilt.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelAvatarUrl(ObservableField<String> ViewModelAvatarUrl, int fieldId) {
        // Sets 0x4, which only the avatar group reads.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelLoginState(ObservableField<Boolean> ViewModelLoginState, int fieldId) {
        // Sets 0x8, which drives both visibility values.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Flags are copied and cleared under the lock. Any change arriving during the rebind then
        // sets fresh bits and triggers another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ParentViewModel viewModel = this.viewModel;
        // These defaults apply when the view model or a field is null: listeners and texts stay
        // null.
        AchievementClickListenerImpl achievementListener = null;
        BabyDetailClickListenerImpl babyDetailListener = null;
        ReportClickListenerImpl reportListener = null;
        OrderActivityClickListenerImpl orderListener = null;
        ShareBannerClickListenerImpl shareBannerListener = null;
        FaqClickListenerImpl faqListener = null;
        LoginClickListenerImpl loginListener = null;
        AccountManagerClickListenerImpl accountManagerListener = null;
        SettingClickListenerImpl settingListener = null;
        String nickname = null;
        String userNum = null;
        String avatarUrl = null;
        int babyInfoVisibility = 0;
        int loginVisibility = 0;

        // 0x3f covers bits 0x1 to 0x20, so this outer test passes whenever anything at all is
        // dirty.
        if ((dirtyFlags & 0x3fL) != 0) {
            // The listener bits are 0x10 and 0x20 only, so field changes never rebuild listeners.
            // With a null view model this block is skipped and every listener local stays null,
            // which detaches the click handlers below.
            if ((dirtyFlags & 0x30L) != 0 && viewModel != null) {
                if (mViewModelAchievementAndroidViewViewOnClickListener == null) {
                    mViewModelAchievementAndroidViewViewOnClickListener = new AchievementClickListenerImpl();
                }
                // For a non-null view model, setValue returns the same instance, so the field and
                // the local hold one object.
                achievementListener = mViewModelAchievementAndroidViewViewOnClickListener.setValue(viewModel);
                if (mViewModelBabyDetailAndroidViewViewOnClickListener == null) {
                    mViewModelBabyDetailAndroidViewViewOnClickListener = new BabyDetailClickListenerImpl();
                }
                babyDetailListener = mViewModelBabyDetailAndroidViewViewOnClickListener.setValue(viewModel);
                if (mViewModelReportAndroidViewViewOnClickListener == null) {
                    mViewModelReportAndroidViewViewOnClickListener = new ReportClickListenerImpl();
                }
                reportListener = mViewModelReportAndroidViewViewOnClickListener.setValue(viewModel);
                if (mViewModelOrderActivityAndroidViewViewOnClickListener == null) {
                    mViewModelOrderActivityAndroidViewViewOnClickListener = new OrderActivityClickListenerImpl();
                }
                orderListener = mViewModelOrderActivityAndroidViewViewOnClickListener.setValue(viewModel);
                if (mViewModelShareBannerAndroidViewViewOnClickListener == null) {
                    mViewModelShareBannerAndroidViewViewOnClickListener = new ShareBannerClickListenerImpl();
                }
                shareBannerListener = mViewModelShareBannerAndroidViewViewOnClickListener.setValue(viewModel);
                if (mViewModelFaqAndroidViewViewOnClickListener == null) {
                    mViewModelFaqAndroidViewViewOnClickListener = new FaqClickListenerImpl();
                }
                faqListener = mViewModelFaqAndroidViewViewOnClickListener.setValue(viewModel);
                if (mViewModelLoginAndroidViewViewOnClickListener == null) {
                    mViewModelLoginAndroidViewViewOnClickListener = new LoginClickListenerImpl();
                }
                loginListener = mViewModelLoginAndroidViewViewOnClickListener.setValue(viewModel);
                if (mViewModelAccountManagerAndroidViewViewOnClickListener == null) {
                    mViewModelAccountManagerAndroidViewViewOnClickListener = new AccountManagerClickListenerImpl();
                }
                accountManagerListener = mViewModelAccountManagerAndroidViewViewOnClickListener.setValue(viewModel);
                if (mViewModelSettingAndroidViewViewOnClickListener == null) {
                    mViewModelSettingAndroidViewViewOnClickListener = new SettingClickListenerImpl();
                }
                settingListener = mViewModelSettingAndroidViewViewOnClickListener.setValue(viewModel);
            }
            // Runs when the nickname, the view model or everything changed. With a null view
            // model, null is registered in slot 0, which drops any earlier observer, and the text
            // becomes null.
            if ((dirtyFlags & 0x31L) != 0) {
                ObservableField<String> viewModelNickname = null;
                if (viewModel != null) {
                    viewModelNickname = viewModel.getNickname();
                }
                updateRegistration(0, viewModelNickname);
                if (viewModelNickname != null) {
                    nickname = viewModelNickname.get();
                }
            }
            if ((dirtyFlags & 0x32L) != 0) {
                ObservableField<UserInfoVO> viewModelUserInfo = null;
                if (viewModel != null) {
                    viewModelUserInfo = viewModel.getUserInfo();
                }
                updateRegistration(1, viewModelUserInfo);
                UserInfoVO userInfo = null;
                if (viewModelUserInfo != null) {
                    userInfo = viewModelUserInfo.get();
                }
                // The id is held as a boxed Long. When userInfo is null, string concatenation
                // appends the text null after the user_num string. An id of 42 gives the user_num
                // string followed by 42.
                Long viewModelUserInfoId = userInfo != null ? userInfo.getId() : null;
                userNum = this.userNumText.getResources().getString(R.string.user_num) + viewModelUserInfoId;
            }
            if ((dirtyFlags & 0x34L) != 0) {
                ObservableField<String> viewModelAvatarUrl = null;
                if (viewModel != null) {
                    viewModelAvatarUrl = viewModel.getAvatarUrl();
                }
                // Registering slot 2 here means a later set on the avatar field comes back through
                // onFieldChange case 2 and bit 0x4.
                updateRegistration(2, viewModelAvatarUrl);
                if (viewModelAvatarUrl != null) {
                    avatarUrl = viewModelAvatarUrl.get();
                }
            }
            if ((dirtyFlags & 0x38L) != 0) {
                ObservableField<Boolean> viewModelLoginState = null;
                if (viewModel != null) {
                    viewModelLoginState = viewModel.getLoginState();
                }
                updateRegistration(3, viewModelLoginState);
                // safeUnbox turns a missing field or a null Boolean into false. An absent login
                // state therefore shows as logged out: login text visible, slot-9 row gone.
                boolean loggedIn = ViewDataBinding.safeUnbox(viewModelLoginState != null ? viewModelLoginState.get() : null);
                if ((dirtyFlags & 0x38L) != 0) {
                    if (loggedIn) {
                            dirtyFlags |= 0x80L;
                            dirtyFlags |= 0x200L;
                    }
                    else {
                            dirtyFlags |= 0x40L;
                            dirtyFlags |= 0x100L;
                    }
                }
                // the login entry is hidden once logged in, the baby info only shown then
                loginVisibility = loggedIn ? View.GONE : View.VISIBLE;
                babyInfoVisibility = loggedIn ? View.VISIBLE : View.GONE;
            }
        }
        // The avatar is loaded only on an avatar, view-model or full invalidation. A null URL is
        // passed on as is, with photo_default, the transparent color, 1.0 and the dp_33 dimension
        // as the remaining arguments.
        if ((dirtyFlags & 0x34L) != 0) {
            ImageLoader2.loadCircleImage(this.avatarImage, avatarUrl, true, AppCompatResources.getDrawable(this.avatarImage.getContext(), R.drawable.photo_default), ViewDataBinding.getColorFromResource(this.avatarImage, R.color.transparent), 1.0F, this.avatarImage.getResources().getDimension(R.dimen.dp_33));
        }
        // A null listener here removes any handler set by an earlier pass.
        if ((dirtyFlags & 0x30L) != 0) {
            this.accountManagerLayout.setOnClickListener(accountManagerListener);
            this.orderLayout.setOnClickListener(orderListener);
            this.faqLayout.setOnClickListener(faqListener);
            this.reportLayout.setOnClickListener(reportListener);
            this.settingLayout.setOnClickListener(settingListener);
            this.mboundView7.setOnClickListener(achievementListener);
            this.mboundView9.setOnClickListener(babyDetailListener);
            this.loginText.setOnClickListener(loginListener);
            this.shareBannerView.setOnClickListener(shareBannerListener);
        }
        // Visibility is written only when login state, the view model or everything changed, so
        // both values were computed in this same pass.
        if ((dirtyFlags & 0x38L) != 0) {
            this.mboundView9.setVisibility(babyInfoVisibility);
            this.loginText.setVisibility(loginVisibility);
        }
        if ((dirtyFlags & 0x31L) != 0) {
            // TextViewBindingAdapter.setText skips the call when the text is unchanged, avoiding
            // needless layout work.
            TextViewBindingAdapter.setText(this.nicknameText, nickname);
        }
        if ((dirtyFlags & 0x32L) != 0) {
            TextViewBindingAdapter.setText(this.userNumText, userNum);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    /**
     * Forwards clicks to goAchievement on the held view model. onClick assumes value is non-null,
     * which holds because executeBindings only calls setValue and attaches the result inside its
     * non-null view-model branch.
     */
    public static class AchievementClickListenerImpl implements View.OnClickListener {
        private ParentViewModel value;

        public AchievementClickListenerImpl setValue(ParentViewModel value) {
            this.value = value;
            // Returning null for a null view model lets the result go straight to
            // setOnClickListener to clear the handler.
            return value == null ? null : this;
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View view) {
            this.value.goAchievement(view);
            // Tracking runs after the view-model call, so an exception thrown there skips it.
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    }

    /**
     * Built like the achievement listener but calls goBabyDetail; attached to the slot-9 row.
     */
    public static class BabyDetailClickListenerImpl implements View.OnClickListener {
        private ParentViewModel value;

        public BabyDetailClickListenerImpl setValue(ParentViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View view) {
            this.value.goBabyDetail(view);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    }

    /**
     * Calls goReport; attached to reportLayout.
     */
    public static class ReportClickListenerImpl implements View.OnClickListener {
        private ParentViewModel value;

        public ReportClickListenerImpl setValue(ParentViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View view) {
            this.value.goReport(view);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    }

    /**
     * Calls goOrderActivity; attached to orderLayout.
     */
    public static class OrderActivityClickListenerImpl implements View.OnClickListener {
        private ParentViewModel value;

        public OrderActivityClickListenerImpl setValue(ParentViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View view) {
            this.value.goOrderActivity(view);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    }

    /**
     * Calls goShareBanner; attached to shareBannerView.
     */
    public static class ShareBannerClickListenerImpl implements View.OnClickListener {
        private ParentViewModel value;

        public ShareBannerClickListenerImpl setValue(ParentViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View view) {
            this.value.goShareBanner(view);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    }

    /**
     * Calls goFAQ; attached to faqLayout.
     */
    public static class FaqClickListenerImpl implements View.OnClickListener {
        private ParentViewModel value;

        public FaqClickListenerImpl setValue(ParentViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View view) {
            this.value.goFAQ(view);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    }

    /**
     * Calls goLogin; attached to loginText, which is hidden while logged in.
     */
    public static class LoginClickListenerImpl implements View.OnClickListener {
        private ParentViewModel value;

        public LoginClickListenerImpl setValue(ParentViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View view) {
            this.value.goLogin(view);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    }

    /**
     * Calls goAccountManager; attached to accountManagerLayout.
     */
    public static class AccountManagerClickListenerImpl implements View.OnClickListener {
        private ParentViewModel value;

        public AccountManagerClickListenerImpl setValue(ParentViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View view) {
            this.value.goAccountManager(view);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    }

    /**
     * Calls goSetting; attached to settingLayout.
     */
    public static class SettingClickListenerImpl implements View.OnClickListener {
        private ParentViewModel value;

        public SettingClickListenerImpl setValue(ParentViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View view) {
            this.value.goSetting(view);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    }
}
