/*
 * A single MediaPlayer streams one piece at a time: play stops any earlier piece, prepares the new
 * source asynchronously and starts it in the prepared callback; prepared records whether the
 * player may be started yet.
 */
package cn.melberix.android.kids.lite.audio;

import android.media.AudioAttributes;
import android.media.MediaPlayer;

/**
 * Streams a piece of music from a URL (or a local path). The listener hears when it starts, when
 * it ends and when it cannot be played.
 */
public class MusicPlayer {
    private static final MusicPlayer INSTANCE = new MusicPlayer();

    public interface PlaybackListener {
        void onStart();

        void onFinish();

        void onError(String message);
    }

    private MediaPlayer player;
    /**
     * False from play until onPrepared; isPlaying, pause and resume check it because start is
     * invalid while the player is still preparing.
     */
    private boolean prepared;

    public static MusicPlayer getInstance() {
        return INSTANCE;
    }

    public void play(String url, final PlaybackListener listener) {
        stop();
        final MediaPlayer current = new MediaPlayer();
        player = current;
        prepared = false;
        current.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build());
        current.setOnPreparedListener(mp -> {
            // Each callback compares player with the instance it was made for, so events from a
            // player already replaced by a newer play never stop or start the newer one.
            if (player != current) {
                return;
            }
            prepared = true;
            mp.start();
            if (listener != null) {
                listener.onStart();
            }
        });
        current.setOnCompletionListener(mp -> {
            if (player == current) {
                stop();
            }
            if (listener != null) {
                listener.onFinish();
            }
        });
        current.setOnErrorListener((mp, what, extra) -> {
            if (player == current) {
                stop();
            }
            if (listener != null) {
                listener.onError(what + "," + extra);
            }
            // Returning true marks the error handled, so MediaPlayer does not also call the
            // completion listener and onFinish is not reported after onError.
            return true;
        });
        try {
            current.setDataSource(url);
            current.prepareAsync();
        } catch (Exception e) {
            // A bad URL or path fails here synchronously; the message handed to onError may be
            // null.
            stop();
            if (listener != null) {
                listener.onError(e.getMessage());
            }
        }
    }

    public boolean isPlaying() {
        return player != null && prepared && player.isPlaying();
    }

    public void pause() {
        if (isPlaying()) {
            player.pause();
        }
    }

    public void resume() {
        if (player != null && prepared && !player.isPlaying()) {
            player.start();
        }
    }

    public void stop() {
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
    }
}
