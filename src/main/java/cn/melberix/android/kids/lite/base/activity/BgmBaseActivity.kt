/*
 * Extends the base activity so the shared background music follows the visible screen. Each
 * instance is registered on the default EventBus from onCreate until onDestroy. Every resume after
 * the first re-selects the track, and each HomeEvent either plays or pauses the player.
 */
package cn.melberix.android.kids.lite.base.activity

import android.os.Bundle
import androidx.databinding.ViewDataBinding
import cn.melberix.android.kids.lite.audio.BackgroundMusicPlayer
import cn.melberix.android.kids.lite.base.viewmodel.BaseViewModel
import cn.melberix.android.kids.lite.module.main.data.HomeEvent
import cn.melberix.android.kids.lite.module.main.view.MainActivity
import cn.melberix.android.kids.lite.utils.ActivityUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

abstract class BgmBaseActivity<DB : ViewDataBinding, VM : BaseViewModel> : BaseActivity<DB, VM>() {
    /**
     * The first resume comes straight after onCreate, where the base class has already started or
     * paused the music.
     */
    private var isFirstResume = true
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        if (isFirstResume) {//第一次对onCreate进行配置排斥处理
            isFirstResume = false
            return
        }
        // Restarts the player when the current track differs from this screen's track, or whenever
        // the main screen reports that it is showing.
        if (BackgroundMusicPlayer.resId != needPlayBgmResId() || MainActivity.isMainShowing()) {
            BackgroundMusicPlayer.setResId(needPlayBgmResId()).play()
        }
    }

    @Subscribe
    open fun switchBgm(homeEvent: HomeEvent) {
        // Screens with no track (0) ignore the event entirely.
        if (needPlayBgmResId() != 0) {
            // The player plays only when the app is in the foreground, the main screen is showing
            // and the top activity is any music-aware activity; every other case pauses it.
            if (homeEvent.isForeground && MainActivity.isMainShowing() && ActivityUtils.getInstance().currentActivity is BgmBaseActivity<*, *>) {
                BackgroundMusicPlayer.play()
            } else {
                BackgroundMusicPlayer.pause()
            }
        }
    }

}
