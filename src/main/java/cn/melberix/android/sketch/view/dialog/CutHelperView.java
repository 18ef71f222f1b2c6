/*
 * Shows a full-screen help popup that loops a bundled video clip above a blurred copy of the
 * anchor view. initPopupContent() binds the views and points the blur at anchorView. onShow()
 * posts a delayed start that calls playVideo(), which reloads the player source on every call.
 * pauseVideo() stores the position that resumeVideo() hands back to playVideo(), and dismiss()
 * sets released so that no later call restarts playback. The preview image stays up until the
 * player reports its first rendered frame.
 */
package cn.melberix.android.sketch.view.dialog;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.annotation.NonNull;

import cn.melberix.android.sketch.R;
import cn.melberix.android.sketch.view.BlurringView;
import com.lxj.xpopup.impl.FullScreenPopupView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * Full-screen popup that plays the looping help clip in a VideoView over a BlurringView of
 * anchorView; playback starts only from the delayed runnable in onShow().
 */
public class CutHelperView extends FullScreenPopupView {

  private VideoView videoView;
  private ImageView previewView;

  private View anchorView;
  private BlurringView blurringView;
  /**
   * Milliseconds into the clip when pauseVideo() last ran; it stays 0 until then, so resumeVideo()
   * without an earlier pause starts from the beginning.
   */
  private int savedPosition;

  private boolean introShown = false;
  /**
   * Set by dismiss() and never cleared, so playVideo() does nothing for the rest of this
   * instance's life.
   */
  private boolean released = false;
  private boolean videoReady = false;

  public CutHelperView(@NonNull Context context, View anchorView) {
    super(context);
    this.anchorView = anchorView;
  }

  private void playVideo(int position){
    // After dismiss() sets released, a late delayed start or resumeVideo() must not bring the player
    // back.
    if (released){
      return;
    }
    // Stops and releases any earlier player before the source is set again, so each call starts
    // from a freshly loaded clip.
    videoView.stopPlayback();
    videoView.suspend();
    String Path = "android.resource://" + getContext().getPackageName() + "/" + R.raw.cuthelp;
    videoView.setVideoURI(Uri.parse(Path));
    videoView.setZOrderOnTop(true);
    videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
      @Override
      public void onCompletion(MediaPlayer mp) {
        // At the first end the clip is restarted and looping is turned on, so later ends repeat
        // inside the player without coming back here.
        mp.start();
        mp.setLooping(true);
      }
    });
    videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

      @Override
      public boolean onError(MediaPlayer mp, int what, int extra) {
        // Fall back to the online copy of the video
        videoView.stopPlayback();
        videoView.suspend();
        videoView.setVideoPath("https://media.example/video/help/clip_01_202003201544.mp4");
        videoView.requestFocus();
        videoView.start();
        // Returning true marks the error as handled, so VideoView does not also report completion
        // for it.
        return true;
      }
    });

    videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
      @Override
      public void onPrepared(MediaPlayer mp) {
        mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
          @Override
          public boolean onInfo(MediaPlayer mp, int what, int extra) {
            // The preview image and the view background stay until the first video frame renders;
            // only then is the preview hidden and the background cleared.
            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
              previewView.setVisibility(GONE);
              videoView.setBackgroundColor(Color.TRANSPARENT);
            }
            return true;
          }
        });
      }
    });

    // -1 from onShow() or 0 plays from the start; a saved position is sought after start(), so a resume
    // continues where pauseVideo() stopped.
    if (position <= 0) {
      videoView.start();
    } else {
      videoView.start();
      videoView.seekTo(position);
    }
  }

  public void release() {
    // Dismisses only after initPopupContent() has assigned videoView; before that the call does
    // nothing.
    if (videoView != null) {
      dismiss();
    }
  }

  public void pauseVideo() {
    if (videoView != null) {
      videoView.pause();
      savedPosition =  videoView.getCurrentPosition();
    }
  }

  public void resumeVideo() {
    if (videoView != null) {
      playVideo(savedPosition);
    }
  }


  @Override
  protected int getImplLayoutId() {
    return R.layout.layout_cut_help;
  }

  @Override
  public void dismiss() {
    released = true;
    videoView.stopPlayback();
    videoView.suspend();
    super.dismiss();
  }

  @Override
  protected void initPopupContent() {
    super.initPopupContent();
    videoView = findViewById(R.id.video_player);
    previewView = findViewById(R.id.iv_preview);
    blurringView = findViewById(R.id.blur);
    blurringView.setBlurredView(anchorView);
    findViewById(R.id.iv_close).setOnClickListener(this::onCloseClick);
  }

  @Override
  protected void onShow() {
    super.onShow();
    postDelayed(new Runnable() {
      @Override
      public void run() {
        // Runs once the 310 ms delay has passed: it refreshes the blur of anchorView, reveals the
        // video view and starts the clip from the beginning.
        blurringView.invalidate();
        videoView.setVisibility(VISIBLE);
        playVideo(-1);
      }
    }, 310);
  }

  @SensorsDataInstrumented
  private void onCloseClick(View v){
    dismiss();
    SensorsDataAutoTrackHelper.trackViewOnClick(v);
  }
}
