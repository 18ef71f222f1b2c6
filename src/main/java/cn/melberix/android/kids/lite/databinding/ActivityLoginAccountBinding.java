/*
 * Holds typed references to the account login screen's views, from the input fields and remember
 * check box to the login, register and agreement texts, together with the bound LoginMainModel. A
 * concrete subclass resolves the views, passes each to the constructor and implements
 * setViewModel, whose stored value getViewModel returns.
 */
package cn.melberix.android.kids.lite.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import cn.melberix.android.kids.lite.componentbase.view.FontTextView;
import cn.melberix.android.kids.lite.module.login.viewmodel.LoginMainModel;
import cn.melberix.android.kids.lite.views.FontEditText;
import cn.melberix.android.kids.lite.views.SimpleToolbar;

public abstract class ActivityLoginAccountBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout rootLayout;
    @NonNull
    public final AppCompatCheckBox rememberCheckBox;
    @NonNull
    public final ConstraintLayout container;
    @NonNull
    public final FontEditText accountInput;
    @NonNull
    public final FontEditText passwordInput;
    @NonNull
    public final FontTextView loginButton;
    @NonNull
    public final ImageView clearAccountIcon;
    @NonNull
    public final ImageView showPasswordIcon;
    @NonNull
    public final SimpleToolbar toolbar;
    @NonNull
    public final AppCompatTextView agreementText;
    @NonNull
    public final FontTextView registerText;
    /**
     * Written by the subclass's setViewModel and read through getViewModel; null until a model has
     * been set.
     */
    @Bindable
    protected LoginMainModel viewModel;

    /**
     * Stores all eleven views as passed; which layout view fills each parameter is decided by the
     * subclass.
     */
    protected ActivityLoginAccountBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout rootLayout, AppCompatCheckBox rememberCheckBox, ConstraintLayout container, FontEditText accountInput, FontEditText passwordInput, FontTextView loginButton, ImageView clearAccountIcon, ImageView showPasswordIcon, SimpleToolbar toolbar, AppCompatTextView agreementText, FontTextView registerText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
        this.rememberCheckBox = rememberCheckBox;
        this.container = container;
        this.accountInput = accountInput;
        this.passwordInput = passwordInput;
        this.loginButton = loginButton;
        this.clearAccountIcon = clearAccountIcon;
        this.showPasswordIcon = showPasswordIcon;
        this.toolbar = toolbar;
        this.agreementText = agreementText;
        this.registerText = registerText;
    }

    /**
     * Implementations are expected to store the model in viewModel; the annotation allows null.
     */
    public abstract void setViewModel(@Nullable LoginMainModel viewModel);

    @Nullable
    public LoginMainModel getViewModel() {
        return viewModel;
    }
}
