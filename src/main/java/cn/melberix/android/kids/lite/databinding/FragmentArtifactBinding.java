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

/**
 * Holds the artifact screen's views and its view model, with layouts for both the empty state and
 * the content state, and both a list and a grid.
 */
public abstract class FragmentArtifactBinding extends ViewDataBinding {
  @Bindable
  protected ArtifactViewModel viewModel;

  @NonNull
  public final ConstraintLayout artifactLayout;

  @NonNull
  public final ConstraintLayout emptyLayout;

  @NonNull
  public final TabImageView tabImage;

  @NonNull
  public final LoadView loadView;

  @NonNull
  public final RecyclerView artifactList;

  @NonNull
  public final RecyclerView artifactGrid;

  /**
   * Views are stored in the order they are passed in. _localFieldCount is chosen by the subclass.
   */
  protected FragmentArtifactBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout artifactLayout, ConstraintLayout emptyLayout, TabImageView tabImage,
      LoadView loadView, RecyclerView artifactList, RecyclerView artifactGrid) {
    super(_bindingComponent, _root, _localFieldCount);
    this.artifactLayout = artifactLayout;
    this.emptyLayout = emptyLayout;
    this.tabImage = tabImage;
    this.loadView = loadView;
    this.artifactList = artifactList;
    this.artifactGrid = artifactGrid;
  }

  /**
   * Left to the concrete binding, which decides how the model is stored and observed.
   */
  public abstract void setViewModel(@Nullable ArtifactViewModel viewModel);

  @Nullable
  public ArtifactViewModel getViewModel() {
    return viewModel;
  }
}
