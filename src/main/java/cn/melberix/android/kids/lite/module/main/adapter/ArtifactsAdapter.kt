/*
 * Shows the user's works in a RecyclerView, with an add cell at position 0, and handles creating,
 * opening and deleting works. The adapter itself is the click and long-click listener for every
 * cell and branches on the view id. A long press reveals one cell's delete icon and shakes the
 * cell. That icon and its animator are kept in adapter fields so hideDeleteButtonIfOutside and the
 * delete click can stop them later. Deleting removes the item from the list first, then the Realm
 * row and the project folder on disk. Creating inserts a Realm row and opens the IDE from
 * InsertCallback.
 */
package cn.melberix.android.kids.lite.module.main.adapter

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import cn.melberix.android.kids.b2c.R
import cn.melberix.android.kids.lite.KidsApplication
import cn.melberix.android.kids.lite.audio.BackgroundMusicPlayer
import cn.melberix.android.kids.lite.audio.SoundPoolManager
import cn.melberix.android.kids.lite.common.display.FileUtils
import cn.melberix.android.kids.lite.tracking.AnalyticsReporter
import cn.melberix.android.kids.lite.db.RealmDBHelper
import cn.melberix.android.kids.lite.db.table.WorksRB
import cn.melberix.android.kids.lite.module.ide.data.WorkIDE
import cn.melberix.android.kids.lite.module.ide.view.LocalIDEActivity
import cn.melberix.android.kids.lite.module.login.view.LoginMainActivity
import cn.melberix.android.kids.lite.module.main.viewholder.ArtifactsAddViewHolder
import cn.melberix.android.kids.lite.module.main.viewholder.ArtifactsViewHolder
import cn.melberix.android.kids.lite.utils.BcmUtil
import cn.melberix.android.kids.lite.utils.MelbeRixAccountHelper
import cn.melberix.android.kids.lite.utils.CommonUtils

class ArtifactsAdapter(private val dataList: MutableList<WorksRB>) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>(), View.OnLongClickListener, View.OnClickListener {
    /**
     * Animator of the cell that is currently shaking; replaced on each long press.
     */
    private var rotateAnimator: ObjectAnimator? = null
    /**
     * The delete icon currently shown, readable by the host but set only in onLongClick.
     */
    var deleteButton: ImageView? = null
        private set

    init {
        // Appends an empty WorksRB to the caller's own list, so the caller's list grows and the
        // item count is one more than the works passed in.
        dataList.add(WorksRB())
    }

    fun deleteWork(works: WorksRB) {
        // DeleteCallback ignores the database result; the folder removed is filesDir/project/<id>,
        // for example filesDir/project/abc for id abc.
        RealmDBHelper.getInstance().delete(works, DeleteCallback())
        FileUtils.deleteFile("${KidsApplication.get()!!.filesDir.absolutePath}/project/${works.id}")
    }

    fun createWork(view: View) {
        // Create and update times share one timestamp, so both start equal.
        val workId = BcmUtil.createID()
        val time = System.currentTimeMillis()
        val works = WorksRB().apply {
            id = workId
            create_time = time
            update_time = time
        }
        // The IDE opens only after the insert succeeds, through InsertCallback; the work is not
        // added to dataList here.
        RealmDBHelper.getInstance().insertOrUpdate(works, InsertCallback(workId, view))
    }

    /**
     * 外部触摸事件判断是否删除vh的删除图标不显示
     * */
    fun hideDeleteButtonIfOutside(event: MotionEvent?): Boolean {
        // Returns false, leaving the event alone, when no delete icon is showing.
        if (deleteButton?.visibility != View.VISIBLE) {
            return false
        }
        if (event != null) {
            val x = event.rawX
            val y = event.rawY
            val location = IntArray(2)
            // The icon's screen position is compared with rawX and rawY, which are also screen
            // coordinates, so scrolling the list does not skew the test.
            deleteButton!!.getLocationOnScreen(location)
            //得到vh的删除按钮的四边位置
            val left = location[0]
            val top = location[1]
            val right = left + deleteButton!!.measuredWidth
            val bottom = top + deleteButton!!.measuredHeight
            // 判断触摸点是否在vh区域内
            if (y > top && y < bottom) {
                if (x >= left && x <= right) {
                    return false
                }
            }
        }
        // 触摸点不在vh区域内，关闭删除按钮显示
        deleteButton?.visibility = View.GONE
        // 停止抖动动画
        rotateAnimator?.cancel()
        (rotateAnimator?.target as View).rotation = 0f
        // True signals that the icon was just hidden.
        return true
    }

