/*
 * Lists course works in a RecyclerView, or a single placeholder when there are none. An empty list
 * yields one item of view type 0, whose two buttons forward to clickListener. Otherwise each
 * WorksRB gets a type 1 holder that opens the work in LocalIDEActivity on click. Clicks are
 * throttled and play a UI sound, and long presses only show a toast.
 */
package cn.melberix.android.kids.lite.module.main.adapter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cn.melberix.android.kids.b2c.R
import cn.melberix.android.kids.lite.audio.BackgroundMusicPlayer
import cn.melberix.android.kids.lite.audio.SoundPoolManager
import cn.melberix.android.kids.lite.common.display.ClickThrottle
import cn.melberix.android.kids.lite.db.table.WorksRB
import cn.melberix.android.kids.lite.module.ide.data.WorkIDE
import cn.melberix.android.kids.lite.module.ide.view.LocalIDEActivity
import cn.melberix.android.kids.lite.module.main.viewholder.ArtifactCourseEmptyViewHolder
import cn.melberix.android.kids.lite.module.main.viewholder.ArtifactCourseViewHolder
import cn.melberix.android.kids.lite.utils.CommonUtils
import cn.melberix.android.kids.lite.utils.ToastUtils

class ArtifactCourseAdapter(
        val dataList: List<WorksRB>,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Set by the host to receive the two placeholder button clicks; while it is null those clicks
     * still play the sound but do nothing else.
     */
    var clickListener: ClickListener? = null

    private fun onPrimaryClicked(it: View) {
        // Nothing happens, not even the sound, when ClickThrottle.isFastClick(1500L) reports a
        // fast click.
        if (!ClickThrottle.isFastClick(1500L)) {
            clickListener?.onPrimaryClick()
            SoundPoolManager.getInstance().play(R.raw.click_ui_audio)
        }
    }

    private fun onSecondaryClicked(it: View) {
        if (!ClickThrottle.isFastClick(1500L)) {
            clickListener?.onSecondaryClick()
            SoundPoolManager.getInstance().play(R.raw.click_ui_audio)
        }
    }

    private fun onItemClicked(holder: RecyclerView.ViewHolder, view: View) {
        // With too little storage the work is not opened; the holder's image view only supplies a
        // context for the dialog.
        if (!CommonUtils.hasEnoughSpace()) {
            val context = (holder as ArtifactCourseViewHolder).mDataBinding!!.ivArtifact.context
            CommonUtils.showSpaceNotEnoughDialog(context)
            return
        } else {
            // The WorksRB was stored under iv_data_tag_id in onBindViewHolder, so this reads the
            // item currently bound to the tapped cell even after the holder is recycled.
            val temp = view.getTag(R.id.iv_data_tag_id) as WorksRB
            val ide = WorkIDE("", temp.id.toLong(), temp.video_course_id, false, temp.bcm_url)
            LocalIDEActivity.launchLocalIde(view.context, ide)
            SoundPoolManager.getInstance().play(R.raw.click_ui_audio)
            // Background music is paused as the IDE is launched.
            BackgroundMusicPlayer.pause()
        }
    }

    private fun onItemLongClicked(view: View): Boolean {
        // Always shows the toast and returns true, marking the long press handled so no normal
        // click follows it.
        ToastUtils.showResToast(R.string.course_artifact_cannot_be_deleted)
        return true
    }

    override fun getItemCount(): Int {
        // An empty list still reports one item so the placeholder appears; for example, 0 works
        // gives 1 item and 3 works gives 3.
        return if (dataList.isNullOrEmpty()) 1 else dataList.size
    }

    override fun getItemViewType(position: Int): Int {
        // Type 0 means placeholder and 1 means work cell; onCreateViewHolder relies on the same
        // values.
        return if (dataList.isNullOrEmpty()) 0 else 1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The placeholder has nothing to bind, so only work cells read dataList, and position
        // indexes it directly because there is no header.
        if (holder is ArtifactCourseViewHolder) {
            val item = dataList[position]
            holder.mDataBinding!!.ivArtifact.setTag(R.id.iv_data_tag_id, item)
            holder.bindData(position, item, dataList.size)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 0) {
            ArtifactCourseEmptyViewHolder(parent).apply {
                // readBackground maps to onPrimaryClick and experienceBackground to
                // onSecondaryClick.
                mDataBinding!!.readBackground.setOnClickListener {
                    onPrimaryClicked(it)
                }
                mDataBinding!!.experienceBackground.setOnClickListener {
                    onSecondaryClicked(it)
                }
            }
        } else {
            ArtifactCourseViewHolder(parent).apply {
                //点击进入对应的实例
                mDataBinding!!.ivArtifact.setOnClickListener { onItemClicked(this, it) }
                mDataBinding!!.ivArtifact.setOnLongClickListener { onItemLongClicked(it) }
            }
        }
    }

    /**
     * Callbacks for the placeholder's two buttons, delivered only after the click throttle passes.
     */
    interface ClickListener {

        fun onSecondaryClick()
        fun onPrimaryClick()
    }
}
