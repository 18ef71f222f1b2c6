/*
 * Pauses a video at the question points on the current media bean and shows each question as a web
 * page over the player, then plays a graded answer animation and resumes. On data init the
 * questions are filtered and sorted by point time. Playback callbacks (start tracking, resume,
 * seek, progress) call scheduleQuestion, which arms a Timer for the next point after the current
 * position; pause, completion, load errors and buffering cancel it. When the timer fires on
 * playing video, the main handler inflates the question layout, configures the web view and loads
 * the page under a 30-second timeout. Load and grade results arrive as EventBus events, and
 * closing or finishing an answer removes the question view, resumes playback and re-enables
 * scheduling one second later.
 */
package cn.melberix.android.kids.lite.module.ide.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import butterknife.BindView
import cn.melberix.android.kids.b2c.R
import cn.melberix.android.kids.lite.tracking.AnalyticsReporter
import cn.melberix.android.kids.lite.module.course.model.Question
import cn.melberix.android.kids.lite.module.ide.data.QuestionGradeEV
import cn.melberix.android.kids.lite.module.ide.data.QuestionLoadEV
import cn.melberix.android.kids.lite.module.ide.data.QuestionRedrawEV
import cn.melberix.android.kids.lite.module.ide.data.QuestionUpdateEvent
import cn.melberix.android.kids.lite.url.QuestionUrlFactory
import cn.melberix.android.kids.lite.views.LoadView
import cn.melberix.mediaplayer.CMStdVideoView
import cn.melberix.android.kids.lite.views.SeekBarQuestionMarkers
import cn.melberix.android.kids.lite.web.AudioBridge
import cn.melberix.android.kids.lite.web.DsbridgeChromeClient
import cn.melberix.android.kids.lite.web.DsbridgeV2
import cn.melberix.android.kids.lite.web.DsbridgeWebClient
import cn.melberix.android.kids.lite.web.PageFinishedListener
import com.airbnb.lottie.LottieAnimationView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.tencent.smtt.sdk.WebSettings
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import wendu.dsbridge.X5DWebView
import java.util.Timer
import java.util.TimerTask

/**
 * Overrides the player callbacks of DataMediaFragment to start and stop question scheduling; the
 * page-finished callback from PageFinishedListener does nothing here.
 */
