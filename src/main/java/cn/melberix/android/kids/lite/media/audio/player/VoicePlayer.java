package cn.melberix.android.kids.lite.media.audio.player;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;

import cn.melberix.android.kids.lite.componentbase.logging.Logger;

/**
 * Plays one voice clip at a time from a URL or a file path. The clip being played is known by its
 * URL until it completes, fails or is stopped.
 */
public class VoicePlayer {

    private static final String TAG = "VoicePlayer";
    private static volatile VoicePlayer instance;

    private MediaPlayer mediaPlayer;
    private String currentPlaying;
    private MediaPlayer.OnCompletionListener currentListener;

    private VoicePlayer() {
    }

    public static VoicePlayer getInstance(Context context) {
        if (instance == null) {
            synchronized (VoicePlayer.class) {
                if (instance == null) instance = new VoicePlayer();
            }
        }
        return instance;
    }

    /**
     * With interrupt, a clip already playing is stopped (its listener is told it ended) and this
     * one starts; without it, the call is ignored while another clip plays.
     */
    public void play(String url, MediaPlayer.OnCompletionListener listener, boolean interrupt) {
        if (url == null || url.isEmpty()) return;
        if (mediaPlayer != null) {
            if (!interrupt) return;
            stop();
        }
        currentPlaying = url;
        currentListener = listener;
        MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        player.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                .build());
        player.setOnPreparedListener(MediaPlayer::start);
        player.setOnCompletionListener(mp -> finish(mp));
        player.setOnErrorListener((mp, what, extra) -> {
            Logger.warn(TAG, "voice error " + what + "/" + extra + ": " + url);
            finish(mp);
            return true;
        });
        try {
            player.setDataSource(url);
            player.prepareAsync();
        } catch (Exception e) {
            Logger.warn(TAG, "voice not playable: " + url + " " + e);
            finish(player);
        }
    }

    /**
     * The URL of the clip being played, or null.
     */
    public String getCurrentPlaying() {
        return currentPlaying;
    }

    public void stop() {
        MediaPlayer player = mediaPlayer;
        if (player == null) return;
        try {
            if (player.isPlaying()) player.stop();
        } catch (IllegalStateException ignored) {
        }
        finish(player);
    }

    private void finish(MediaPlayer player) {
        if (player != mediaPlayer) {
            player.release();
            return;
        }
        MediaPlayer.OnCompletionListener listener = currentListener;
        mediaPlayer = null;
        currentPlaying = null;
        currentListener = null;
        player.release();
        if (listener != null) listener.onCompletion(player);
    }
}
