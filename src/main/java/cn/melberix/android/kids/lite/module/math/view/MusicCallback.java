/*
 * Playback listener that handleResume uses when replaying the task audio after a pause: it keeps
 * the audio button's animation in step with playback, clears the fragment's isMusicPlaying flag
 * when playback finishes or fails, and then tries to start the game if it has not started yet.
 */
package cn.melberix.android.kids.lite.module.math.view;

import cn.melberix.android.kids.b2c.R;
import cn.melberix.android.kids.lite.audio.MusicPlayer;
import cn.melberix.android.kids.lite.common.display.AppContextProvider;
import cn.melberix.android.kids.lite.utils.ToastUtils;

class MusicCallback implements MusicPlayer.PlaybackListener {
    final DiscoveryStepFragment fragment;

    MusicCallback(DiscoveryStepFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStart() {
        // Unlike the fragment's inline listeners, it does not set isMusicPlaying, which is still
        // true from before the pause.
        fragment.dataBinding.videoInfo.play();
    }

    @Override
    public void onFinish() {
        fragment.dataBinding.videoInfo.stop();
        fragment.isMusicPlaying = false;
        if (!fragment.gameStarted) {
            fragment.tryStartGame();
        }
    }

    @Override
    public void onError(String err) {
        ToastUtils.showShortTextToast(AppContextProvider.getAppContext().getString(R.string.discover_music_play_fail_des) + err);
        fragment.dataBinding.videoInfo.stop();
        fragment.isMusicPlaying = false;
        if (!fragment.gameStarted) {
            fragment.tryStartGame();
        }
    }
}
