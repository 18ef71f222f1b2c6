/*
 * Holds typed references to the eleven views of the about screen, so callers can reach them as
 * fields instead of looking them up. The concrete subclass resolves each view and passes it to the
 * constructor. The layout has no bindable variables, so the class holds nothing beyond these
 * references.
 */
package cn.melberix.android.kids.lite.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import cn.melberix.android.kids.lite.componentbase.view.FontTextView;
import cn.melberix.android.kids.lite.views.SimpleToolbar;

public abstract class ActivityAboutBinding extends ViewDataBinding {
  @NonNull
  public final FontTextView appVersion;

  @NonNull
  public final FontTextView childAgreement;

  @NonNull
  public final FontTextView descriptionView;

  @NonNull
  public final ImageView imgAboutBg;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final FontTextView logoName;

  @NonNull
  public final FontTextView separator;

  @NonNull
  public final SimpleToolbar titleBar;

  @NonNull
  public final FontTextView userAgreement;

  @NonNull
  public final FontTextView userPrivacy;

  @NonNull
  public final ImageView wechatPublicImg;

  /**
   * Parameters come in alphabetical field order, which differs from the binding-array order the
   * subclass uses, so each view must be passed in its matching slot. The base constructor gets the
   * binding component, the root and the count of observed fields, which the about subclass sets to
   * zero.
   */
  protected ActivityAboutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FontTextView appVersion, FontTextView childAgreement, FontTextView descriptionView,
      ImageView imgAboutBg, ImageView logo, FontTextView logoName, FontTextView separator,
      SimpleToolbar titleBar, FontTextView userAgreement, FontTextView userPrivacy,
      ImageView wechatPublicImg) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appVersion = appVersion;
    this.childAgreement = childAgreement;
    this.descriptionView = descriptionView;
    this.imgAboutBg = imgAboutBg;
    this.logo = logo;
    this.logoName = logoName;
    this.separator = separator;
    this.titleBar = titleBar;
    this.userAgreement = userAgreement;
    this.userPrivacy = userPrivacy;
    this.wechatPublicImg = wechatPublicImg;
  }
}
