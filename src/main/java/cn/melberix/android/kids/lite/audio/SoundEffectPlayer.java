package cn.melberix.android.kids.lite.audio;

import android.media.MediaPlayer;

import androidx.annotation.RawRes;

import cn.melberix.android.kids.lite.common.display.AppContextProvider;

/**
 * Plays one short sound clip at a time (praise, comments); a new clip replaces the one playing.
 */
public class SoundEffectPlayer {
    private static final SoundEffectPlayer INSTANCE = new SoundEffectPlayer();

    private MediaPlayer player;

    public static SoundEffectPlayer getInstance() {
        return INSTANCE;
    }

    public void play(@RawRes int resId) {
        release();
        try {
            player = MediaPlayer.create(AppContextProvider.getContext(), resId);
        } catch (RuntimeException e) {
            player = null;
        }
        if (player == null) {
            return;
        }
        final MediaPlayer current = player;
        current.setOnCompletionListener(mp -> {
            if (player == current) {
                release();
            }
        });
        current.start();
    }

    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
