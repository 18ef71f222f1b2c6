/*
 * Gives typed access to the maths step player's views and its MathStepsViewModel variable on top
 * of ViewDataBinding. A subclass resolves each view and passes them all to the protected
 * constructor, which stores them in final fields. The subclass also implements setViewModel, which
 * writes mViewModel. getViewModel reads that field back, so it is null until a model is set.
 */
package cn.melberix.android.kids.lite.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import cn.melberix.android.kids.lite.module.math.viewmodel.MathStepsViewModel;
import cn.melberix.android.kids.lite.views.LinkCompleteView;

/**
 * Views of the maths step player.
 */
public abstract class ActivityMathStepsBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout cardContainer;

  @NonNull
  public final FrameLayout exitLoading;

  @NonNull
  public final FrameLayout flEdit;

  @NonNull
  public final FrameLayout frContainer;

  @NonNull
  public final FrameLayout frNextContainer;

  @NonNull
  public final FrameLayout gtiContainer;

  @NonNull
  public final ImageView ivBgCourse;

  @NonNull
  public final ImageView ivKidsOn;

  @NonNull
  public final ImageView ivSteps;

  @NonNull
  public final ImageView ivVideoOn;

  @NonNull
  public final LinkCompleteView lcvMath;

  @NonNull
  public final ImageView msgBack;

  @NonNull
  public final LinearLayout navContainer;

  @NonNull
  public final ConstraintLayout sideBar;

  @NonNull
  public final FrameLayout sketchPaper;

  /**
   * Typed as the app's TransitionLayout rather than a platform widget, so the subclass must cast
   * the matching view to that class or construction fails with a ClassCastException.
   */
  @NonNull
  public final cn.melberix.android.kids.lite.views.TransitionLayout stepBanner;

  @NonNull
  public final ImageView stepNext;

  @NonNull
  public final ImageView stepPrev;

  @NonNull
  public final RecyclerView stepRecyclerView;

  @NonNull
  public final TextView tvEdit;

  @Bindable
  protected MathStepsViewModel mViewModel;

  /**
   * The view parameters must arrive in the same order as the fields. _localFieldCount tells
   * ViewDataBinding how many observable slots the subclass will watch.
   */
  protected ActivityMathStepsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout cardContainer,
      FrameLayout exitLoading,
      FrameLayout flEdit,
      FrameLayout frContainer,
      FrameLayout frNextContainer,
      FrameLayout gtiContainer,
      ImageView ivBgCourse,
      ImageView ivKidsOn,
      ImageView ivSteps,
      ImageView ivVideoOn,
      LinkCompleteView lcvMath,
      ImageView msgBack,
      LinearLayout navContainer,
      ConstraintLayout sideBar,
      FrameLayout sketchPaper,
      cn.melberix.android.kids.lite.views.TransitionLayout stepBanner,
      ImageView stepNext,
      ImageView stepPrev,
      RecyclerView stepRecyclerView,
      TextView tvEdit) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cardContainer = cardContainer;
    this.exitLoading = exitLoading;
    this.flEdit = flEdit;
    this.frContainer = frContainer;
    this.frNextContainer = frNextContainer;
    this.gtiContainer = gtiContainer;
    this.ivBgCourse = ivBgCourse;
    this.ivKidsOn = ivKidsOn;
    this.ivSteps = ivSteps;
    this.ivVideoOn = ivVideoOn;
    this.lcvMath = lcvMath;
    this.msgBack = msgBack;
    this.navContainer = navContainer;
    this.sideBar = sideBar;
    this.sketchPaper = sketchPaper;
    this.stepBanner = stepBanner;
    this.stepNext = stepNext;
    this.stepPrev = stepPrev;
    this.stepRecyclerView = stepRecyclerView;
    this.tvEdit = tvEdit;
  }

  public abstract void setViewModel(@Nullable MathStepsViewModel viewModel);

  /**
   * Returns the last value given to setViewModel, including null.
   */
  @Nullable
  public MathStepsViewModel getViewModel() {
    return mViewModel;
  }
}
