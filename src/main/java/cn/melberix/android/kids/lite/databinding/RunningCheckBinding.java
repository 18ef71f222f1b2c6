/*
 * Abstract binding for a running-check report screen. It holds the toolbar, scroll view, result
 * background and five FontTextViews, plus a bindable UserInfoBean. A subclass sets the bean
 * through setUserInfo and turns it into the report text.
 */
package cn.melberix.android.kids.lite.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import cn.melberix.android.kids.lite.module.parentcenter.data.UserInfoBean;

public abstract class RunningCheckBinding extends ViewDataBinding {
    @NonNull
    public final cn.melberix.android.kids.lite.componentbase.view.FontTextView checkHint1;
    @NonNull
    public final cn.melberix.android.kids.lite.componentbase.view.FontTextView checkHint2;
    @NonNull
    public final cn.melberix.android.kids.lite.componentbase.view.FontTextView checkResultText;
    @NonNull
    public final androidx.core.widget.NestedScrollView checkScrollView;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout checkResultBg;
    @NonNull
    public final cn.melberix.android.kids.lite.componentbase.view.FontTextView shareToWeChatText;
    @NonNull
    public final cn.melberix.android.kids.lite.componentbase.view.FontTextView shareToWeChatTextHint;
    @NonNull
    public final cn.melberix.android.kids.lite.views.SimpleToolbar titleBar;
    @Bindable
    protected UserInfoBean mUserInfo;

    /**
     * checkResultText comes last here although it is the third field declared, so a subclass must
     * pass the result text view in that final position.
     */
    protected RunningCheckBinding(Object _bindingComponent, View _root, int _localFieldCount
        , cn.melberix.android.kids.lite.componentbase.view.FontTextView checkHint1
        , cn.melberix.android.kids.lite.componentbase.view.FontTextView checkHint2
        , androidx.core.widget.NestedScrollView checkScrollView
        , androidx.constraintlayout.widget.ConstraintLayout checkResultBg
        , cn.melberix.android.kids.lite.componentbase.view.FontTextView shareToWeChatText
        , cn.melberix.android.kids.lite.componentbase.view.FontTextView shareToWeChatTextHint
        , cn.melberix.android.kids.lite.views.SimpleToolbar titleBar
        , cn.melberix.android.kids.lite.componentbase.view.FontTextView checkResultText
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.checkHint1 = checkHint1;
        this.checkHint2 = checkHint2;
        this.checkResultText = checkResultText;
        this.checkScrollView = checkScrollView;
        this.checkResultBg = checkResultBg;
        this.shareToWeChatText = shareToWeChatText;
        this.shareToWeChatTextHint = shareToWeChatTextHint;
        this.titleBar = titleBar;
    }
    /**
     * RunningCheckBindingImpl stores the bean, sets a dirty bit and schedules a rebind, so
     * getUserInfo returns the new bean at once, before the view updates.
     */
    public abstract void setUserInfo(@Nullable UserInfoBean UserInfo);

    @Nullable
    public UserInfoBean getUserInfo() {
        return mUserInfo;
    }
}
