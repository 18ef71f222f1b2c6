// Stand-in for ctrlvideo's IVPlayer (interactive video SDK): plays a video URL in an android.widget.VideoView
// (MediaPlayer) and reports status to an IVPlayerListener. Interactive layers are not drawn. A video given by id
// needs the vendor's config service, which is not here, so it reports "get_config_failed".
package com.ctrlvideo.ivplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.VideoView;

public class IVPlayer extends FrameLayout {
    private final VideoView videoView;
    private IVPlayerListener listener;
    private MediaPlayer mediaPlayer;
    private boolean autoPlay;
    private boolean prepared;
    private float volume = 1f;
    private String url;

    public IVPlayer(Context context) {
        this(context, null);
    }

    public IVPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        videoView.setOnPreparedListener(mp -> {
            mediaPlayer = mp;
            prepared = true;
            mp.setVolume(volume, volume);
            mp.setOnInfoListener((player, what, extra) -> {
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) status("buffering");
                else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) status("playing");
                return false;
            });
            status("readied");
            if (autoPlay) resume();
        });
        videoView.setOnCompletionListener(mp -> status("ended"));
        videoView.setOnErrorListener((mp, what, extra) -> {
            status("error");
            if (listener != null) listener.onError("play_error_" + what);
            return true;
        });
    }

    public void initWithUrl(String url, IVPlayerListener listener) {
        this.url = url;
        this.listener = listener;
    }

    public void initWithId(String id, IVPlayerListener listener) {
        this.url = null;
        this.listener = listener;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void prepare(boolean autoPlay) {
        this.autoPlay = autoPlay;
        if (url == null || url.isEmpty()) {
            status("error");
            if (listener != null) listener.onError("get_config_failed");
            return;
        }
        status("buffering");
        videoView.setVideoURI(Uri.parse(url));
    }

    public void resume() {
        if (!prepared) return;
        videoView.start();
        status("playing");
    }

    public void pause() {
        if (!prepared) return;
        videoView.pause();
        status("paused");
    }

    public void replay() {
        if (!prepared) {
            prepare(true);
            return;
        }
        videoView.seekTo(0);
        resume();
    }

    public void seekTo(long position) {
        if (prepared) videoView.seekTo((int) position);
    }

    public long getCurrentPosition() {
        return prepared ? videoView.getCurrentPosition() : 0;
    }

    public void setVolume(float volume) {
        this.volume = volume;
        if (mediaPlayer != null) {
            try {
                mediaPlayer.setVolume(volume, volume);
            } catch (IllegalStateException ignored) {
                // the player was already released
            }
        }
    }

    public void release() {
        videoView.stopPlayback();
        prepared = false;
        mediaPlayer = null;
    }

    private void status(String status) {
        if (listener != null) listener.onStatusChanged(status);
    }
}
