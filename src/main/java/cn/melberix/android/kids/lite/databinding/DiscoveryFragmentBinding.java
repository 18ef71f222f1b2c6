/*
 * Holds final references to a layout's views, assigned once in its only constructor so code
 * reaches them by field instead of searching the view tree. A subclass maps the views and passes
 * them in, while ViewDataBinding keeps the rebinding state.
 */
package cn.melberix.android.kids.lite.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;

import cn.melberix.android.kids.lite.module.course.view.BugleView;
import cn.melberix.android.kids.lite.module.math.view.GuideView;
import cn.melberix.android.kids.lite.views.ClickImageView;
import cn.melberix.android.kids.lite.views.FrameImageView;
import cn.melberix.android.kids.lite.views.LoadView;

public abstract class DiscoveryFragmentBinding extends ViewDataBinding {
  @NonNull
  public final ClickImageView commonInfoBtn;

  @NonNull
  public final ClickImageView commonNextStepBtn;

  @NonNull
  public final ConstraintLayout rootLayout;

  /**
   * A ConstraintLayout Group, whose visibility setting applies to every view it references.
   */
  @NonNull
  public final Group groupCenter;

  @NonNull
  public final GuideView guideFrame;

  /**
   * Wraps a ViewStub; the stub's view and binding exist only after the stub is inflated, so read
   * them through this proxy.
   */
  @NonNull
  public final ViewStubProxy guideLeftStub;

  @NonNull
  public final ViewStubProxy guideRightStub;

  @NonNull
  public final FrameImageView ivBg2;

  @NonNull
  public final LinearLayout llBg1;

  @NonNull
  public final RelativeLayout llSuggest;

  @NonNull
  public final LoadView loadView;

  @NonNull
  public final BugleView videoInfo;

  @NonNull
  public final View viewBg;

  /**
   * _localFieldCount tells ViewDataBinding how many observable slots to reserve;
   * DiscoveryFragmentBindingImpl passes 0.
   */
  protected DiscoveryFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ClickImageView commonInfoBtn, ClickImageView commonNextStepBtn, ConstraintLayout rootLayout,
      Group groupCenter, GuideView guideFrame, ViewStubProxy guideLeftStub,
      ViewStubProxy guideRightStub, FrameImageView ivBg2, LinearLayout llBg1,
      RelativeLayout llSuggest, LoadView loadView, BugleView videoInfo, View viewBg) {
    super(_bindingComponent, _root, _localFieldCount);
    this.commonInfoBtn = commonInfoBtn;
    this.commonNextStepBtn = commonNextStepBtn;
    this.rootLayout = rootLayout;
    this.groupCenter = groupCenter;
    this.guideFrame = guideFrame;
    this.guideLeftStub = guideLeftStub;
    this.guideRightStub = guideRightStub;
    this.ivBg2 = ivBg2;
    this.llBg1 = llBg1;
    this.llSuggest = llSuggest;
    this.loadView = loadView;
    this.videoInfo = videoInfo;
    this.viewBg = viewBg;
  }
}
