/*
 * Holds eleven typed view references for a fragment layout with a toolbar, a loading view, a
 * content area, and several clickable and plain images. A subclass supplies every view through the
 * protected constructor, and the final fields never change afterwards.
 */
package cn.melberix.android.kids.lite.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.ViewDataBinding;

import cn.melberix.android.kids.lite.views.ClickImageView;
import cn.melberix.android.kids.lite.views.LoadView;
import cn.melberix.android.kids.lite.views.SimpleToolbar;

public abstract class CommonFragmentBinding extends ViewDataBinding {
  @NonNull
  public final ClickImageView firstClickImage;

  @NonNull
  public final ClickImageView secondClickImage;

  @NonNull
  public final ConstraintLayout contentLayout;

  /**
   * A ConstraintLayout Group, so visibility or elevation set on it reaches every view it
   * references.
   */
  @NonNull
  public final Group group;

  @NonNull
  public final ImageView imageViewOne;

  @NonNull
  public final ImageView imageViewTwo;

  @NonNull
  public final ImageView imageViewThree;

  @NonNull
  public final LinearLayout linearLayoutOne;

  @NonNull
  public final LinearLayout linearLayoutTwo;

  @NonNull
  public final LoadView loadView;

  @NonNull
  public final SimpleToolbar toolbar;

  /**
   * Views are matched by position. The first two parameters share ClickImageView and the three
   * ImageView parameters sit together, so a reordered argument would still compile.
   */
  protected CommonFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ClickImageView firstClickImage, ClickImageView secondClickImage,
      ConstraintLayout contentLayout, Group group, ImageView imageViewOne, ImageView imageViewTwo,
      ImageView imageViewThree, LinearLayout linearLayoutOne, LinearLayout linearLayoutTwo,
      LoadView loadView, SimpleToolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.firstClickImage = firstClickImage;
    this.secondClickImage = secondClickImage;
    this.contentLayout = contentLayout;
    this.group = group;
    this.imageViewOne = imageViewOne;
    this.imageViewTwo = imageViewTwo;
    this.imageViewThree = imageViewThree;
    this.linearLayoutOne = linearLayoutOne;
    this.linearLayoutTwo = linearLayoutTwo;
    this.loadView = loadView;
    this.toolbar = toolbar;
  }
}