    fun startShake(view: View) {
        val currentRotation = view.rotation
        // Swings between 3 and -3 degrees, 100 ms per swing, reversing until cancelled.
        val rotationAnimator = ObjectAnimator.ofFloat(view, "rotation", 3f, -3f)
        rotateAnimator = rotationAnimator
        rotationAnimator.duration = 100
        rotationAnimator.repeatCount = ValueAnimator.INFINITE
        rotationAnimator.repeatMode = ValueAnimator.REVERSE
        rotateAnimator?.start()
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = dataList[position]
        // Position 0 is bound as the add cell; its image view never receives the data tag, which
        // is how onClick tells the add cell from a work.
        if (getItemViewType(position) == 1) {
            val artifactsViewHolder = (holder as ArtifactsViewHolder)
            artifactsViewHolder.bindData(position, item, dataList.size)
            // The delete icon carries the work for removal, and the image view carries its holder
            // for onLongClick and its work for onClick.
            artifactsViewHolder.mDataBinding!!.ivDelete.tag = dataList[position]
            artifactsViewHolder.mDataBinding!!.ivArtifact.setTag(R.id.iv_holder_tag_id, artifactsViewHolder)
            artifactsViewHolder.mDataBinding!!.ivArtifact.setTag(R.id.iv_data_tag_id, item)
        } else {
            (holder as ArtifactsAddViewHolder).bindData(position, item, dataList.size)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 1) {
            ArtifactsViewHolder(parent).apply {
                //点击进入对应的实例
                mDataBinding!!.ivArtifact.setOnLongClickListener(this@ArtifactsAdapter)
                mDataBinding!!.ivArtifact.setOnClickListener(this@ArtifactsAdapter)
                mDataBinding!!.ivDelete.setOnClickListener(this@ArtifactsAdapter)
            }
        } else {
            ArtifactsAddViewHolder(parent).apply {
                //点击进入对应的实例
                mDataBinding!!.ivArtifact.setOnClickListener(this@ArtifactsAdapter)
            }
        }
    }

    override fun onLongClick(view: View?): Boolean {
        // Only work cells have this tag, set in onBindViewHolder.
        val artifactsViewHolder = view!!.getTag(R.id.iv_holder_tag_id) as ArtifactsViewHolder
        artifactsViewHolder.mDataBinding!!.ivDelete.visibility = View.VISIBLE
        // Remembered so a later outside touch or delete can hide it and stop the shake.
        deleteButton = artifactsViewHolder.mDataBinding!!.ivDelete
        startShake(artifactsViewHolder.mDataBinding!!.constraint)
        return true
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == 0) {
            0
        } else {
            1
        }
    }

    override fun onClick(view: View?) {
        when (view!!.id) {
            R.id.iv_artifact -> {
                // Users who are not logged in are sent to login instead of opening or creating a
                // work.
                if (MelbeRixAccountHelper.isLoggedIn()) {
                    if (!CommonUtils.hasEnoughSpace()) {
                        CommonUtils.showSpaceNotEnoughDialog(view.context)
                        return
                    } else {
                        // A null tag means the add cell was tapped.
                        val temp = view.getTag(R.id.iv_data_tag_id) as WorksRB?
                        if (temp == null) {
                            AnalyticsReporter.reportAddWork()
                            createWork(view)
                        } else {
                            // A work without an id is not opened, but the music is still paused
                            // and the sound still plays.
                            if (temp.id != null) {
                                val ide = WorkIDE(temp.id, construct = false, bcmUrl = temp.bcm_url)
                                LocalIDEActivity.launchLocalIde(view.context, ide)
                            }
                            BackgroundMusicPlayer.pause()
                        }
                        SoundPoolManager.getInstance().play(R.raw.click_ui_audio)
                    }
                } else {
                    LoginMainActivity.startWithFromType(view.context)
                }
            }
            R.id.iv_delete -> {
                rotateAnimator?.cancel()
                val works = view.tag as WorksRB
                // The index is found before removal so the right slot is animated out.
                val position = dataList.indexOf(works)
                dataList.remove(works)
                notifyItemRemoved(position)
                // Cells after the removed one are rebound so their positions update; with 5 items
                // and position 2 removed, 4 remain and positions 2 and 3 are refreshed.
                notifyItemRangeChanged(position, dataList.size - position)
                // Storage is cleaned up after the list change, and its outcome does not affect the
                // list.
                deleteWork(works)
            }
            else             -> {

            }
        }
    }
}