abstract class QuestionMediaFragment : DataMediaFragment(),
    PageFinishedListener {

    var loadView: LoadView? = null
    var closeButton: View? = null
    var webView: X5DWebView? = null
    private var questionView: View? = null

    var lottieView: LottieAnimationView? = null
    var answerView: View? = null
    private lateinit var seekBar: SeekBar

    private lateinit var questionBar: SeekBarQuestionMarkers
    /**
     * Holds the Timer for the pending question; scheduleQuestion creates a new one each time,
     * because a cancelled Timer cannot schedule again, and cancelSchedule cancels only the latest.
     */
    var timer2: Timer? = null
        private set
    /**
     * Set once markers are drawn, so updateQuestionBar, which runs on every progress tick, adds
     * them only once.
     */
    private var barShown = false
    /**
     * False while a question view is being torn down; scheduleQuestion does nothing until the
     * delayed enableAndSchedule sets it back.
     */
    private var canTrigger = true
    private var timeoutTask: ResetWebTask? = null
    var questions: List<Question>? = null
        private set
    /**
     * Id of the question the timer is armed for or currently showing; scheduleQuestion sets it,
     * and analytics, the grade marker and QuestionUpdateEvent read it.
     */
    private var questionId = 0L
    /**
     * Wait of 30 000 ms for a QuestionLoadEV before ResetWebTask shows the error view.
     */
    private val timeoutMillis = 30 * 1000L
    /**
     * Main-thread handler: the timer task runs on the Timer thread and posts its UI work here, and
     * onDestroy clears everything queued on it.
     */
    private val handler = Handler(Looper.getMainLooper())
    @BindView(R.id.root)
    lateinit var rootView: ViewGroup


    @BindView(R.id.question_layout)
    lateinit var questionLayout: ViewGroup

    private fun enableAndSchedule() {
        canTrigger = true
        scheduleQuestion()
    }


    /**
     * Returns the first question whose point is at or after time; because collectQuestions sorts
     * by point time, this is the next one due. Example: with points 5000 and 12000, time 7000
     * gives the 12000 question and time 13000 gives null.
     */
    private fun findQuestionAt(time: Long): Question? {
        val question = questions ?: return null
        return if (question.isNullOrEmpty()) {
            null
        } else {
            question.find { time <= it.pointTimeMill }
        }
    }

    private fun onRetryClicked(questionId: Long, courseId: Long) {
        loadQuestionPage(questionId, courseId)
    }

    private fun onCloseClicked() {
        cancelTimeout()
        removeQuestionView()
        AnalyticsReporter.reportQuitAnswer(questionId)
    }

    /**
     * Drops null entries and any question whose id or point time is 0, then sorts ascending by
     * point time so findQuestionAt can take the first match.
     */
    private fun collectQuestions(): MutableList<Question> {
        val list = mutableListOf<Question>()
        currentMediaBean?.questions
            ?.filterNotNull()
            ?.filter { it.id != 0L && it.pointTimeMill != 0L }
            ?.toCollection(list)
        if (list.size > 1) {
            list.sortWith(PointTimeComparator())
        }
        return list
    }

    /**
     * Detaches and destroys the web view, clears the overlay, then resumes. questionView is nulled
     * before resumePlayback so the override resumes the video rather than the page audio.
     * Scheduling stays off for one second, so when it restarts the position has normally moved
     * past the point just shown.
     */
    fun removeQuestionView() {
        webView?.let {
            val parent = it.parent as ViewGroup
            parent.removeView(it)
            // destroy
            it.destroy()
        }
        webView = null
        questionView = null

        questionLayout.removeAllViews()
        canTrigger = false
        resumePlayback()
        handler.postDelayed({ enableAndSchedule() }, 1000)
    }

    /**
     * Returns early when showQuestion has not found a web view. It must run before
     * loadQuestionPage so the DsbridgeV2 object and both clients are in place when the page loads.
     */
    fun setupWebView() {
        val webView = webView ?: return
        // js related
        val dsBridgeV2 = DsbridgeV2()

        webView.addJavascriptObject(dsBridgeV2, null)

        webView.settings.apply {

            //允许访问文件
            setAllowFileAccess(true)

            //允许在File域下执行任意的JavaScript代码
            setAllowFileAccessFromFileURLs(true)
            setAllowContentAccess(true)
            setSupportMultipleWindows(true)

            setUseWideViewPort(true)
            setBuiltInZoomControls(false)
            setAppCacheEnabled(true)
            setDomStorageEnabled(true)
            javaScriptEnabled = true
            setDatabaseEnabled(true)
            setGeolocationEnabled(false)

            setAppCacheMaxSize(java.lang.Long.MAX_VALUE)
            setPluginState(WebSettings.PluginState.ON_DEMAND)

            setSupportZoom(true)
            layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
            setJavaScriptCanOpenWindowsAutomatically(true)

            textZoom = 100
            // 自动播放
            mediaPlaybackRequiresUserGesture = false
            // UA
            userAgentString = userAgentString + " Mobile_KidsIDE"
        }

        webView.run {
            // DsbridgeWebClient receives this fragment as its PageFinishedListener.
            webViewClient =
                DsbridgeWebClient(this@QuestionMediaFragment)
            webChromeClient = DsbridgeChromeClient()
            x5WebViewExtension?.apply {
                setScrollBarFadingEnabled(false)
            }
        }
    }

    override fun onPauseTracking() {
        super.onPauseTracking()
        cancelSchedule()
    }

    /**
     * Grades 1 and 2 each get their own animation; any other value falls back to the continue
     * animation. When it ends, the listener posts QuestionUpdateEvent for questionId, removes the
     * answer overlay and then the question view, which resumes playback.
     */
    fun playAnswerAnimation(grade: Int, lottie: LottieAnimationView, parent: View) {
        if (lottie.isAnimating) {
            lottie.cancelAnimation()
        }
        when (grade) {
            1 -> lottie.setAnimation("lottie/ans_perfect.json")
            2 -> lottie.setAnimation("lottie/ans_good.json")
            else -> lottie.setAnimation("lottie/ans_continue.json")
        }

        lottie.addAnimatorListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                EventBus.getDefault().post(QuestionUpdateEvent(questionId))
                questionLayout.removeView(answerView)
                answerView = null
                removeQuestionView()
            }
        })
        lottie.playAnimation()
    }

    override fun onStartTracking() {
        super.onStartTracking()
        scheduleQuestion()
    }

    /**
     * Syncs the auth cookie for the URL before loading and shows the loading state. It then starts
     * the timeout, which a QuestionLoadEV cancels; without that event, ResetWebTask fires after 30
     * s. The retry button calls this again with the same ids.
     */
    fun loadQuestionPage(questionId: Long, courseId: Long) {
        val url = QuestionUrlFactory.buildUrl(questionId, courseId)
        DsbridgeWebClient.syncAuthCookie(url)
        loadView?.showLoadingView()
        webView?.let {
            it.loadUrl(url)
            SensorsDataAutoTrackHelper.loadUrl2(it, url)
        }
        startTimeout()
    }

    override fun onLoadError(message: String) {
        super.onLoadError(message)
        cancelSchedule()
    }

    override fun onResumePlayback() {
        super.onResumePlayback()
        cancelSchedule()
        scheduleQuestion()
    }

    /**
     * Called repeatedly during playback; updateQuestionBar draws markers only once a positive
     * duration is known.
     */
    override fun onPlayProgress(what: Int, extra: Int) {
        super.onPlayProgress(what, extra)
        updateQuestionBar(cmStdVideoView.getDuration())
        // video rendering started
        if (what == 3 || what == 10008) {
            scheduleQuestion()
        }
        // buffering started
        if (what == 701) {
            cancelSchedule()
        }
    }

    override fun onSeekComplete() {
        super.onSeekComplete()
        scheduleQuestion()
    }

    /**
     * The list must be collected here, before any scheduling, because findQuestionAt and the timer
     * task read it.
     */
    override fun initData() {
        super.initData()
        seekBar = cmStdVideoView.seekBar
        questionBar = SeekBarQuestionMarkers()
        questions = collectQuestions()
    }

    fun updateQuestionBar(duration: Long) {
        // Example: a duration of 0 before the video is ready is skipped, and the first tick with a
        // positive duration draws the markers.
        if (!questions.isNullOrEmpty() && !barShown && duration > 0) {
            barShown = true

            context?.let {
                questionBar.addQuestionMarkers(it, seekBar, currentMediaBean?.questions, duration)
            }
        }
    }

    override fun onPageFinished(isLoad: Boolean) {
    }

    override fun onComplete() {
        super.onComplete()
        cancelSchedule()
    }

    /**
     * removeCallbacksAndMessages(null) drops the pending timeout, the delayed enableAndSchedule
     * and any task the timer posted, before the superclass tears down.
     */
    override fun onDestroy() {
        webView?.let {
            val parent = it.parent as ViewGroup
            parent.removeView(it)
            it.destroy()
        }
        webView = null
        cancelSchedule()
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onQuestionGradeEV(ev: QuestionGradeEV) {
        showAnswer(ev.grade)
        questionBar.markAnswered(questionId)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onQuestionLoadEV(ev: QuestionLoadEV) {
        cancelTimeout()
        if (ev.finished) {
            loadView?.hide()
            AnalyticsReporter.reportAnswerPageVisit(questionId)
        } else {
            loadView?.showErrorView()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onQuestionRedrawEV(ev: QuestionRedrawEV) {
        if (!questions.isNullOrEmpty()) {
            seekBar.postDelayed({ refreshQuestionBar() }, 100)
        }
    }

    /**
     * While a question is open, pausing stops the page audio through AudioBridge instead of the
     * video. The timer task calls this before showQuestion sets questionView, so at that moment it
     * still pauses the video.
     */
    override fun pausePlayback() {
        if (questionView == null) {
            super.pausePlayback()
        } else {
            AudioBridge.stopAudio(webView)
        }
    }

    fun showAnswer(grade: Int) {
        if (answerView != null) {
            return
        }
        // inflate answer lottie
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.include_question_ans, questionLayout, true)
        answerView = view
        if (view != null) {
            lottieView = view.findViewById(R.id.lottie_ans)
            // update lottie and play
            playAnswerAnimation(grade, lottieView!!, view)
        }
    }

    /**
     * Mirrors pausePlayback: while a question is open, only the page audio resumes.
     */
    override fun resumePlayback() {
        if (questionView == null) {
            super.resumePlayback()
        } else {
            AudioBridge.playAudio(webView)
        }
    }

    /**
     * run executes on the Timer thread, so it only checks the list and the player state there and
     * posts the UI work to the main handler.
     */
    inner class QuestionTimerTask : TimerTask() {
        private fun showQuestionTask() {
            pausePlayback()
            cancelSchedule()
            // Uses the questionId stored when the timer was armed.
            showQuestion(questionId, currentMediaBean?.course_id!!)
        }

        override fun run() {
            if (!questions.isNullOrEmpty() &&//题目不为空，进入判断
                cmStdVideoView.getState() == CMStdVideoView.STATE_PLAYING)
                handler.post { showQuestionTask() }
        }
    }

    /**
     * Ignores the call while a question is already shown. Otherwise it inflates into
     * questionLayout, wires the close and retry buttons, then sets up and loads the web view; the
     * retry listener captures these ids.
     */
    fun showQuestion(questionId: Long, courseId: Long) {
        if (questionView != null) {
            return
        }
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.include_question, questionLayout, true)
        questionView = view

        if (view != null) {
            webView = view.findViewById(R.id.question_web)
            closeButton = view.findViewById(R.id.question_close)
            loadView = view.findViewById(R.id.question_load)

            closeButton?.setOnClickListener { onCloseClicked() }
            loadView?.getView<View>(R.id.btn_error)?.setOnClickListener {
                onRetryClicked(questionId, courseId)
            }

            setupWebView()
            loadQuestionPage(questionId, courseId)
        }
    }

    fun cancelSchedule() {
        timer2?.cancel()
    }

    /**
     * Arms a timer only while canTrigger is true and the video is playing at a non-zero position.
     * The delay is the point minus the current position: point 12000 at position 9500 gives 2500
     * ms. Any previous timer is cancelled first, so only one question is pending.
     */
    fun scheduleQuestion() {
        if (!canTrigger) {
            return
        }

        if (cmStdVideoView.getState() == CMStdVideoView.STATE_PLAYING) {
            val current = cmStdVideoView.getCurrentPositionWhenPlaying()

            if (current == 0L) {
                return
            }

            val question = findQuestionAt(current)

            if (question == null) {
                return
            } else {
                // start timer task
                cancelSchedule()
                val timer = Timer()
                timer2 = timer
                questionId = question.id

                // delay questions
                timer.schedule(QuestionTimerTask(), question.pointTimeMill - current)
            }
        }
    }

    /**
     * Runs on the main handler when the timeout expires: it shows the error view and loads an
     * empty URL into the page.
     */
    inner class ResetWebTask : Runnable {
        override fun run() {
            loadView?.showErrorView()
            webView?.let {
                it.loadUrl("")
                SensorsDataAutoTrackHelper.loadUrl2(it, "")
            }
        }
    }

    /**
     * Replaces any pending timeout, so repeated loads keep a single 30 s window measured from the
     * latest load.
     */
    fun startTimeout() {
        cancelTimeout()
        val task = ResetWebTask()
        timeoutTask = task
        handler.postDelayed(task, timeoutMillis)
    }

    fun cancelTimeout() {
        timeoutTask?.let {
            handler.removeCallbacks(it)
        }
        timeoutTask = null
    }

    private fun refreshQuestionBar() {
        questionBar.updateMarkerPositions()
    }

    /**
     * compareValues sorts a null point time first; collectQuestions has already removed null
     * questions before sorting.
     */
    private class PointTimeComparator : Comparator<Question> {
        override fun compare(o1: Question?, o2: Question?): Int {
            return compareValues(o1?.pointTimeMill, o2?.pointTimeMill)
        }
    }
}
