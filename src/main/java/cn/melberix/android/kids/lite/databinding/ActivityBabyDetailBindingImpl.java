/*
 * Keeps the baby detail screen in step with a BabyDetailViewModel. The avatar follows the account
 * value, the gender options follow isMale, the birth date and nickname follow their fields, and
 * the submit button's enabled state follows isEditable. Each of those five ObservableFields gets
 * its own observed slot and dirty bit, with bit 0x1 for the view model itself and 0x40 for a full
 * refresh. Change callbacks only set bits. executeBindings later reads the bits, refetches just
 * the affected values, re-registers listeners on the field objects it finds and writes the results
 * to the views.
 */
package cn.melberix.android.kids.lite.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import cn.melberix.android.kids.b2c.R;

public class ActivityBabyDetailBindingImpl extends ActivityBabyDetailBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Only views that the binding pass never writes are looked up by id, in slots 8 to 18. The
        // seven bound views and the root take slots 0 to 7 and have their tags cleared in the
        // constructor.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.iv_header_cover, 8);
        sViewsWithIds.put(R.id.separate_line_one, 9);
        sViewsWithIds.put(R.id.nickname_bg, 10);
        sViewsWithIds.put(R.id.baby_nickname_title, 11);
        sViewsWithIds.put(R.id.img_edit, 12);
        sViewsWithIds.put(R.id.separate_line_two, 13);
        sViewsWithIds.put(R.id.baby_birth_bg, 14);
        sViewsWithIds.put(R.id.baby_birth_title, 15);
        sViewsWithIds.put(R.id.img_go_select_date, 16);
        sViewsWithIds.put(R.id.separate_line_three, 17);
        sViewsWithIds.put(R.id.title_bar, 18);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    public ActivityBabyDetailBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Nineteen slots cover the root at 0, the seven bound views at 1 to 7 and the eleven
        // id-mapped views at 8 to 18.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    private ActivityBabyDetailBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Six observed slots match the cases in onFieldChange: slot 0 for the view model, then
        // slots 1 to 5 for isEditable, account, userInfo, birthday and isMale. Array slots are
        // cast in the parent's parameter order; for example, bindings[6] becomes birthValue while
        // bindings[4] becomes nicknameEdit.
        super(bindingComponent, root, 6
            , (android.widget.ImageView) bindings[1]
            , (cn.melberix.android.kids.lite.componentbase.view.FontTextView) bindings[2]
            , (cn.melberix.android.kids.lite.componentbase.view.FontTextView) bindings[3]
            , (cn.melberix.android.kids.lite.componentbase.view.FontTextView) bindings[6]
            , (android.view.View) bindings[14]
            , (cn.melberix.android.kids.lite.componentbase.view.FontTextView) bindings[15]
            , (cn.melberix.android.kids.lite.views.FontEditText) bindings[4]
            , (cn.melberix.android.kids.lite.componentbase.view.FontTextView) bindings[5]
            , (cn.melberix.android.kids.lite.componentbase.view.FontTextView) bindings[11]
            , (cn.melberix.android.kids.lite.componentbase.view.FontTextView) bindings[7]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.ImageView) bindings[16]
            , (android.widget.ImageView) bindings[8]
            , (android.view.View) bindings[10]
            , (android.view.View) bindings[9]
            , (android.view.View) bindings[17]
            , (android.view.View) bindings[13]
            , (cn.melberix.android.kids.lite.views.SimpleToolbar) bindings[18]
            );
        this.avatarImage.setTag(null);
        this.maleOption.setTag(null);
        this.femaleOption.setTag(null);
        this.birthValue.setTag(null);
        this.nicknameEdit.setTag(null);
        this.nicknameView.setTag(null);
        this.submitButton.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Runs after all fields are assigned, so the first rebind sees every view; it replaces the
        // all-ones initial flags with the single refresh bit.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x40 is in every mask that executeBindings tests (0x43, 0x45, 0x49, 0x51, 0x61),
                // so a full refresh re-reads all five fields and rewrites every bound view.
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including one raised by a field callback that has not
            // been executed yet.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 12 is routed to setViewModel; setViewModel passes the same id to
        // notifyPropertyChanged.
        if (12 == variableId) {
            setViewModel((cn.melberix.android.kids.lite.module.parentcenter.viewmodel.BabyDetailViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable cn.melberix.android.kids.lite.module.parentcenter.viewmodel.BabyDetailViewModel ViewModel) {
        // Moves the listener in slot 0 from any previous view model to the new one before storing
        // it, so the old object no longer marks this binding dirty.
        updateRegistration(0, ViewModel);
        this.viewModel = ViewModel;
        synchronized(this) {
            // Bit 0x1 is in every mask, so swapping the view model refreshes all bound views. This
            // includes null, which blanks the texts and turns both flags to false.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot numbers match the updateRegistration calls: 0 in setViewModel and 1 to 5 in
        // executeBindings. Each handler turns an id-0 change into its own dirty bit.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((cn.melberix.android.kids.lite.module.parentcenter.viewmodel.BabyDetailViewModel) object, fieldId);
            case 1 :
                return onChangeViewModelIsEditable((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onChangeViewModelAccount((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeViewModelUserInfo((androidx.databinding.ObservableField<cn.melberix.android.account.bean.UserInfoVO>) object, fieldId);
            case 4 :
                return onChangeViewModelBirthday((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 5 :
                return onChangeViewModelIsMale((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(cn.melberix.android.kids.lite.module.parentcenter.viewmodel.BabyDetailViewModel ViewModel, int fieldId) {
        // Only a whole-object notification (id 0) dirties the view model bit; notifications for
        // single properties return false.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelIsEditable(androidx.databinding.ObservableField<java.lang.Boolean> ViewModelIsEditable, int fieldId) {
        // ObservableField notifies with id 0 when its value is set, so each set on isEditable
        // raises bit 0x2.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelAccount(androidx.databinding.ObservableField<java.lang.String> ViewModelAccount, int fieldId) {
        // Account follows the same pattern with bit 0x4, which brings the avatar load back.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelUserInfo(androidx.databinding.ObservableField<cn.melberix.android.account.bean.UserInfoVO> ViewModelUserInfo, int fieldId) {
        // Bit 0x8 for userInfo feeds both nickname views.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelBirthday(androidx.databinding.ObservableField<java.lang.String> ViewModelBirthday, int fieldId) {
        // Bit 0x10 for birthday updates only birthValue.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelIsMale(androidx.databinding.ObservableField<java.lang.Boolean> ViewModelIsMale, int fieldId) {
        // Bit 0x20 for isMale swaps the two option backgrounds.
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
        long dirtyFlags = 0;
        // Takes and clears the bits under the lock, then works on the local copy outside it. A
        // change that arrives mid-pass therefore sets a fresh bit for another pass and is not
        // lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.databinding.ObservableField<java.lang.Boolean> viewModelIsEditable = null;
        // Read once into a local, so the whole pass uses one view model even if setViewModel runs
        // in the meantime.
        cn.melberix.android.kids.lite.module.parentcenter.viewmodel.BabyDetailViewModel viewModel = this.viewModel;
        androidx.databinding.ObservableField<java.lang.String> viewModelBirthday = null;
        java.lang.Boolean viewModelIsEditableGet = null;
        android.graphics.drawable.Drawable maleOptionAndroidDrawableSelectorSelectedIndicatorFemaleOptionAndroidDrawableSelectorUnselectedIndicator = null;
        java.lang.String viewModelBirthdayGet = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelAccount = null;
        android.graphics.drawable.Drawable viewModelIsMaleFemaleOptionAndroidDrawableSelectorUnselectedIndicatorMaleOptionAndroidDrawableSelectorSelectedIndicator = null;
        java.lang.Boolean viewModelIsMaleGet = null;
        cn.melberix.android.account.bean.UserInfoVO viewModelUserInfoGet = null;
        androidx.databinding.ObservableField<cn.melberix.android.account.bean.UserInfoVO> viewModelUserInfo = null;
        boolean viewModelIsEditableLongUnboolean = false;
        java.lang.String viewModelUserInfoNickname = null;
        boolean viewModelIsMaleLongBooleanBooleanTrueLongFalseV = false;
        androidx.databinding.ObservableField<java.lang.Boolean> viewModelIsMale = null;
        java.lang.String viewModelAccountGet = null;

        // 0x7f covers bits 0x1 through 0x40; if none is set, there is nothing to fetch.
        if ((dirtyFlags & 0x7fL) != 0) {


            // 0x43 is refresh 0x40, isEditable 0x2 and view model 0x1 together; any of them
            // requires refetching isEditable.
            if ((dirtyFlags & 0x43L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.isEditable
                        viewModelIsEditable = viewModel.isEditable();
                    }
                    // Called even when the field is null, so slot 1 stops listening to any earlier
                    // field object.
                    updateRegistration(1, viewModelIsEditable);


                    if (viewModelIsEditable != null) {
                        // read viewModel.isEditable.get()
                        viewModelIsEditableGet = viewModelIsEditable.get();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.isEditable.get())
                    viewModelIsEditableLongUnboolean = androidx.databinding.ViewDataBinding.safeUnbox(viewModelIsEditableGet);
                if((dirtyFlags & 0x43L) != 0) {
                    if(viewModelIsEditableLongUnboolean) {
                            dirtyFlags |= 0x100L;
                    }
                    else {
                            dirtyFlags |= 0x80L;
                    }
                }
            }
            // 0x45 pairs the account bit 0x4 with 0x1 and 0x40; the account value is only needed
            // for the avatar.
            if ((dirtyFlags & 0x45L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.account
                        viewModelAccount = viewModel.getAccount();
                    }
                    updateRegistration(2, viewModelAccount);


                    if (viewModelAccount != null) {
                        // read viewModel.account.get()
                        viewModelAccountGet = viewModelAccount.get();
                    }
            }
            // 0x49 covers userInfo. The nickname is read from the object inside the field, and
            // only the field itself is registered, so changing the nickname without calling set on
            // userInfo raises no bit.
            if ((dirtyFlags & 0x49L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.userInfo
                        viewModelUserInfo = viewModel.getUserInfo();
                    }
                    updateRegistration(3, viewModelUserInfo);


                    if (viewModelUserInfo != null) {
                        // read viewModel.userInfo.get()
                        viewModelUserInfoGet = viewModelUserInfo.get();
                    }


                    // A null userInfo value leaves the nickname null, so setText receives null for
                    // both nickname views.
                    if (viewModelUserInfoGet != null) {
                        // read viewModel.userInfo.get().nickname
                        viewModelUserInfoNickname = viewModelUserInfoGet.getNickname();
                    }
            }
            // 0x51 covers birthday; a null field or a null value passes null text to birthValue.
            if ((dirtyFlags & 0x51L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.birthday
                        viewModelBirthday = viewModel.getBirthday();
                    }
                    updateRegistration(4, viewModelBirthday);


                    if (viewModelBirthday != null) {
                        // read viewModel.birthday.get()
                        viewModelBirthdayGet = viewModelBirthday.get();
                    }
            }
            // 0x61 covers isMale. Example: set(true) raises 0x20, and this block picks
            // selector_selected_indicator for maleOption and selector_unselected_indicator for
            // femaleOption; a null or false value gives the reverse.
            if ((dirtyFlags & 0x61L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.isMale
                        viewModelIsMale = viewModel.isMale();
                    }
                    // Registers slot 5 on the current isMale field, dropping any earlier one.
                    updateRegistration(5, viewModelIsMale);


                    if (viewModelIsMale != null) {
                        // read viewModel.isMale.get()
                        viewModelIsMaleGet = viewModelIsMale.get();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.isMale.get())
                    viewModelIsMaleLongBooleanBooleanTrueLongFalseV = androidx.databinding.ViewDataBinding.safeUnbox(viewModelIsMaleGet);
                if((dirtyFlags & 0x61L) != 0) {
                    if(viewModelIsMaleLongBooleanBooleanTrueLongFalseV) {
                            dirtyFlags |= 0x400L;
                            dirtyFlags |= 0x1000L;
                    }
                    else {
                            dirtyFlags |= 0x200L;
                            dirtyFlags |= 0x800L;
                    }
                }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.isMale.get())?(@drawable/selector_unselected_indicator):(@drawable/selector_selected_indicator)
                    viewModelIsMaleFemaleOptionAndroidDrawableSelectorUnselectedIndicatorMaleOptionAndroidDrawableSelectorSelectedIndicator = androidx.databinding.ViewDataBinding.safeUnbox(viewModelIsMaleGet)?(androidx.appcompat.content.res.AppCompatResources.getDrawable(femaleOption.getContext(), R.drawable.selector_unselected_indicator)):(androidx.appcompat.content.res.AppCompatResources.getDrawable(femaleOption.getContext(), R.drawable.selector_selected_indicator));


                    // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.isMale.get())?(@drawable/selector_selected_indicator):(@drawable/selector_unselected_indicator)
                    maleOptionAndroidDrawableSelectorSelectedIndicatorFemaleOptionAndroidDrawableSelectorUnselectedIndicator = androidx.databinding.ViewDataBinding.safeUnbox(viewModelIsMaleGet)?(androidx.appcompat.content.res.AppCompatResources.getDrawable(maleOption.getContext(), R.drawable.selector_selected_indicator)):(androidx.appcompat.content.res.AppCompatResources.getDrawable(maleOption.getContext(), R.drawable.selector_unselected_indicator));
            }
        }
        // Runs only for bits 0x4, 0x1 or 0x40, so birthday or nickname changes do not reload the
        // avatar. The account value goes to ImageLoader2.loadCircleImage, with the photo_default
        // drawable, the transparent color, 1.0f and the dp_33 dimension as its other arguments.
        if ((dirtyFlags & 0x45L) != 0) {
            cn.melberix.android.kids.lite.utils.ImageLoader2.loadCircleImage(this.avatarImage, viewModelAccountGet, true, androidx.appcompat.content.res.AppCompatResources.getDrawable(avatarImage.getContext(), R.drawable.photo_default), getColorFromResource(avatarImage, R.color.transparent), 1.0f, this.avatarImage.getResources().getDimension(R.dimen.dp_33));
        }
        // Both backgrounds come from the same unboxed isMale value, so exactly one option shows
        // the selected indicator.
        if ((dirtyFlags & 0x61L) != 0) {
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.maleOption, maleOptionAndroidDrawableSelectorSelectedIndicatorFemaleOptionAndroidDrawableSelectorUnselectedIndicator);
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.femaleOption, viewModelIsMaleFemaleOptionAndroidDrawableSelectorUnselectedIndicatorMaleOptionAndroidDrawableSelectorSelectedIndicator);
        }
        if ((dirtyFlags & 0x51L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.birthValue, viewModelBirthdayGet);
        }
        // The same nickname value is written to both nicknameEdit and nicknameView.
        if ((dirtyFlags & 0x49L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.nicknameEdit, viewModelUserInfoNickname);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.nicknameView, viewModelUserInfoNickname);
        }
        // safeUnbox turns a null isEditable into false, so the submit button stays disabled until
        // the view model sets true.
        if ((dirtyFlags & 0x43L) != 0) {
            this.submitButton.setEnabled(viewModelIsEditableLongUnboolean);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
