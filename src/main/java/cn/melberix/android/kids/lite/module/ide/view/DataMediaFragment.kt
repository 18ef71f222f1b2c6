/*
 * Measures how a course video is watched and reports it to AnalyticsReporter. A 100 ms
 * IntervalTimer started in initData splits wall-clock time into playing stretches. reportStatus
 * turns these into a progress-bar event, a play-time event and an operation-time event, each
 * tagged with an element code. Lifecycle callbacks and a HomeEvent subscriber call reportStatus on
 * pause, stop, completion and backgrounding. Seek-bar progress drives periodic reports on long
 * videos and marks the course complete at 75, through the completion API for logged-in users or in
 * the local database for free courses. getMediaData must run before reportStatus, because it sets
 * the media bean that reportStatus dereferences.
 */
package cn.melberix.android.kids.lite.module.ide.view

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.text.TextUtils
import android.widget.SeekBar
import cn.melberix.mediaplayer.CMStdVideoView

import cn.melberix.android.kids.lite.common.display.CacheUtils
import cn.melberix.android.kids.lite.db.RealmDBHelper
import cn.melberix.android.kids.lite.db.listener.RealmResult
import cn.melberix.android.kids.lite.db.table.FreeCourseDB
import cn.melberix.android.kids.lite.network.ApiService
import cn.melberix.android.kids.lite.network.ServiceManager
import cn.melberix.android.kids.lite.network.rx.RxSchedulers
import cn.melberix.android.kids.lite.http.response.ResponseObserver
import cn.melberix.android.kids.lite.module.ide.data.CompleteBean
import cn.melberix.android.kids.lite.module.ide.data.CourseIDE
import cn.melberix.android.kids.lite.module.ide.data.CoursePlayTimeBean
import cn.melberix.android.kids.lite.module.ide.data.MediaBean
import cn.melberix.android.kids.lite.module.ide.data.MediaData
import cn.melberix.android.kids.lite.module.ide.data.OperationTimeBean
import cn.melberix.android.kids.lite.module.ide.data.ProgressBarBean
import cn.melberix.android.kids.lite.module.ide.data.StudyFinishedEvent
import cn.melberix.android.kids.lite.module.main.data.HomeEvent
import cn.melberix.android.kids.lite.tracking.AnalyticsReporter
import cn.melberix.android.kids.lite.utils.MelbeRixAccountHelper
import cn.melberix.android.kids.lite.utils.NetworkUtils

import com.carlos.cutils.timer.IntervalTimer
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper

import java.lang.ref.WeakReference

