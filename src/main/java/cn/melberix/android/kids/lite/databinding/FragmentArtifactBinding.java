/*
 * Abstract binding base for a layout with a title area, an empty-state layout, a tab image, a load
 * view and two RecyclerViews, exposing each as a final field set once by the constructor. It also
 * holds a bindable view model that subclasses store and react to through setViewModel.
 */
package cn.melberix.android.kids.lite.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import cn.melberix.android.kids.lite.module.main.viewmodel.ArtifactViewModel;
import cn.melberix.android.kids.lite.views.LoadView;
import cn.melberix.android.kids.lite.views.TabImageView;

public abstract class FragmentArtifactBinding extends ViewDataBinding {
  /**
   * Protected so the implementing subclass can assign it in setViewModel; getViewModel returns
   * whatever was last stored, or null before then.
   */
  @Bindable
  protected ArtifactViewModel viewModel;

  @NonNull
  public final ConstraintLayout ctTitle;

  @NonNull
  public final ConstraintLayout emptyLayout;

  @NonNull
  public final TabImageView tabImage;

  @NonNull
  public final LoadView loadView;

  @NonNull
  public final RecyclerView recyclerCourse;

  @NonNull
  public final RecyclerView recyclerFreeCreate;

  protected FragmentArtifactBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout ctTitle, ConstraintLayout emptyLayout, TabImageView tabImage,
      LoadView loadView, RecyclerView recyclerCourse, RecyclerView recyclerFreeCreate) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ctTitle = ctTitle;
    this.emptyLayout = emptyLayout;
    this.tabImage = tabImage;
    this.loadView = loadView;
    this.recyclerCourse = recyclerCourse;
    this.recyclerFreeCreate = recyclerFreeCreate;
  }

  /**
   * Implementations decide how a new model is stored and bound; the parameter may be null.
   */
  public abstract void setViewModel(@Nullable ArtifactViewModel viewModel);

  @Nullable
  public ArtifactViewModel getViewModel() {
    return viewModel;
  }
}
