/*
 * Declares typed references to the eighteen views of the baby detail screen together with the
 * BabyDetailViewModel variable that feeds them. The concrete subclass resolves the views, passes
 * them to the constructor and implements setViewModel. getViewModel returns the protected field
 * that this setter fills.
 */
package cn.melberix.android.kids.lite.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import cn.melberix.android.kids.lite.componentbase.view.FontTextView;
import cn.melberix.android.kids.lite.module.parentcenter.viewmodel.BabyDetailViewModel;
import cn.melberix.android.kids.lite.views.FontEditText;
import cn.melberix.android.kids.lite.views.SimpleToolbar;

public abstract class ActivityBabyDetailBinding extends ViewDataBinding {
  @NonNull
  public final ImageView avatarImage;

  @NonNull
  public final FontTextView maleOption;

  @NonNull
  public final FontTextView femaleOption;

  @NonNull
  public final FontTextView birthValue;

  @NonNull
  public final View birthBackground;

  @NonNull
  public final FontTextView birthTitle;

  @NonNull
  public final FontEditText nicknameEdit;

  @NonNull
  public final FontTextView nicknameView;

  @NonNull
  public final FontTextView nicknameTitle;

  @NonNull
  public final FontTextView submitButton;

  @NonNull
  public final ImageView editIcon;

  @NonNull
  public final ImageView birthArrow;

  @NonNull
  public final ImageView headerCover;

  @NonNull
  public final View nicknameBackground;

  @NonNull
  public final View separatorOne;

  @NonNull
  public final View separatorThree;

  @NonNull
  public final View separatorTwo;

  @NonNull
  public final SimpleToolbar titleBar;

  @Bindable
  protected BabyDetailViewModel viewModel;

  /**
   * Views are passed by position and include some that the data pass never writes, such as the
   * separators, titles and backgrounds; they are held here so callers can reach them directly.
   */
  protected ActivityBabyDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView avatarImage, FontTextView maleOption, FontTextView femaleOption,
      FontTextView birthValue, View birthBackground, FontTextView birthTitle,
      FontEditText nicknameEdit, FontTextView nicknameView, FontTextView nicknameTitle,
      FontTextView submitButton, ImageView editIcon, ImageView birthArrow, ImageView headerCover,
      View nicknameBackground, View separatorOne, View separatorThree, View separatorTwo,
      SimpleToolbar titleBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.avatarImage = avatarImage;
    this.maleOption = maleOption;
    this.femaleOption = femaleOption;
    this.birthValue = birthValue;
    this.birthBackground = birthBackground;
    this.birthTitle = birthTitle;
    this.nicknameEdit = nicknameEdit;
    this.nicknameView = nicknameView;
    this.nicknameTitle = nicknameTitle;
    this.submitButton = submitButton;
    this.editIcon = editIcon;
    this.birthArrow = birthArrow;
    this.headerCover = headerCover;
    this.nicknameBackground = nicknameBackground;
    this.separatorOne = separatorOne;
    this.separatorThree = separatorThree;
    this.separatorTwo = separatorTwo;
    this.titleBar = titleBar;
  }

  @Nullable
  public BabyDetailViewModel getViewModel() {
    return viewModel;
  }

  public abstract void setViewModel(@Nullable BabyDetailViewModel viewModel);
}
