/*
 * Result listener for inserting a new work. On success it opens the local IDE for that work id
 * with construct set to true and pauses background music; errors are ignored.
 */
package cn.melberix.android.kids.lite.module.main.adapter

import android.view.View
import cn.melberix.android.kids.lite.audio.BackgroundMusicPlayer
import cn.melberix.android.kids.lite.db.listener.RealmResult
import cn.melberix.android.kids.lite.db.table.WorksRB
import cn.melberix.android.kids.lite.module.ide.data.WorkIDE
import cn.melberix.android.kids.lite.module.ide.view.LocalIDEActivity

/**
 * The view is held only to supply its context once the insert completes.
 */
class InsertCallback(private val workId: String, private val view: View) : RealmResult<WorksRB> {
    override fun onSuccess(data: List<WorksRB>?) {
        val ide = WorkIDE(workId, construct = true)
        LocalIDEActivity.launchLocalIde(view.context, ide)
        BackgroundMusicPlayer.pause()
    }

    override fun onError(error: Throwable?) {
    }
}
