/*
 * Hosts the music board fragment, created by its class name, in a full-screen container and passes
 * it the page's MusicSetResourceInfo and the container's size. A CloseMusicBoardEV posted on
 * EventBus finishes the activity.
 */
package com.melberix.liu.musicsketch

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The music board on a phone: hosts MusicBoadFragment full screen with the "data" extra
 * (MusicSetResourceInfo), and closes when the board is done.
 */
class MusicBoadActivityV2 : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A generated id gives the fragment transaction a container to add the board into.
        val container = FrameLayout(this).apply { id = View.generateViewId() }
        setContentView(container)
        EventBus.getDefault().register(this)
        val info = intent.getSerializableExtra("data") as? MusicSetResourceInfo ?: MusicSetResourceInfo()
        // After recreation the fragment manager restores the board itself, so the board is only
        // added on a fresh start.
        if (savedInstanceState == null) {
            // Posting lets the container be laid out first, so its measured width and height are
            // passed instead of zero.
            container.post {
                val board = supportFragmentManager.fragmentFactory.instantiate(classLoader, BOARD_FRAGMENT)
                board.arguments = Bundle().apply {
                    putSerializable("data", info)
                    putInt("witdh", container.width)
                    putInt("height", container.height)
                }
                // Allowing state loss stops a commit that runs after the state is saved from
                // throwing.
                supportFragmentManager.beginTransaction().add(container.id, board).commitAllowingStateLoss()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCloseMusicBoard(ev: CloseMusicBoardEV) {
        finish()
    }

    companion object {
        private const val BOARD_FRAGMENT = "com.melberix.liu.musicsketch.MusicBoadFragment"
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
