/*
 * Adds course-specific behaviour on top of QuestionMediaFragment by tying video playback to the
 * IDE project. The project is stopped whenever playback is paused through this class, or when
 * progress reaches 3 during play. On attach it keeps the host if that is a CourseIDEActivity, and
 * on exit it either posts a commit reminder or asks that activity to save the project. initData
 * seeds isCompleted from the server's course progress, and two EventBus handlers pause playback
 * when the IDE runs or recording starts.
 */
package cn.melberix.android.kids.lite.module.ide.view

import android.app.Activity
import android.content.Context
import android.view.View

import butterknife.BindView

import cn.melberix.android.kids.b2c.R
import cn.melberix.android.kids.lite.bridge.IdeBridge
import cn.melberix.android.kids.lite.network.ApiService
import cn.melberix.android.kids.lite.network.ServiceManager
import cn.melberix.android.kids.lite.network.rx.RxSchedulers
import cn.melberix.android.kids.lite.http.response.ResponseObserver
import cn.melberix.android.kids.lite.module.ide.data.CommitEV
import cn.melberix.android.kids.lite.module.ide.data.CourseProgressBean
import cn.melberix.android.kids.lite.module.ide.data.IDEStatusEV
import cn.melberix.android.kids.lite.module.ide.data.MediaBean
import cn.melberix.android.kids.lite.module.ide.data.RecordEV
import cn.melberix.android.kids.lite.module.ide.viewmodel.CommitModel

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class CourseMediaFragment : QuestionMediaFragment() {

    var courseMode = false
    private var courseIDEActivity: CourseIDEActivity? = null
    @BindView(R.id.shadow)
    lateinit var shadowV: View
    private var bCommitNextShowed = false

    /**
     * Fetches progress for the bean's course and term and copies is_completed into isCompleted. A
     * failed request clears the flag, and a null bean sends nothing.
     */
    private fun loadCourseProgress(mediaBean: MediaBean?) {
        if (mediaBean != null) {
            val observable = ServiceManager.getInstance().create(ApiService::class.java)
                    .getCourseProgress(mediaBean.course_id, mediaBean.term_id)
            observable.compose(RxSchedulers.applySchedulers()).compose(bindUntilDestroy()).subscribe(object : ResponseObserver<CourseProgressBean>() {
                override fun onSuccess(bean: CourseProgressBean?) {
                    isCompleted = bean!!.is_completed
                }

                override fun onFailure(errorCode: Int, msg: String) {
                    isCompleted = false
                }
            })
        }
    }

    fun handleExit() {
        reportStatus("1")
        if (courseMode) {
            // The reminder replaces the save, and it is posted at most once per fragment because
            // bCommitNextShowed is never reset. Clearing the shared justCommitted consumes the
            // reminder. Example: on the first exit after a commit of a completed course, REMIND is
            // posted and nothing is saved; on the next exit the project is saved.
            if (isCompleted && CommitModel.justCommitted && !bCommitNextShowed) {
                CommitModel.justCommitted = false
                bCommitNextShowed = true
                EventBus.getDefault().post(CommitEV(CommitEV.Kind.REMIND))
            } else {
                courseIDEActivity?.saveProjectBeforeExit()
            }
        } else {
            courseIDEActivity?.saveProjectBeforeExit()
        }
    }

    override fun onProgress(progress: Int, time: Int) {
        super.onProgress(progress, time)
        // Stops the IDE project only if the video is actually playing when the reported progress
        // equals 3.
        if (progress == 3 && cmStdVideoView != null && cmStdVideoView.isPlaying()) {
            IdeBridge.stopProject()
        }
    }

    override fun initData() {
        super.initData()
        val mediaBean = currentMediaBean
        if (mediaBean != null) {
            loadCourseProgress(currentMediaBean)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is CourseIDEActivity) {
            courseIDEActivity = context
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onIDEStatusEV(ev: IDEStatusEV) {
        if (ev.isRun) {
            // Calls the base pausePlayback rather than this class's override, so the project that
            // just started running is not stopped again by IdeBridge.stopProject.
            super.pausePlayback()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRecordEV(ev: RecordEV) {
        if (ev.record) {
            // Goes through the override, so starting a recording also stops the running project.
            // The shadow view is shown while recording and hidden when it ends.
            pausePlayback()
            shadowV.visibility = View.VISIBLE
        } else {
            shadowV.visibility = View.GONE
        }
    }

    /**
     * A playback pause through this override also stops the running project.
     */
    override fun pausePlayback() {
        super.pausePlayback()
        IdeBridge.stopProject()
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // Keeps the same CourseIDEActivity reference as the Context overload, so the host is
        // captured whichever attach path is called.
        if (activity is CourseIDEActivity) {
            courseIDEActivity = activity
        }
    }

    abstract fun initCourseView()
}
