/*
 * Abstract data binding base for the lesson screen. It holds final fields for its fifteen views,
 * set through the protected constructor, plus a bindable view model whose setter each concrete
 * binding implements and which getViewModel reads.
 */
package cn.melberix.android.kids.lite.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import cn.melberix.android.kids.lite.module.math.viewmodel.InteractiveCourseViewModel;
import cn.melberix.android.kids.lite.views.LinkCompleteView;
import cn.melberix.android.kids.lite.views.LoadView;

/**
 * Views of the interactive lesson screen. The sw600dp variant has no root field (flRoot is null there).
 */
public abstract class ActivityInteractiveBinding extends ViewDataBinding {
  /**
   * Unlike the other fields this one may be null, so code shared across layout variants must check
   * it before use.
   */
  @Nullable
  public final FrameLayout flRoot;

  @NonNull
  public final FrameLayout flContainer;

  @NonNull
  public final ImageView ivBgCourse;

  @NonNull
  public final ImageView ivBgSwitch;

  @NonNull
  public final ImageView ivExit;

  @NonNull
  public final ImageView ivKids;

  @NonNull
  public final ImageView ivKidsOn;

  @NonNull
  public final ImageView ivSingleExit;

  @NonNull
  public final ImageView ivTask;

  @NonNull
  public final ImageView ivVideo;

  @NonNull
  public final ImageView ivVideoOn;

  @NonNull
  public final LinkCompleteView lcvMath;

  @NonNull
  public final LoadView loadingView;

  @NonNull
  public final ConstraintLayout sideBar;

  @NonNull
  public final ImageView btnSubmitWork;

  @Bindable
  protected InteractiveCourseViewModel viewModel;

  protected ActivityInteractiveBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout flRoot,
      FrameLayout flContainer,
      ImageView ivBgCourse,
      ImageView ivBgSwitch,
      ImageView ivExit,
      ImageView ivKids,
      ImageView ivKidsOn,
      ImageView ivSingleExit,
      ImageView ivTask,
      ImageView ivVideo,
      ImageView ivVideoOn,
      LinkCompleteView lcvMath,
      LoadView loadingView,
      ConstraintLayout sideBar,
      ImageView btnSubmitWork) {
    super(_bindingComponent, _root, _localFieldCount);
    this.flRoot = flRoot;
    this.flContainer = flContainer;
    this.ivBgCourse = ivBgCourse;
    this.ivBgSwitch = ivBgSwitch;
    this.ivExit = ivExit;
    this.ivKids = ivKids;
    this.ivKidsOn = ivKidsOn;
    this.ivSingleExit = ivSingleExit;
    this.ivTask = ivTask;
    this.ivVideo = ivVideo;
    this.ivVideoOn = ivVideoOn;
    this.lcvMath = lcvMath;
    this.loadingView = loadingView;
    this.sideBar = sideBar;
    this.btnSubmitWork = btnSubmitWork;
  }

  /**
   * Implemented by the concrete binding for each layout variant, which decides how the model is
   * stored and rebound.
   */
  public abstract void setViewModel(@Nullable InteractiveCourseViewModel viewModel);

  @Nullable
  public InteractiveCourseViewModel getViewModel() {
    return viewModel;
  }
}