import okhttp3.ResponseBody

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class DataMediaFragment : MediaFragment() {
    private var totalDuration: Int = 0
    /**
     * Length of the most recent playing stretch. It is set when the timer sees playback stop or
     * when reportStatus closes a stretch, and it is zeroed after each report.
     */
    private var timeSlot: Long = 0
    /**
     * Start of the current operation-time window; it is reset when the timer starts, in
     * onStartTracking and after every report.
     */
    private var lastTimeSlot: Long = 0
    private var startTime: Long = 0
    private var isPlaying: Boolean = false
    private var countDown: IntervalTimer? = null
    private var totalNum: Long = 0
    var isCompleted: Boolean = false
    private var mediaBean: MediaBean? = null
    private var courseIDE: CourseIDE? = null
    private lateinit var linkName: String
    private var mIsProgress75 = false
    private var homeWatcherReceiver: HomeWatcherReceiver? = null
    private var isOnHome: Boolean = false
    private var isStopped: Boolean = false
    private val playTime = CoursePlayTimeBean()
    private val operationTime = OperationTimeBean()
    /**
     * Seek-bar values already reported on long videos, so each multiple of 5 triggers at most one
     * report.
     */
    private val listPosition by lazy { ArrayList<Int>(20) }

    private val progress: Int
        get() = if (cmStdVideoView.getState() == CMStdVideoView.STATE_COMPLETE) 100 else {
            val currentPosition = cmStdVideoView.getCurrentPositionWhenPlaying()
            val duration = cmStdVideoView.getDuration()
            (currentPosition * 100 / if (duration == 0L) 1L else duration).toInt()
        }

    open val currentMediaBean: MediaBean?
        get() = mediaBean

    abstract fun getCourseIDE(): CourseIDE?

    private fun startTimer() {
        lastTimeSlot = System.currentTimeMillis()
        // 每 100ms 检查一次播放状态，累计实际播放时长
        countDown = IntervalTimer(100, object : IntervalTimer.OnTickListener {
            override fun onTick() {
                // Only state changes matter here. Entering play stamps startTime. Leaving play
                // adds the stretch to totalNum and stores it in timeSlot, replacing any earlier
                // value. Example: 12 s of play followed by a pause leaves timeSlot at 12000.
                if (cmStdVideoView.getState() == CMStdVideoView.STATE_PLAYING) {
                    if (!isPlaying) {
                        startTime = System.currentTimeMillis()
                        isPlaying = true
                    }
                } else {
                    if (isPlaying) {
                        totalNum += System.currentTimeMillis() - startTime
                        timeSlot = System.currentTimeMillis() - startTime
                        isPlaying = false
                    }
                }
            }
        })
        countDown?.start()
    }

    private fun registerHomeWatcher() {
        // The receiver holds the fragment only weakly and is unregistered in onDestroy.
        homeWatcherReceiver = HomeWatcherReceiver(WeakReference(this))
        val intentFilter = IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)
        activity?.registerReceiver(homeWatcherReceiver, intentFilter)
    }

    private fun saveHomeStatus() {
        isOnHome = true
    }

    /**
     * On success marks the course completed and posts StudyFinishedEvent with the course id. On
     * failure it clears isCompleted so later progress can retry. A null bean sends nothing.
     */
    private fun updateCourseCompleteForApi(currentMediaBean: MediaBean?) {
        currentMediaBean?.run {
            val observable = ServiceManager.getInstance().create(ApiService::class.java)
                    .completeCourse(CompleteBean(term_id, course_id))
            observable.compose(RxSchedulers.applySchedulers()).compose(bindUntilDestroy()).subscribe(object : ResponseObserver<ResponseBody>() {
                override fun onSuccess(bean: ResponseBody?) {
                    isCompleted = true
                    EventBus.getDefault().post(StudyFinishedEvent(course_id))
                }

                override fun onFailure(errorCode: Int, msg: String) {
                    isCompleted = false
                }
            })
        }
    }

    abstract fun createMediaBean(): MediaBean?

    private fun initTrackingInfo() {
        // Assigns the lateinit linkName, so calling reportStatus before initData throws because
        // linkName is still uninitialised. User, course and term ids are copied only if mediaBean
        // is already set.
        linkName = CacheUtils.getStringValue("link_name", "")
        mediaBean?.run {
            playTime.user_id = MelbeRixAccountHelper.getUserId()
            playTime.course_id = course_id
            playTime.term_id = term_id
            playTime.linkName = linkName

            operationTime.user_id = MelbeRixAccountHelper.getUserId()
            operationTime.course_id = course_id
            operationTime.term_id = term_id
            operationTime.linkName = linkName
        }
    }

    open fun getIsPlaying(): Boolean {
        return isPlaying
    }

    fun buildFreeCourseDB(courseIDE: CourseIDE, study_status: Boolean): FreeCourseDB {
        // Converts the IDE course and term ids to strings and copies the preview URL, building the
        // record used to update a free course's study status locally.
        val freeCourseDB = FreeCourseDB()
        freeCourseDB.course_id = courseIDE.course_id.toString()
        freeCourseDB.term_id = courseIDE.course_term_id.toString()
        freeCourseDB.work_preview_url = courseIDE.course_preview_url
        freeCourseDB.study_status = study_status
        return freeCourseDB
    }

    fun reportLastStatus() {
        reportStatus("7")
    }

    // 上报进度条、播放时长和操作时长
    protected fun reportStatus(element: String) {
        // Requires mediaBean to be set, or the !! throws. progress is the percentage computed by
        // the getter above.
        val progressBarBean = ProgressBarBean(MelbeRixAccountHelper.getUserId(), mediaBean!!.term_id, mediaBean!!.course_id, progress)
        progressBarBean.link_name = linkName
        progressBarBean.element = element
        progressBarBean.link_id = courseIDE?.link_id
        AnalyticsReporter.reportProgressBar(progressBarBean)
        // Closes any open playing stretch into timeSlot and clears isPlaying. If the video keeps
        // playing, the next timer tick starts a new stretch from that moment.
        if (isPlaying) {
            timeSlot = System.currentTimeMillis() - startTime
            isPlaying = false
        }
        playTime.time = timeSlot
        playTime.element = element
        AnalyticsReporter.reportCoursePlayTime(playTime)
        // Operation time is the window since lastTimeSlot minus the time spent playing, clamped at
        // zero. Example: a window opened 60 s ago with 40 s of play gives 20000.
        var totalTimeSlot = System.currentTimeMillis() - lastTimeSlot - timeSlot
        totalTimeSlot = if (totalTimeSlot > 0) totalTimeSlot else 0
        lastTimeSlot = totalTimeSlot
        operationTime.time = totalTimeSlot
        operationTime.element = element
        AnalyticsReporter.reportOperateTime(operationTime)
        // Both counters restart, so the next report covers only what happens after this one.
        timeSlot = 0
        lastTimeSlot = System.currentTimeMillis()
    }

    open fun onStopPlayback() {
        isStopped = true
        // Reports only once onProgress has recorded a positive duration, so nothing is sent before
        // the first progress callback.
        if (playTime.course_length > 0) {
            reportStatus("4")
        }
    }

    override fun onPauseTracking() {
        super.onPauseTracking()
        // Same positive-duration guard as onStopPlayback.
        if (playTime.course_length > 0) {
            reportStatus("2")
        }
    }

    override fun onStartTracking() {
        super.onStartTracking()
        // Restarts the operation-time window so that time before tracking started is not counted.
        lastTimeSlot = System.currentTimeMillis()
    }

    override fun onResumePlayback() {
        super.onResumePlayback()
        if (isOnHome) {
            isOnHome = false
        }

        isStopped = false
    }

    override fun onProgress(currentPosition: Int, duration: Int) {
        // Stores the player duration before the base call; the pause and stop reports need it to
        // be positive.
        playTime.course_length = cmStdVideoView.getDuration()
        super.onProgress(currentPosition, duration)
    }

    override fun initData() {
        super.initData()
        courseIDE = getCourseIDE()
        initTrackingInfo()
        startTimer()
        registerHomeWatcher()
    }

    override fun onComplete() {
        super.onComplete()
        reportStatus("6")
    }

    override fun onDestroy() {
        // Cancels the timer first so that no tick changes the counters; a stretch that is still
        // open is then added to totalNum.
        if (countDown != null) {
            countDown?.cancel()
        }
        if (isPlaying) {
            totalNum += System.currentTimeMillis() - startTime
        }
        if (homeWatcherReceiver != null) {
            // unregisterReceiver throws if the receiver is not registered, so the error is caught
            // and printed instead of breaking onDestroy.
            try {
                activity?.unregisterReceiver(homeWatcherReceiver)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onHomeInfo(homeEvent: HomeEvent?) {
        // Null events and foreground events are ignored.
        if (homeEvent != null && !homeEvent.isForeground) {
            reportStatus("3")
        }
    }

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        super.onProgressChanged(seekBar, progress, fromUser)
        // All progress handling is skipped without a network, so offline playback sends no reports
        // and never completes the course.
        if (NetworkUtils.isNetworkAvailable(context)) {
            totalDuration = progress

            // Applies only to durations above 300000. Each automatic, non-zero multiple of 5
            // reports once through reportLastStatus. Example: progress 10 reports; a second 10, a
            // 0, a 12 or a user drag does not.
            if (cmStdVideoView.getDuration() > 300000) {
                if (!fromUser && progress % 5 == 0 && progress != 0 && !listPosition.contains(progress)) {
                    listPosition.add(progress)
                    reportLastStatus()
                }
            }
            // mIsProgress75 limits the link-completed report to once per fragment, independently
            // of isCompleted.
            if (totalDuration >= 75 && !mIsProgress75) {
                mIsProgress75 = true
                operationTime.playPercent = totalDuration
                AnalyticsReporter.reportLinkCompleted(operationTime)
            }
            val mediaBean = currentMediaBean
            // 进度达到 75% 视为课程完成
            if (totalDuration >= 75 && !isCompleted) {
                // Logged-in users report and call the API. isCompleted is set before the request
                // and reverted on failure, so a failure lets later progress retry.
                if (MelbeRixAccountHelper.isLoggedIn()) {
                    isCompleted = true
                    reportStatus("5")
                    updateCourseCompleteForApi(mediaBean)
                } else {
                    // Guests complete only FREE courses, and only in the local database. For other
                    // courses isCompleted stays false, so this branch is re-entered on every later
                    // change.
                    val courseIDE = courseIDE
                    if (courseIDE != null && TextUtils.equals(courseIDE.course_attribute, "FREE")) {
                        isCompleted = true
                        RealmDBHelper.getInstance().updateFreeCourseStudyStatus(buildFreeCourseDB(courseIDE, true), object : RealmResult<FreeCourseDB> {

                            override fun onSuccess(list: List<FreeCourseDB>) {
                                EventBus.getDefault().post(StudyFinishedEvent(courseIDE.course_id))
                            }

                            override fun onError(e: Throwable) {
                                // A failed local write clears the flag so that later progress
                                // retries.
                                isCompleted = false
                            }
                        })
                    }
                }
            }
        }
    }

    override fun getMediaData(): MediaData {
        // Sets mediaBean, which currentMediaBean, initTrackingInfo and reportStatus read. A null
        // bean yields MediaData with a null name and URL.
        mediaBean = createMediaBean()
        return MediaData(mediaBean?.video_name, mediaBean?.video_url)
    }

    class HomeWatcherReceiver(private val fragment: WeakReference<DataMediaFragment?>) : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            // Hands the broadcast to the analytics SDK's tracking helper first. A system-dialog
            // close whose reason extra is "homekey" only sets isOnHome on the fragment, if it
            // still exists; onResumePlayback clears it again.
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent)
            if (TextUtils.equals(intent.action, Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                val reason = intent.getStringExtra("reason")
                if (TextUtils.equals(reason, "homekey")) {
                    fragment.get()?.saveHomeStatus()
                }
            }
        }

        companion object
    }

    companion object
}
