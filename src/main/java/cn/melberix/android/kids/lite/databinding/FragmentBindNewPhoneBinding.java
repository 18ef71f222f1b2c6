/*
 * Holds the views of a form built from two FontTextInputLayout inputs, a FontEditText, three
 * FontTextView texts, two plain background views, a LoadView and a SimpleToolbar. ViewDataBinding
 * is initialised first, then each view is kept in a public final field so callers can use it
 * directly. A BindPhoneNumVM sits in a protected bindable field; subclasses fill it through
 * setViewModel, and getViewModel reads it back.
 */
package cn.melberix.android.kids.lite.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import cn.melberix.android.kids.lite.componentbase.view.FontTextView;
import cn.melberix.android.kids.lite.module.accountManager.viewmodel.BindPhoneNumVM;
import cn.melberix.android.kids.lite.views.FontEditText;
import cn.melberix.android.kids.lite.views.FontTextInputLayout;
import cn.melberix.android.kids.lite.views.LoadView;
import cn.melberix.android.kids.lite.views.SimpleToolbar;

public abstract class FragmentBindNewPhoneBinding extends ViewDataBinding {

    @NonNull
    public final FontTextInputLayout etNewPhone;

    @NonNull
    public final FontTextInputLayout etOldPhone;

    @NonNull
    public final FontEditText verificationCodeEdit;

    @NonNull
    public final LoadView loadView;

    @NonNull
    public final SimpleToolbar toolbar;

    @NonNull
    public final FontTextView checkCodeNameText;

    @NonNull
    public final FontTextView completeText;

    @NonNull
    public final FontTextView sendCodeText;

    @NonNull
    public final View checkCodeBackground;

    @NonNull
    public final View pwdBackground;

    /**
     * Filled by a subclass through setViewModel; stays null until then.
     */
    @Bindable
    protected BindPhoneNumVM viewModel;

    protected FragmentBindNewPhoneBinding(Object _bindingComponent, View _root, int _localFieldCount
            , FontTextInputLayout etNewPhone
            , FontTextInputLayout etOldPhone
            , FontEditText verificationCodeEdit
            , LoadView loadView
            , SimpleToolbar toolbar
            , FontTextView checkCodeNameText
            , FontTextView completeText
            , FontTextView sendCodeText
            , View checkCodeBackground
            , View pwdBackground
    ) {
        // The super call must come first, so view fields are assigned only after it returns; the
        // local field count passed through sets how many observables a subclass may register.
        super(_bindingComponent, _root, _localFieldCount);
        this.etNewPhone = etNewPhone;
        this.etOldPhone = etOldPhone;
        this.verificationCodeEdit = verificationCodeEdit;
        this.loadView = loadView;
        this.toolbar = toolbar;
        this.checkCodeNameText = checkCodeNameText;
        this.completeText = completeText;
        this.sendCodeText = sendCodeText;
        this.checkCodeBackground = checkCodeBackground;
        this.pwdBackground = pwdBackground;
    }

    /**
     * Accepts null; the implementation in this document then binds a null back listener to the
     * toolbar.
     */
    public abstract void setViewModel(@Nullable BindPhoneNumVM viewModel);

    /**
     * Plain read of the stored field, possibly null; reading it does not trigger a rebind.
     */
    @Nullable
    public BindPhoneNumVM getViewModel() {
        return viewModel;
    }

}
