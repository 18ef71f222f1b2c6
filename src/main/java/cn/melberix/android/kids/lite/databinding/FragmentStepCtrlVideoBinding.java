/*
 * Abstract binding that holds the control-video step's four views as final fields, each set once
 * in the constructor. It declares no variables, so code that reads these fields drives the layout.
 * The load-error view is reached through a ViewStubProxy, whose real view exists only after the
 * stub inflates.
 */
package cn.melberix.android.kids.lite.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;
import com.ctrlvideo.ivplayer.IVPlayer;

/**
 * Views of the control-video step: the player, its cover group and the load-error stub.
 */
public abstract class FragmentStepCtrlVideoBinding extends ViewDataBinding {
  @NonNull
  public final IVPlayer ctrlVideo;

  @NonNull
  public final Group group;

  @NonNull
  public final ViewStubProxy loadErrorStub;

  @NonNull
  public final ConstraintLayout rootLayout;

  protected FragmentStepCtrlVideoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      IVPlayer ctrlVideo,
      Group group,
      ViewStubProxy loadErrorStub,
      ConstraintLayout rootLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ctrlVideo = ctrlVideo;
    this.group = group;
    this.loadErrorStub = loadErrorStub;
    this.rootLayout = rootLayout;
  }
}
