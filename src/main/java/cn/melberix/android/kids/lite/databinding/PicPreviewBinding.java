/*
 * Exposes the picture-preview screen's views: the toolbar, an image, the picture RecyclerView, a
 * bottom tab with create-again and share buttons, a load view and the root layout. It also holds a
 * PicPreviewVM. Two subclasses fill these fields from the same id-to-slot mapping and implement
 * setViewModel. getViewModel returns whatever value was last stored.
 */
package cn.melberix.android.kids.lite.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import cn.melberix.android.kids.lite.module.art.viewmodel.PicPreviewVM;
import cn.melberix.android.kids.lite.views.LoadView;
import cn.melberix.android.kids.lite.views.SimpleToolbar;

public abstract class PicPreviewBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout bottomTab;

  @NonNull
  public final ImageView baseRentImage;

  @NonNull
  public final LoadView loadView;

  @NonNull
  public final ImageView createAgainButton;

  @NonNull
  public final ImageView shareWorkButton;

  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final RecyclerView picRecyclerView;

  @NonNull
  public final SimpleToolbar titleBar;

  /**
   * Null until setViewModel is called. Both subclasses assign it directly, without notifying
   * observers.
   */
  @Bindable
  protected PicPreviewVM viewModel;

  protected PicPreviewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout bottomTab, ImageView baseRentImage, LoadView loadView,
      ImageView createAgainButton, ImageView shareWorkButton, ConstraintLayout rootLayout,
      RecyclerView picRecyclerView, SimpleToolbar titleBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomTab = bottomTab;
    this.baseRentImage = baseRentImage;
    this.loadView = loadView;
    this.createAgainButton = createAgainButton;
    this.shareWorkButton = shareWorkButton;
    this.rootLayout = rootLayout;
    this.picRecyclerView = picRecyclerView;
    this.titleBar = titleBar;
  }

  public abstract void setViewModel(@Nullable PicPreviewVM viewModel);

  @Nullable
  public PicPreviewVM getViewModel() {
    return viewModel;
  }
}
