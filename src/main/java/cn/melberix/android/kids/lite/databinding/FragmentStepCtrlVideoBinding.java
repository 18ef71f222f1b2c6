package cn.melberix.android.kids.lite.databinding;

import android.view.View;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;

/**
 * Views of the control-video step. The player is a plain FrameLayout until the control-video player view exists.
 */
public abstract class FragmentStepCtrlVideoBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout ctrlVideo;

  @NonNull
  public final Group group;

  @NonNull
  public final ViewStubProxy loadErrorStub;

  @NonNull
  public final ConstraintLayout rootLayout;

  protected FragmentStepCtrlVideoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout ctrlVideo,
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
