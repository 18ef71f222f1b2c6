/*
 * Exposes the settings screen layout as final typed view fields: switches, row backgrounds, icons,
 * labels, a scroll container, a toolbar and a loading view. A subclass passes every view once
 * through the protected constructor, which stores it. No bound variable is declared, so the class
 * holds only views.
 */
package cn.melberix.android.kids.lite.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;

import cn.melberix.android.kids.lite.componentbase.view.FontTextView;
import cn.melberix.android.kids.lite.views.LoadView;
import cn.melberix.android.kids.lite.views.SimpleToolbar;

public abstract class ActivitySettingBinding extends ViewDataBinding {
  /**
   * A ConstraintLayout Group, so visibility set on it applies to every view it references.
   */
  @NonNull
  public final Group padLookGroup;

  @NonNull
  public final ImageView healthCodeArrow;

  @NonNull
  public final View healthCodeBg;

  @NonNull
  public final View intelligentBg;

  @NonNull
  public final Switch intelligentSwitch;

  /**
   * Filled from the view with id eyeshiled_bg; eyeshieldSwitch below comes from
   * eyeshiled_switcher.
   */
  @NonNull
  public final View eyeshiledBg;

  @NonNull
  public final Switch eyeshieldSwitch;

  @NonNull
  public final ConstraintLayout constraint;

  @NonNull
  public final View versionBg;

  @NonNull
  public final ImageView healthCodeIcon;

  /**
   * Filled from the view with id app_current_version_indicator, not from an id that matches this
   * field's name.
   */
  @NonNull
  public final FontTextView appCurrentVersionText;

  @NonNull
  public final FontTextView appVersionTitle;

  @NonNull
  public final ImageView logoutIcon;

  @NonNull
  public final ImageView padLookIcon;

  @NonNull
  public final LoadView loadView;

  @NonNull
  public final View logoutBg;

  @NonNull
  public final NestedScrollView nestScrollview;

  @NonNull
  public final ImageView newVersionIndicator;

  /**
   * The layout's root view, which the subclass takes from slot 0 of its bindings array.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final View padLookBg;

  @NonNull
  public final Switch padLookSwitch;

  @NonNull
  public final View support;

  /**
   * Filled from the view with id switcher, so searching the layout for this field's name will not
   * find it.
   */
  @NonNull
  public final Switch mainSwitch;

  @NonNull
  public final FontTextView tipsMath;

  @NonNull
  public final SimpleToolbar titleBar;

  @NonNull
  public final FontTextView tvHealthCode;

  @NonNull
  public final FontTextView tvLoad;

  /**
   * Taken from the tv_login_btn view, which is a FontTextView and not a Button.
   */
  @NonNull
  public final FontTextView loginButton;

  @NonNull
  public final FontTextView tvLoginOut;

  @NonNull
  public final FontTextView tvPadLook;

  @NonNull
  public final View bgmBg;

  @NonNull
  public final ImageView cacheImage;

  @NonNull
  public final FontTextView cacheSizeText;

  /**
   * A plain View from id clear_cache, while clearCacheBg below is the ImageView with id
   * clear_cache_bg.
   */
  @NonNull
  public final View clearCacheView;

  @NonNull
  public final ImageView clearCacheBg;

  @NonNull
  public final ImageView arrowImage;

  @NonNull
  public final View aboutBg;

  /**
   * The parameters follow a different order from the field declarations, so a subclass must follow
   * this list and not the fields. With 37 views passed by position, and many of them sharing a
   * type such as View, ImageView or FontTextView, a swapped argument still compiles and wires the
   * wrong view into a field.
   */
  protected ActivitySettingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View aboutBg, FontTextView appCurrentVersionText, FontTextView appVersionTitle,
      ImageView arrowImage, View bgmBg, ImageView cacheImage, FontTextView cacheSizeText,
      View clearCacheView, ImageView clearCacheBg, ConstraintLayout constraint, View eyeshiledBg,
      Switch eyeshieldSwitch, ConstraintLayout rootLayout, Group padLookGroup,
      ImageView healthCodeArrow, View healthCodeBg, View intelligentBg, Switch intelligentSwitch,
      ImageView healthCodeIcon, ImageView logoutIcon, ImageView padLookIcon, LoadView loadView,
      View logoutBg, NestedScrollView nestScrollview, ImageView newVersionIndicator,
      View padLookBg, Switch padLookSwitch, View support, Switch mainSwitch,
      FontTextView tipsMath, SimpleToolbar titleBar, FontTextView tvHealthCode,
      FontTextView tvLoad, FontTextView loginButton, FontTextView tvLoginOut,
      FontTextView tvPadLook, View versionBg) {
    super(_bindingComponent, _root, _localFieldCount);
    this.aboutBg = aboutBg;
    this.appCurrentVersionText = appCurrentVersionText;
    this.appVersionTitle = appVersionTitle;
    this.arrowImage = arrowImage;
    this.bgmBg = bgmBg;
    this.cacheImage = cacheImage;
    this.cacheSizeText = cacheSizeText;
    this.clearCacheView = clearCacheView;
    this.clearCacheBg = clearCacheBg;
    this.constraint = constraint;
    this.eyeshiledBg = eyeshiledBg;
    this.eyeshieldSwitch = eyeshieldSwitch;
    this.rootLayout = rootLayout;
    this.padLookGroup = padLookGroup;
    this.healthCodeArrow = healthCodeArrow;
    this.healthCodeBg = healthCodeBg;
    this.intelligentBg = intelligentBg;
    this.intelligentSwitch = intelligentSwitch;
    this.healthCodeIcon = healthCodeIcon;
    this.logoutIcon = logoutIcon;
    this.padLookIcon = padLookIcon;
    this.loadView = loadView;
    this.logoutBg = logoutBg;
    this.nestScrollview = nestScrollview;
    this.newVersionIndicator = newVersionIndicator;
    this.padLookBg = padLookBg;
    this.padLookSwitch = padLookSwitch;
    this.support = support;
    this.mainSwitch = mainSwitch;
    this.tipsMath = tipsMath;
    this.titleBar = titleBar;
    this.tvHealthCode = tvHealthCode;
    this.tvLoad = tvLoad;
    this.loginButton = loginButton;
    this.tvLoginOut = tvLoginOut;
    this.tvPadLook = tvPadLook;
    this.versionBg = versionBg;
  }
}
