/*
 * One shared MediaPlayer holds the current voice clip; play releases the previous clip before
 * opening the next, and the completion callback releases the player it belongs to before running
 * onComplete.
 */
package cn.melberix.android.kids.lite.audio;

import android.media.MediaPlayer;

import androidx.annotation.RawRes;

import cn.melberix.android.kids.lite.common.display.AppContextProvider;

/**
 * Plays the guide voice-overs: one clip at a time that can be paused and resumed; the given
 * Runnable runs when a clip plays to its end.
 */
public class AudioPlayer {
    private static final AudioPlayer INSTANCE = new AudioPlayer();

    private MediaPlayer player;

    public static AudioPlayer getInstance() {
        return INSTANCE;
    }

    /**
     * onComplete still runs when the clip cannot be opened (create returns null or throws), so a
     * chain of clips keeps going; a clip cut off by release or by a later play never runs its
     * onComplete.
     */
    public void play(@RawRes int resId, Runnable onComplete) {
        release();
        try {
            player = MediaPlayer.create(AppContextProvider.getContext(), resId);
        } catch (RuntimeException e) {
            player = null;
        }
        if (player == null) {
            if (onComplete != null) {
                onComplete.run();
            }
            return;
        }
        final MediaPlayer current = player;
        current.setOnCompletionListener(mp -> {
            // A late completion of an older clip must not release the newer one now held in
            // player.
            if (player == current) {
                release();
            }
            if (onComplete != null) {
                onComplete.run();
            }
        });
        current.start();
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public void pause() {
        if (isPlaying()) {
            player.pause();
        }
    }

    public void resume() {
        if (player != null && !player.isPlaying()) {
            player.start();
        }
    }

    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
