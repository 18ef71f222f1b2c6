package cn.melberix.android.kids.lite.databinding;

import android.view.View;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Views of the video teaching step. The player is a plain FrameLayout until the course video player view exists.
 */
public abstract class FragmentStepVideoTechBinding extends ViewDataBinding {
  @NonNull
  public final cn.melberix.mediaplayer.CMStdVideoView videoView;

  protected FragmentStepVideoTechBinding(Object _bindingComponent, View _root, int _localFieldCount,
      cn.melberix.mediaplayer.CMStdVideoView videoView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.videoView = videoView;
  }
}
