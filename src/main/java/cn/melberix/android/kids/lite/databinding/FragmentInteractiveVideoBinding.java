/*
 * Gives fragment code typed access to the interactive video page views; the implementation
 * supplies all five through the constructor, including rootLayout, which is the layout's root
 * itself. ivv is typed as InteractVideoView, so its own methods need no cast.
 */
package cn.melberix.android.kids.lite.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.ViewDataBinding;

/**
 * Views of the interactive video tool page. The player is a plain FrameLayout until the interactive video player view exists.
 */
public abstract class FragmentInteractiveVideoBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout flReplay;

  /**
   * A ConstraintLayout Group: visibility set on it applies to each view it references.
   */
  @NonNull
  public final Group group;

  @NonNull
  public final ImageView ivReplay;

  @NonNull
  public final com.melberix.interact_video.interact.InteractVideoView ivv;

  @NonNull
  public final ConstraintLayout rootLayout;

  /**
   * _localFieldCount is the number of observed slots; the implementation passes 0.
   */
  protected FragmentInteractiveVideoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout flReplay,
      Group group,
      ImageView ivReplay,
      com.melberix.interact_video.interact.InteractVideoView ivv,
      ConstraintLayout rootLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.flReplay = flReplay;
    this.group = group;
    this.ivReplay = ivReplay;
    this.ivv = ivv;
    this.rootLayout = rootLayout;
  }
}
