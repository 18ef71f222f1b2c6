/*
 * Full-screen, title-less dialog that plays a help video from the app's raw resources in a loop.
 * Playback starts from a Runnable posted to the VideoView once onCreate has set the layout, and
 * dismiss stops and suspends it. The dismissed flag keeps a posted start that arrives after the
 * dialog has closed from playing.
 */
package cn.melberix.android.sketch.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.VideoView;

import cn.melberix.android.sketch.R;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class CutHelperDialog extends Dialog {

    private VideoView videoView;
    private boolean dismissed;

    public CutHelperDialog(Context context) {
        super(context);
    }

    @Override
    public void dismiss() {
        dismissed = true;
        // Playback is stopped and suspended before the window closes so the player does not keep
        // running behind it.
        videoView.stopPlayback();
        videoView.suspend();
        super.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature must be requested before any content is set, so this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        View v = LayoutInflater.from(getContext()).inflate(R.layout.layout_cut_help_kids, null);
        Window window = this.getWindow();
        // Clearing the decor padding and using MATCH_PARENT in both directions makes the dialog
        // fill the whole window.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.horizontalMargin = 0;
        lp.verticalMargin = 0;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        window.setContentView(v);
        videoView = findViewById(R.id.video_player);
        findViewById(R.id.iv_close).setOnClickListener(v1 -> onCloseClick(v1));
        // The posted Runnable runs only once the VideoView is attached, so playback starts after
        // the layout is in place.
        videoView.post(new Runnable() {
            @Override
            public void run() {
                videoView.setVisibility(View.VISIBLE);
                playVideo(-1);
            }
        });
    }

    @SensorsDataInstrumented
    private void onCloseClick(View v) {
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Resets any previous playback, then loads the raw video by its resource URI. A value of zero
     * or less starts from the beginning; larger values are passed to seekTo after starting, and
     * onCreate always passes -1.
     */
    private void playVideo(int seconds) {
        if (dismissed) {
            return;
        }
        videoView.stopPlayback();
        videoView.suspend();
        String path = "android.resource://" + getContext().getPackageName() + "/" + R.raw.cuthelp;
        videoView.setVideoURI(Uri.parse(path));
        // setZOrderOnTop places the video surface above the dialog window's own surface.
        videoView.setZOrderOnTop(true);
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // Restarting on completion and then turning on looping keeps the clip repeating.
                mediaPlayer.start();
                mediaPlayer.setLooping(true);
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                // On any playback error the view switches to a fallback network path and starts
                // it; returning true marks the error as handled, so no completion callback
                // follows.
                videoView.stopPlayback();
                videoView.suspend();
                videoView.setVideoPath("https://static.media-cdn.example/video/help/clip_01_202003201544.mp4");
                videoView.requestFocus();
                videoView.start();
                return true;
            }
        });
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {

                mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mp, int what, int extra) {
                        // The background is cleared only once the first video frame renders, so it
                        // covers the view until then.
                        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                            videoView.setBackgroundColor(0x00000000);
                        }
                        return true;
                    }
                });
            }
        });
        if (seconds <= 0) {
            videoView.start();
        } else {
            videoView.start();
            videoView.seekTo(seconds);
        }
    }
}
