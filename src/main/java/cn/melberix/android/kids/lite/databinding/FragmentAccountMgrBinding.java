/*
 * Holds typed references to the account manager page's views and its AccountManagerVM variable on
 * top of ViewDataBinding. A subclass resolves the 28 views and passes them to the protected
 * constructor, which stores each in a final field. The subclass also implements setViewModel,
 * which writes the protected viewModel field that getViewModel returns. The model is null until
 * setViewModel stores one.
 */
package cn.melberix.android.kids.lite.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import cn.melberix.android.kids.lite.componentbase.view.FontTextView;
import cn.melberix.android.kids.lite.module.accountManager.viewmodel.AccountManagerVM;
import cn.melberix.android.kids.lite.views.LoadView;
import cn.melberix.android.kids.lite.views.SimpleToolbar;

/**
 * Views of the account manager page; the rows are bound to AccountManagerVM.
 */
public abstract class FragmentAccountMgrBinding extends ViewDataBinding {
  @NonNull
  public final SimpleToolbar toolbar;

  /**
   * A Barrier is a constraint helper placed against the edge of the views it references; it draws
   * nothing.
   */
  @NonNull
  public final Barrier barrier;

  @NonNull
  public final ConstraintLayout constraintParent;

  @NonNull
  public final FrameLayout rootLayout;

  @NonNull
  public final ImageView ivEnterAccountId;

  @NonNull
  public final ImageView ivEnterModifyPhone;

  @NonNull
  public final ImageView ivPasswordArrow;

  /**
   * An ImageView, unlike accountInfoEntry and settingPwdEntry, which are FontTextViews, so code
   * treating the entry fields alike must allow for the different types.
   */
  @NonNull
  public final ImageView modifyPasswordEntry;

  @NonNull
  public final LinearLayout llWechat;

  @NonNull
  public final LoadView loadView;

  @NonNull
  public final NestedScrollView nestScrollview;

  @NonNull
  public final FontTextView tvAccountIdValue;

  @NonNull
  public final FontTextView tvUserId;

  @NonNull
  public final FontTextView accountInfoEntry;

  @NonNull
  public final FontTextView tvAccountName;

  @NonNull
  public final FontTextView tvPassword;

  @NonNull
  public final FontTextView tvBindPhoneName;

  @NonNull
  public final FontTextView tvBindPhone;

  @NonNull
  public final FontTextView tvBindWxName;

  @NonNull
  public final FontTextView tvAccountNameValue;

  @NonNull
  public final FontTextView tvWechatBound;

  @NonNull
  public final FontTextView settingPwdEntry;

  @NonNull
  public final FontTextView tvTips;

  /**
   * The last five fields are plain Views, bindPhoneEntry and settingAccountEntry among them, so
   * only View methods such as click listeners or visibility apply to them.
   */
  @NonNull
  public final View viewAccountIdBg;

  @NonNull
  public final View bindPhoneEntry;

  @NonNull
  public final View viewPasswordBg;

  @NonNull
  public final View viewPhoneBg;

  @NonNull
  public final View settingAccountEntry;

  @Bindable
  protected AccountManagerVM viewModel;

  /**
   * The 28 view arguments must follow the field order. Many share the FontTextView or View type,
   * so a swapped pair would compile and wire the wrong view.
   */
  protected FragmentAccountMgrBinding(Object _bindingComponent, View _root, int _localFieldCount,
      SimpleToolbar toolbar,
      Barrier barrier,
      ConstraintLayout constraintParent,
      FrameLayout rootLayout,
      ImageView ivEnterAccountId,
      ImageView ivEnterModifyPhone,
      ImageView ivPasswordArrow,
      ImageView modifyPasswordEntry,
      LinearLayout llWechat,
      LoadView loadView,
      NestedScrollView nestScrollview,
      FontTextView tvAccountIdValue,
      FontTextView tvUserId,
      FontTextView accountInfoEntry,
      FontTextView tvAccountName,
      FontTextView tvPassword,
      FontTextView tvBindPhoneName,
      FontTextView tvBindPhone,
      FontTextView tvBindWxName,
      FontTextView tvAccountNameValue,
      FontTextView tvWechatBound,
      FontTextView settingPwdEntry,
      FontTextView tvTips,
      View viewAccountIdBg,
      View bindPhoneEntry,
      View viewPasswordBg,
      View viewPhoneBg,
      View settingAccountEntry) {
    super(_bindingComponent, _root, _localFieldCount);
    this.toolbar = toolbar;
    this.barrier = barrier;
    this.constraintParent = constraintParent;
    this.rootLayout = rootLayout;
    this.ivEnterAccountId = ivEnterAccountId;
    this.ivEnterModifyPhone = ivEnterModifyPhone;
    this.ivPasswordArrow = ivPasswordArrow;
    this.modifyPasswordEntry = modifyPasswordEntry;
    this.llWechat = llWechat;
    this.loadView = loadView;
    this.nestScrollview = nestScrollview;
    this.tvAccountIdValue = tvAccountIdValue;
    this.tvUserId = tvUserId;
    this.accountInfoEntry = accountInfoEntry;
    this.tvAccountName = tvAccountName;
    this.tvPassword = tvPassword;
    this.tvBindPhoneName = tvBindPhoneName;
    this.tvBindPhone = tvBindPhone;
    this.tvBindWxName = tvBindWxName;
    this.tvAccountNameValue = tvAccountNameValue;
    this.tvWechatBound = tvWechatBound;
    this.settingPwdEntry = settingPwdEntry;
    this.tvTips = tvTips;
    this.viewAccountIdBg = viewAccountIdBg;
    this.bindPhoneEntry = bindPhoneEntry;
    this.viewPasswordBg = viewPasswordBg;
    this.viewPhoneBg = viewPhoneBg;
    this.settingAccountEntry = settingAccountEntry;
  }

  public abstract void setViewModel(@Nullable AccountManagerVM viewModel);

  /**
   * Returns the viewModel field as it is, null before any model is set.
   */
  @Nullable
  public AccountManagerVM getViewModel() {
    return viewModel;
  }
}
