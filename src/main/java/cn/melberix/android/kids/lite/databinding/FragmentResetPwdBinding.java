/*
 * Declares the views and the ModifyPasswordVM variable that the generated implementation fills in
 * for this layout. Ten views come in through the constructor and stay fixed, while the view model
 * is held in a Bindable field changed only through the abstract setViewModel. getViewModel returns
 * whatever was last set, so it is null until a caller sets one.
 */
package cn.melberix.android.kids.lite.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import cn.melberix.android.kids.lite.componentbase.view.FontTextView;
import cn.melberix.android.kids.lite.module.accountManager.viewmodel.ModifyPasswordVM;
import cn.melberix.android.kids.lite.views.FontEditText;
import cn.melberix.android.kids.lite.views.FontTextInputLayout;
import cn.melberix.android.kids.lite.views.LoadView;
import cn.melberix.android.kids.lite.views.SimpleToolbar;

public abstract class FragmentResetPwdBinding extends ViewDataBinding {
    @NonNull
    public final FontTextInputLayout etPhoneNum;
    @NonNull
    public final FontEditText verificationCodeInput;
    @NonNull
    public final LoadView loadView;
    @NonNull
    public final SimpleToolbar toolbar;
    @NonNull
    public final FontTextView checkCodeNameText;
    @NonNull
    public final FontTextInputLayout tvNewPwd;
    @NonNull
    public final FontTextView resetButton;
    @NonNull
    public final FontTextView sendCodeButton;
    @NonNull
    public final View checkCodeBackground;
    @NonNull
    public final View pwdBackground;
    @Bindable
    protected ModifyPasswordVM viewModel;

    /**
     * _localFieldCount tells the base class how many observable slots to reserve; the
     * implementation passes 1, for the view model.
     */
    protected FragmentResetPwdBinding(Object _bindingComponent, View _root, int _localFieldCount
        , FontTextInputLayout etPhoneNum
        , FontEditText verificationCodeInput
        , LoadView loadView
        , SimpleToolbar toolbar
        , FontTextView checkCodeNameText
        , FontTextInputLayout tvNewPwd
        , FontTextView resetButton
        , FontTextView sendCodeButton
        , View checkCodeBackground
        , View pwdBackground
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.etPhoneNum = etPhoneNum;
        this.verificationCodeInput = verificationCodeInput;
        this.loadView = loadView;
        this.toolbar = toolbar;
        this.checkCodeNameText = checkCodeNameText;
        this.tvNewPwd = tvNewPwd;
        this.resetButton = resetButton;
        this.sendCodeButton = sendCodeButton;
        this.checkCodeBackground = checkCodeBackground;
        this.pwdBackground = pwdBackground;
    }
    //getters and abstract setters
    public abstract void setViewModel(@Nullable cn.melberix.android.kids.lite.module.accountManager.viewmodel.ModifyPasswordVM viewModel);

    @Nullable
    public cn.melberix.android.kids.lite.module.accountManager.viewmodel.ModifyPasswordVM getViewModel() {
        return viewModel;
    }

}
