/*
 * Exposes the parent tab's views as typed fields and ParentViewModel as a bindable variable. A
 * subclass passes all nineteen views into the constructor and implements setViewModel.
 * getViewModel returns the protected field as is, so it stays null until something assigns it.
 * Only the declarations live here; what the view model drives is up to the implementing class.
 */
package cn.melberix.android.kids.lite.databinding;

import android.view.View;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import cn.melberix.android.kids.lite.componentbase.view.FontTextView;
import cn.melberix.android.kids.lite.module.main.viewmodel.ParentViewModel;
import cn.melberix.android.kids.lite.views.LoadView;

/**
 * Views of the parent tab; the profile texts, avatar and entry clicks are bound to ParentViewModel.
 */
public abstract class FragmentParentBinding extends ViewDataBinding {
  /**
   * A plain View rather than a typed widget, so only View methods are available without a cast.
   */
  @NonNull
  public final View bgTitle;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final ImageView iconAccount;

  @NonNull
  public final ImageView iconOrder;

  @NonNull
  public final ImageView iconQa;

  @NonNull
  public final ImageView iconReport;

  @NonNull
  public final ImageView iconSetting;

  @NonNull
  public final ImageView avatarImage;

  @NonNull
  public final ImageView headerView;

  @NonNull
  public final ConstraintLayout accountManagerLayout;

  @NonNull
  public final ConstraintLayout orderLayout;

  @NonNull
  public final ConstraintLayout faqLayout;

  @NonNull
  public final ConstraintLayout reportLayout;

  @NonNull
  public final ConstraintLayout settingLayout;

  @NonNull
  public final LoadView loadView;

  @NonNull
  public final FontTextView loginText;

  @NonNull
  public final FontTextView nicknameText;

  @NonNull
  public final FontTextView userNumText;

  /**
   * Also typed as plain View; any banner-specific behaviour needs a cast to the real class.
   */
  @NonNull
  public final View shareBannerView;

  /**
   * Unlike the m-prefixed fields in the sibling bindings this one is named viewModel; getViewModel
   * reads it directly.
   */
  @Bindable
  protected ParentViewModel viewModel;

  /**
   * Seven ImageView and six ConstraintLayout parameters share types, so a reordered call still
   * compiles but puts views in the wrong fields; the caller must follow this exact order.
   */
  protected FragmentParentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View bgTitle,
      ConstraintLayout contentLayout,
      ImageView iconAccount,
      ImageView iconOrder,
      ImageView iconQa,
      ImageView iconReport,
      ImageView iconSetting,
      ImageView avatarImage,
      ImageView headerView,
      ConstraintLayout accountManagerLayout,
      ConstraintLayout orderLayout,
      ConstraintLayout faqLayout,
      ConstraintLayout reportLayout,
      ConstraintLayout settingLayout,
      LoadView loadView,
      FontTextView loginText,
      FontTextView nicknameText,
      FontTextView userNumText,
      View shareBannerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bgTitle = bgTitle;
    this.contentLayout = contentLayout;
    this.iconAccount = iconAccount;
    this.iconOrder = iconOrder;
    this.iconQa = iconQa;
    this.iconReport = iconReport;
    this.iconSetting = iconSetting;
    this.avatarImage = avatarImage;
    this.headerView = headerView;
    this.accountManagerLayout = accountManagerLayout;
    this.orderLayout = orderLayout;
    this.faqLayout = faqLayout;
    this.reportLayout = reportLayout;
    this.settingLayout = settingLayout;
    this.loadView = loadView;
    this.loginText = loginText;
    this.nicknameText = nicknameText;
    this.userNumText = userNumText;
    this.shareBannerView = shareBannerView;
  }

  /**
   * Abstract here: what setting the view model registers or rebinds is left to the implementing
   * class.
   */
  public abstract void setViewModel(@Nullable ParentViewModel viewModel);

  @Nullable
  public ParentViewModel getViewModel() {
    return viewModel;
  }
}
