/*
 * Besides the views, the parent keeps the model in mViewModel so that getLoginModel can read it
 * back without going through the subclass. All view references are fixed at construction and never
 * reassigned.
 */
package cn.melberix.android.kids.lite.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import cn.melberix.android.kids.lite.componentbase.view.FontTextView;
import cn.melberix.android.kids.lite.module.login.viewmodel.LoginMainModel;
import cn.melberix.android.kids.lite.views.FontEditText;
import cn.melberix.android.kids.lite.views.SimpleToolbar;

/**
 * Views of the captcha layout plus one bindable view model. Subclasses implement setLoginModel so
 * the model gets observed.
 */
public abstract class ActivityCaptchaBinding extends ViewDataBinding {

    @NonNull
    public final AppCompatCheckBox agreementCheckBox;
    @NonNull
    public final FontEditText accountInput;
    @NonNull
    public final FontEditText passwordInput;
    @NonNull
    public final ImageView ivLock;
    @NonNull
    public final LinearLayout phoneLogin;
    @NonNull
    public final SimpleToolbar titleBar;
    @NonNull
    public final FontTextView captchaText;
    @NonNull
    public final FontTextView loginText;
    @NonNull
    public final AppCompatTextView agreementText;
    /**
     * Assigned only through setLoginModel, which also registers the observer and marks the binding
     * dirty. Writing this field directly would skip both.
     */
    @Bindable
    protected LoginMainModel mViewModel;


    /**
     * Stores the views in the given order without checks. _localFieldCount goes to ViewDataBinding
     * and must cover every slot the subclass registers.
     */
    protected ActivityCaptchaBinding(Object _bindingComponent, View _root, int _localFieldCount
        , AppCompatCheckBox agreementCheckBox, FontEditText accountInput, FontEditText passwordInput,
        ImageView ivLock, LinearLayout phoneLogin, SimpleToolbar titleBar, FontTextView captchaText,
        FontTextView loginText, AppCompatTextView agreementText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.agreementCheckBox = agreementCheckBox;
        this.accountInput = accountInput;
        this.passwordInput = passwordInput;
        this.ivLock = ivLock;
        this.phoneLogin = phoneLogin;
        this.titleBar = titleBar;
        this.captchaText = captchaText;
        this.loginText = loginText;
        this.agreementText = agreementText;
    }

    /**
     * getLoginModel returns mViewModel, so an implementation must assign that field for the getter
     * to see the model.
     */
    public abstract void setLoginModel(@Nullable LoginMainModel viewModel);

    @Nullable
    public LoginMainModel getLoginModel() {
        return mViewModel;
    }
}
