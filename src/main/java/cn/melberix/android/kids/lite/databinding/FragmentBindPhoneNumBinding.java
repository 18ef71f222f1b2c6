/*
 * Holds the views of a form built from one FontTextInputLayout input, a FontEditText, four
 * FontTextView texts, two plain background views, a LoadView and a SimpleToolbar. Each view is
 * kept in a public final field once ViewDataBinding is initialised. A BindPhoneNumVM sits in a
 * protected bindable field; subclasses supply it through setViewModel, and getViewModel reads it
 * back.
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

public abstract class FragmentBindPhoneNumBinding extends ViewDataBinding {

    @NonNull
    public final SimpleToolbar toolbar;

    @NonNull
    public final FontTextInputLayout etPhoneNum;

    @NonNull
    public final FontEditText verificationCodeEdit;

    @NonNull
    public final LoadView loadView;

    @NonNull
    public final FontTextView checkCodeNameText;

    @NonNull
    public final FontTextView completeText;

    @NonNull
    public final FontTextView sendCodeText;

    @NonNull
    public final FontTextView tipsText;

    @NonNull
    public final View bindPhoneBackground;

    @NonNull
    public final View checkCodeBackground;

    /**
     * Protected so a subclass can assign it in setViewModel; stays null until a model is set.
     */
    @Bindable
    protected BindPhoneNumVM viewModel;

    protected FragmentBindPhoneNumBinding(Object _bindingComponent, View _root, int _localFieldCount
            , SimpleToolbar toolbar
            , FontTextInputLayout etPhoneNum
            , FontEditText verificationCodeEdit
            , LoadView loadView
            , FontTextView checkCodeNameText
            , FontTextView completeText
            , FontTextView sendCodeText
            , FontTextView tipsText
            , View bindPhoneBackground
            , View checkCodeBackground
    ) {
        // ViewDataBinding is built before any view field is assigned; the local field count passed
        // through limits how many observables the subclass can register.
        super(_bindingComponent, _root, _localFieldCount);
        this.toolbar = toolbar;
        this.etPhoneNum = etPhoneNum;
        this.verificationCodeEdit = verificationCodeEdit;
        this.loadView = loadView;
        this.checkCodeNameText = checkCodeNameText;
        this.completeText = completeText;
        this.sendCodeText = sendCodeText;
        this.tipsText = tipsText;
        this.bindPhoneBackground = bindPhoneBackground;
        this.checkCodeBackground = checkCodeBackground;
    }

    /**
     * May receive null; the implementation in this document then hands a null back listener to the
     * toolbar.
     */
    public abstract void setViewModel(@Nullable BindPhoneNumVM viewModel);

    /**
     * Returns the stored model, possibly null, without scheduling any rebind.
     */
    @Nullable
    public BindPhoneNumVM getViewModel() {
        return viewModel;
    }

}
