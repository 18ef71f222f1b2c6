/*
 * Shared base for two variants of the interactive video step layout. Every view field is final and
 * set once from the constructor. Fields marked @Nullable get null from the default implementation,
 * which has no such views, and real views from the sw600dp one. Callers must null-check group,
 * ivMachine, ivVideoBorder, rootLayout and space.
 */
package cn.melberix.android.kids.lite.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.ViewDataBinding;

import cn.melberix.android.kids.lite.views.InteractLinkCompleteView;


public abstract class FragmentInteractVideoStepBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout flReplay;

  @Nullable
  public final Group group;

  @NonNull
  public final InteractLinkCompleteView interactCompleteView;

  @Nullable
  public final ImageView ivMachine;

  @NonNull
  public final ImageView ivReplay;

  @Nullable
  public final ImageView ivVideoBorder;

  @NonNull
  public final com.melberix.interact_video.interact.InteractVideoView ivv;

  /**
   * In the default variant this is null even though that layout's root is a ConstraintLayout. That
   * variant keeps its root in a private field of its own instead.
   */
  @Nullable
  public final ConstraintLayout rootLayout;

  @Nullable
  public final Space space;

  /**
   * Parameters must arrive in this order. Several are ImageViews, so a swap would still compile.
   */
  protected FragmentInteractVideoStepBinding(Object _bindingComponent, View _root,
      int _localFieldCount, FrameLayout flReplay, Group group,
      InteractLinkCompleteView interactCompleteView, ImageView ivMachine, ImageView ivReplay,
      ImageView ivVideoBorder, com.melberix.interact_video.interact.InteractVideoView ivv,
      ConstraintLayout rootLayout, Space space) {
    super(_bindingComponent, _root, _localFieldCount);
    this.flReplay = flReplay;
    this.group = group;
    this.interactCompleteView = interactCompleteView;
    this.ivMachine = ivMachine;
    this.ivReplay = ivReplay;
    this.ivVideoBorder = ivVideoBorder;
    this.ivv = ivv;
    this.rootLayout = rootLayout;
    this.space = space;
  }
}
