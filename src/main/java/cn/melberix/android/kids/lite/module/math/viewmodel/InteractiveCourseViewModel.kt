/*
 * Drives one link of an interactive video course: it fills five analytics beans with user, course
 * and section data, measures idle and play durations from `SystemClock.elapsedRealtime` baselines,
 * and sends the filled beans to `AnalyticsReporter`. It also runs the link's network work: an
 * unlock request chained to an unlock-status query, audio upload followed by the audio record
 * upload, record submission, study-status and completion calls, and a local cache of answer
 * records. `commitBean` and `video` should be set before the fill methods run, because every bean
 * copies its identifiers from them. `resetTimestamps` should run before the first
 * `recordStatistic`, `recordOperate` or `recordPlay`, so that durations are measured from the
 * start of the session. Unlock results that arrive after `onDestroy` are dropped through the
 * `destroyed` flag.
 */
package cn.melberix.android.kids.lite.module.math.viewmodel

import android.os.Looper
import android.os.SystemClock
import android.text.TextUtils
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import cn.melberix.android.kids.lite.KidsApplication
import cn.melberix.android.kids.lite.network.ApiService
import cn.melberix.android.kids.lite.network.ServiceManager
import cn.melberix.android.kids.lite.network.rx.RxSchedulers
import cn.melberix.android.kids.lite.componentbase.logging.Logger
import cn.melberix.android.kids.lite.http.net.BaseViewModel2
import cn.melberix.android.kids.lite.http.response.BaseEntity
import cn.melberix.android.kids.lite.http.response.ResponseObserver
import cn.melberix.android.kids.lite.module.course.model.CommitBean
import cn.melberix.android.kids.lite.module.course.model.CourseDetailParams
import cn.melberix.android.kids.lite.module.course.model.InteractiveVideo
import cn.melberix.android.kids.lite.module.course.model.InteractiveVideoRecord
import cn.melberix.android.kids.lite.module.course.model.Link
import cn.melberix.android.kids.lite.module.course.model.LinkUnlockStatus
import cn.melberix.android.kids.lite.module.ide.data.CompleteBean
import cn.melberix.android.kids.lite.module.ide.data.UploadStatusBean
import cn.melberix.android.kids.lite.module.math.model.InteractCompleteBean
import cn.melberix.android.kids.lite.module.math.model.InteractOperateBean
import cn.melberix.android.kids.lite.module.math.model.InteractPlayTimeBean
import cn.melberix.android.kids.lite.module.math.model.InteractProgressBean
import cn.melberix.android.kids.lite.module.math.model.InteractSubmitBean
import cn.melberix.android.kids.lite.module.math.model.UploadAudioRecordBean
import cn.melberix.android.kids.lite.module.mengxin.model.MengXinWorksBean
import cn.melberix.android.kids.lite.module.mengxin.ui.MengXinFragment
import cn.melberix.android.kids.lite.tracking.AnalyticsReporter
import cn.melberix.android.kids.lite.utils.MelbeRixAccountHelper as AccountHelper
import cn.melberix.android.kids.lite.utils.KeyValueStore
import cn.melberix.android.kids.lite.utils.NetworkUtils
import cn.melberix.android.kids.lite.utils.UploadManager
import com.melberix.interact_video.interact.bean.InteractConfig
import com.melberix.interact_video.interact.bean.InteractViewStatisticData
import com.google.gson.Gson
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref
import okhttp3.ResponseBody
import retrofit2.Response

class InteractiveCourseViewModel : BaseViewModel2() {
    /**
     * Set only by `onDestroy`; `dispatchUnlockResult` reads it and drops any unlock callback that
     * arrives after teardown.
     */
    private var destroyed = false
    /**
     * When true, `fillCommonFields`, `fillCompleteStatistic`, `fillSubmitStatistic` and
     * `recordStatistic` return at once; `recordOperate`, `recordPlay` and `fillSubmitFields` do
     * not check it.
     */
    var isDisabled = false
    val lockLiveData = MutableLiveData<Boolean>()
    val finishLiveData = MutableLiveData<Boolean>()

    val resultLiveData = MutableLiveData<Boolean>()

    val progressLiveData = MutableLiveData<Int>()
    val videoStatus = MutableLiveData<Int>()

    /**
     * Holds the unlock subscriptions created by `requestUnlock`, so that `onDestroy` can dispose a
     * pending unlock chain.
     */
    private val disposables2 = CompositeDisposable()

    //统计相关
    val completeBean = InteractCompleteBean()
    /**
     * These beans live as long as the view model and are overwritten field by field, so each
     * report sends the latest values, including fields set by earlier calls.
     */
    val operateBean = InteractOperateBean()
    val playTimeBean = InteractPlayTimeBean()
    val progressBean = InteractProgressBean()
    val submitBean = InteractSubmitBean()

    //链表相关
    var commitBean: CommitBean? = null
    /**
     * `findNextLink` looks up this link's id in `links` to pick the following entry.
     */
    var link: Link? = null
    var links: ArrayList<Link>? = null
    var lastLinkId: String? = null
    var element: String = ""

    var recordId: String? = null

    //视频相关
    var video: InteractiveVideo? = null
    var config: InteractConfig? = null
    var courseParams: CourseDetailParams? = null
    /**
     * Both baselines are `elapsedRealtime` values in milliseconds; subtracting one from "now"
     * gives the idle or play duration that is reported in seconds.
     */
    private var lastOperateTime: Long = 0
    private var lastPlayTime: Long = 0
    /**
     * `recordOperate` copies this into `operateBean.operateTime` as text; this class never changes
     * it.
     */
    var operateCount: Int = 0
    var isRecordEnabled: Boolean = false

    var isDataReady: Boolean = false

    var isSubmitted: Boolean = false

    /**
     * Sets both baselines to the same instant. The clock is monotonic, so wall-clock changes
     * cannot make the durations negative.
     */
    fun resetTimestamps() {
        lastOperateTime = SystemClock.elapsedRealtime()
        lastPlayTime = SystemClock.elapsedRealtime()
    }

    /**
     * Gives the reports a non-empty string for every section field; for example, null or ""
     * becomes "null", and "s1" stays "s1".
     */
    private fun orNullString(value: String?): String {
        return if (TextUtils.isEmpty(value)) "null" else value!!
    }

    /**
     * Copies the user id into all five beans, then the identifiers from `commitBean` rendered as
     * text. A null id renders as "null", and with no `video` the `toolType` is also "null".
     * `bcmUrl` is set even when `commitBean` is absent.
     */
    fun fillCommonFields() {
        if (isDisabled) {
            return
        }
        val userId = AccountHelper.getUserId().toString()
        completeBean.userId = userId
        operateBean.userId = userId
        playTimeBean.userId = userId
        progressBean.userId = userId
        submitBean.userId = userId

        commitBean?.let { commitBean ->
            val termsId = commitBean.term_id.toString()
            val courseId = commitBean.course_id.toString()
            val packageId = commitBean.packageId.toString()
            val linkId = commitBean.link_id.toString()
            val complete = commitBean.isComplete.toString()
            val linkName = commitBean.linkName
            val toolType = video?.toolType.toString()

            completeBean.termId = termsId
            completeBean.courseId = courseId
            completeBean.packageId = packageId
            completeBean.linkId = linkId
            completeBean.complete = complete
            completeBean.linkName = linkName
            completeBean.toolType = toolType
            completeBean.lessonType = commitBean.lessonType

            operateBean.termId = termsId
            operateBean.courseId = courseId
            operateBean.packageId = packageId
            operateBean.linkId = linkId
            operateBean.complete = complete
            operateBean.linkName = linkName
            operateBean.toolType = toolType
            operateBean.lessonType = commitBean.lessonType

            playTimeBean.termId = termsId
            playTimeBean.courseId = courseId
            playTimeBean.packageId = packageId
            playTimeBean.linkId = linkId
            playTimeBean.complete = complete
            playTimeBean.linkName = linkName
            playTimeBean.toolType = toolType
            playTimeBean.lessonType = commitBean.lessonType

            progressBean.termId = termsId
            progressBean.courseId = courseId
            progressBean.packageId = packageId
            progressBean.linkId = linkId
            progressBean.complete = complete
            progressBean.linkName = linkName
            progressBean.toolType = toolType
            progressBean.lessonType = commitBean.lessonType

            submitBean.termId = termsId
            submitBean.courseId = courseId
            submitBean.packageId = packageId
            submitBean.linkId = linkId
            submitBean.complete = complete
            submitBean.linkName = linkName
            submitBean.toolType = toolType
            submitBean.lessonType = commitBean.lessonType
        }

        submitBean.bcmUrl = video?.bcmUrl
    }

    /**
     * Fills only the operate, play-time and submit beans and adds the step fields. Unlike
     * `fillCommonFields`, a missing `toolType` or step type becomes "" instead of "null", and it
     * runs whatever `isDisabled` says.
     */
    fun fillSubmitFields() {
        val userId = AccountHelper.getUserId().toString()
        operateBean.userId = userId
        playTimeBean.userId = userId
        submitBean.userId = userId

        commitBean?.let { commitBean ->
            val termsId = commitBean.term_id.toString()
            val courseId = commitBean.course_id.toString()
            val packageId = commitBean.packageId.toString()
            val linkId = commitBean.link_id.toString()
            val complete = commitBean.isComplete.toString()
            val linkName = commitBean.linkName
            val stepId = commitBean.step?.id
            val stepType = commitBean.step?.type?.toString() ?: ""
            val stepName = commitBean.step?.name
            val toolType = if (video?.toolType == null) {
                ""
            } else {
                video?.toolType.toString()
            }

            operateBean.termId = termsId
            operateBean.courseId = courseId
            operateBean.packageId = packageId
            operateBean.linkId = linkId
            operateBean.complete = complete
            operateBean.linkName = linkName
            operateBean.toolType = toolType
            operateBean.stepId = stepId
            operateBean.stepName = stepName
            operateBean.stepType = stepType

            playTimeBean.termId = termsId
            playTimeBean.courseId = courseId
            playTimeBean.packageId = packageId
            playTimeBean.linkId = linkId
            playTimeBean.complete = complete
            playTimeBean.linkName = linkName
            playTimeBean.toolType = toolType
            playTimeBean.stepId = stepId
            playTimeBean.stepName = stepName
            playTimeBean.stepType = stepType

            submitBean.termId = termsId
            submitBean.courseId = courseId
            submitBean.packageId = packageId
            submitBean.linkId = linkId
            submitBean.complete = complete
            submitBean.linkName = linkName
            submitBean.toolType = toolType
        }

        submitBean.bcmUrl = video?.bcmUrl
    }

    /**
     * Section fields change only when data is present; otherwise the previous values stay. The
     * idle time is turned into whole seconds by integer division, so 4500 ms becomes "4", and a
     * null idle time gives "null". Nothing is reported here.
     */
    private fun fillOperateStatistic(data: InteractViewStatisticData?, idleTime: Long?) {
        data?.let {
            operateBean.sectionId = orNullString(data.sectionId)
            operateBean.storyName = orNullString(data.storyName)
            operateBean.last = data.isLast.toString()
        }
        operateBean.time = idleTime?.div(1000).toString()
    }

    /**
     * Fills the play-time bean and reports it at once. `sectionTime` is overwritten only when
     * `withSectionTime` is true, so `recordPlay` keeps whatever value was stored last. A play time
     * of 61999 ms is sent as "61".
     */
    private fun fillPlayTimeStatistic(data: InteractViewStatisticData?, playTime: Long?, withSectionTime: Boolean) {
        playTimeBean.courselength = data?.courseLength
        if (withSectionTime) {
            playTimeBean.sectionTime = data?.sectionTime
        }
        playTimeBean.playTime = data?.playTime
        playTimeBean.sectionId = orNullString(data?.sectionId)
        playTimeBean.storyName = orNullString(data?.storyName)
        playTimeBean.last = data?.isLast.toString()
        playTimeBean.time = playTime?.div(1000).toString()
        AnalyticsReporter.reportInteractPlayTime(playTimeBean)
    }

    /**
     * Copies the section and progress fields, with "null" for a missing section or story, and
     * reports the progress bean straight away.
     */
    private fun fillProgressStatistic(data: InteractViewStatisticData?) {
        progressBean.sectionId = orNullString(data?.sectionId)
        progressBean.storyName = orNullString(data?.storyName)
        progressBean.last = data?.isLast.toString()
        progressBean.playTime = data?.playTime
        AnalyticsReporter.reportInteractProgress(progressBean)
    }

    /**
     * Fills the completion bean with the section fields and reports it, unless reporting is
     * disabled.
     */
    fun fillCompleteStatistic(data: InteractViewStatisticData?) {
        if (isDisabled) {
            return
        }
        completeBean.sectionId = orNullString(data?.sectionId)
        completeBean.storyName = orNullString(data?.storyName)
        completeBean.last = data?.isLast.toString()
        AnalyticsReporter.reportInteractComplete(completeBean)
    }

    /**
     * Only fills the submit bean; no report is sent, and with null data the earlier section values
     * are kept.
     */
    fun fillSubmitStatistic(data: InteractViewStatisticData?) {
        if (isDisabled) {
            return
        }
        data?.let {
            submitBean.sectionId = orNullString(data.sectionId)
            submitBean.storyName = orNullString(data.storyName)
            submitBean.last = data.isLast.toString()
        }
    }

    /**
     * 发起解锁请求
     *
     * @param record     答题记录
     * @param nextLinkId 下一个环节 id
     * @param action     结果回调，参数为解锁状态，失败时为 null
     */
    fun requestUnlock(record: InteractiveVideoRecord?, nextLinkId: String, action: (unlock: Boolean?) -> Unit) {
        // An empty next-link id ends the request at once with a null result, on the calling
        // thread.
        if (TextUtils.isEmpty(nextLinkId)) {
            return dispatchUnlockResult(this, action, null)
        }
        // Inside `let`, each `return` leaves `requestUnlock` itself. The block ends with
        // `add(...)`, which yields a non-null Boolean, so the elvis branch below runs only when
        // `record` is null.
        record?.let { it1 ->
            val context = KidsApplication.getInstance()!!
            /**
             * Without a network connection the caller gets null at once, and no request is made.
             */
            if (!NetworkUtils.isNetworkAvailable(context)) {
                return dispatchUnlockResult(this, action, null)
            }
            /**
             * Shared by both consumers; the first one to run sets it, so the callback fires at
             * most once per request.
             */
            val status = Ref.BooleanRef()
            /**
             * The record is posted first, and only a successful HTTP response leads on to the
             * unlock-status query for `nextLinkId`, with `commitBean` ids sent as text ("null" if
             * `commitBean` is absent). The 3000 ms timeout covers the whole chain up to the first
             * status, and results are delivered on the main thread.
             */
            val observable: Observable<LinkUnlockStatus> = ServiceManager.getInstance()
                .create(ApiService::class.java)
                .unlockLink(it1)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap { response: Response<*> ->
                    if (response.isSuccessful) {
                        return@flatMap ServiceManager.getInstance()
                            .create(ApiService::class.java)
                            .getLinkUnlockStatus(
                                nextLinkId,
                                commitBean?.packageId.toString(),
                                commitBean?.course_id.toString(),
                                commitBean?.term_id.toString()
                            )
                    }
                    // Any unsuccessful response becomes an error, so the caller sees null, the
                    // same as on a timeout or transport failure.
                    throw Exception("timeout")
                }
                .timeout(3000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
            val disposable: Disposable = observable
                .subscribe(UnlockStatusConsumer(status, action, this), UnlockErrorConsumer(status, action, this))
            /**
             * Registered so that `onDestroy` can dispose a request still in flight.
             */
            disposables2.add(disposable)
        } ?: dispatchUnlockResult(this, action, null)
    }

    /**
     * A null record sends nothing, and the callback is never invoked. Otherwise
     * `SubmitMengXinCallback` reports true or false.
     */
    fun submitMengXin(record: MengXinWorksBean?, submitCallBack: MengXinFragment.SubmitCallback) {
        record?.let { it ->
            ServiceManager.getInstance().create(ApiService::class.java).submitMengXin(it)
                .compose(RxSchedulers.applySchedulers()).subscribe(SubmitMengXinCallback(submitCallBack))
        }
    }

    /**
     * Missing package, term or course ids are sent as 0; the outcome is only logged.
     */
    fun uploadStudyStatus() {
        commitBean?.let { commitBean ->
            val bean = UploadStatusBean(commitBean.packageId ?: 0, commitBean.term_id ?: 0, commitBean.course_id ?: 0)
            ServiceManager.getInstance().create(ApiService::class.java).uploadStudyStatus(bean)
                .compose(RxSchedulers.applySchedulers()).subscribe(UploadStudyStatusCallback())
        }
    }

    /**
     * Measures the idle time since the last operation or reset and fills `operateBean` without
     * reporting it. The baseline then moves to now, so the next call measures from here.
     */
    fun recordOperate(element: String, data: InteractViewStatisticData?) {
        operateBean.element = element
        val now: Long = SystemClock.elapsedRealtime()
        val idleTime = now - lastOperateTime
        operateBean.operateTime = operateCount.toString()
        fillOperateStatistic(data, idleTime)
        lastOperateTime = now
    }

    /**
     * Measures the play time since the last play record or reset, reports it without touching
     * `sectionTime`, and moves the play baseline to now.
     */
    fun recordPlay(element: String, data: InteractViewStatisticData?) {
        playTimeBean.element = element
        val now: Long = SystemClock.elapsedRealtime()
        val playTime = now - lastPlayTime
        fillPlayTimeStatistic(data, playTime, false)
        lastPlayTime = now
    }

    /**
     * Returns silently if either argument is empty. An empty or null `step_id` is sent as "0", and
     * missing course or link ids are sent as 0.
     */
    fun uploadRecord(videoNodeId: String, audioUrl: String) {
        if (TextUtils.isEmpty(videoNodeId) || TextUtils.isEmpty(audioUrl)) {
            return
        }
        commitBean?.let { commitBean ->
            Logger.debug("InteractiveCourseViewModel", "uploadRecord: ---------->")
            val bean = UploadAudioRecordBean(commitBean.course_id ?: 0,
                commitBean.link_id ?: 0,
                commitBean.step_id.takeUnless { TextUtils.isEmpty(it) } ?: "0",
                videoNodeId,
                audioUrl)

            ServiceManager.getInstance().create(ApiService::class.java).uploadAudioRecord(bean)
                .compose(RxSchedulers.applySchedulers()).subscribe(UploadRecordCallback())
        }
    }

    /**
     * Two stages: the local file is uploaded, and only on success does `uploadRecord` post the
     * returned remote URL with the same node id. Errors are only logged, together with whether the
     * callback ran on the main looper.
     */
    fun uploadAudio(videoNodeId: String, audioLocalPath: String) {
        if (TextUtils.isEmpty(videoNodeId) || TextUtils.isEmpty(audioLocalPath)) {
            return
        }
        UploadManager.getInstance().upload(audioLocalPath, object : UploadManager.UploadCallback {
            override fun onUploading(localRecordPath: String) {
                Logger.debug("InteractiveCourseViewModel", "onUploading: start upload\uff1a$localRecordPath")
            }

            override fun onUploadSuccess(remoteUrl: String) {
                Logger.debug("InteractiveCourseViewModel", "onUploadSuccess: upload success url: $remoteUrl")
                uploadRecord(videoNodeId, remoteUrl)
            }

            override fun onError(msg: String) {
                Logger.debug(
                    "InteractiveCourseViewModel",
                    "onError: $msg| thread\uff1a${Looper.getMainLooper() == Looper.myLooper()}"
                )
            }
        })
    }

    /**
     * Builds a record whose sixth argument is null and whose last argument is `id`. `toInt` keeps
     * only the low 32 bits of each Long id.
     */
    fun submitRecord(element: String?, id: String) {
        commitBean?.let { commitBean ->
            val courseDetailParams = CourseDetailParams().apply {
                coursePackageId = commitBean.packageId ?: 0
                termsId = commitBean.term_id.toString()
                courseId = commitBean.course_id.toString()
            }
            val record = InteractiveVideoRecord(
                (commitBean.packageId ?: 0).toInt(),
                (commitBean.term_id ?: 0).toInt(),
                (commitBean.course_id ?: 0).toInt(),
                commitBean.link_id ?: 0,
                element,
                null,
                id
            )

            ServiceManager.getInstance().create(ApiService::class.java).uploadInteractiveVideoRecord(record).compose(RxSchedulers.applySchedulers())
                .subscribe({ onSubmitSuccess() }, { throwable: Throwable -> onSubmitError(throwable) })
        }
    }

    /**
     * The flag is set before the disposables are cleared, so a result already on its way to
     * `dispatchUnlockResult` is dropped rather than delivered.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        destroyed = true
        disposables2.clear()
        super<BaseViewModel2>.onDestroy(owner)
    }

    private fun onSubmitSuccess() {}

    private fun onSubmitError(t: Throwable) {}

    /**
     * Chooses the branch from `filled` and `event`. With (filled=false, event=1) or (filled=true,
     * event=0) it takes the operate path, and any other pair takes the progress/play path. For
     * example, (false, 0) reports progress and play time. The operate path skips filling when
     * `element` is "2" but still moves the operate baseline, and it reports nothing. The other
     * path reports both beans, including `sectionTime`.
     */
    fun recordStatistic(element: String, data: InteractViewStatisticData?, event: Int, filled: Boolean = false) {
        if (isDisabled) {
            return
        }

        val now = SystemClock.elapsedRealtime()
        val idleTime = now - lastOperateTime
        val playTime = now - lastPlayTime

        playTimeBean.element = element
        operateBean.element = element
        progressBean.element = element

        if ((filled && event == 0) || (!filled && event == 1)) {
            if (element != "2") {
                fillOperateStatistic(data, idleTime)
            }
            lastOperateTime = now
        } else {
            fillProgressStatistic(data)
            fillPlayTimeStatistic(data, playTime, true)
            lastPlayTime = now
        }
    }

    /**
     * Marks `wasDone` even when the course is not complete, so later calls to
     * `buildAndCacheRecord` carry it. The server is told only when `isComplete` is true, with
     * missing ids sent as 0.
     */
    fun completeCourse() {
        commitBean?.let { commitBean ->
            commitBean.wasDone = true
            if (commitBean.isComplete) {
                ServiceManager.getInstance().create(ApiService::class.java)
                    .completeCourse(CompleteBean(commitBean.term_id ?: 0, commitBean.course_id ?: 0))
                    .compose(RxSchedulers.applySchedulers()).subscribe(CompleteCourseCallback())
            }
        }
    }

    /**
     * Returns the entry after the current link, matched by id. For ids [a, b, c] with current b it
     * returns c; with current c, or an id not in the list, it returns null. A null or empty list,
     * or a null `link`, also gives null.
     */
    fun findNextLink(): Link? {
        val listLink = links
        if (listLink != null && link != null && listLink.isNotEmpty()) {
            val curLinkId = link!!.id

            val tempLink = listLink.find { link -> link.id == curLinkId }
            var indexLink = tempLink?.let { listLink.indexOf(tempLink) } ?: -1
            if (indexLink >= 0) {
                indexLink++
                if (indexLink < listLink.size) {
                    return listLink[indexLink]
                }
            }
        }
        return null
    }

    /**
     * Builds a record that carries `wasDone`. With `skipCache` the record is returned without
     * being stored. Otherwise its JSON goes into a per-user store under a key derived from the
     * link id and course params, and a second per-user store keeps the link id under a course key,
     * with a missing id saved as "0".
     */
    fun buildAndCacheRecord(element: String?, skipCache: Boolean = false): InteractiveVideoRecord? {
        if (commitBean == null) {
            return null
        }
        val courseParams = CourseDetailParams().apply {
            coursePackageId = commitBean!!.packageId ?: 0
            termsId = commitBean!!.term_id.toString()
            courseId = commitBean!!.course_id.toString()
        }
        val record = InteractiveVideoRecord((commitBean!!.packageId ?: 0).toInt(),
            (commitBean!!.term_id ?: 0).toInt(),
            (commitBean!!.course_id ?: 0).toInt(),
            commitBean!!.link_id ?: 0,
            element,
            commitBean!!.wasDone)
        if (skipCache) {
            return record
        }
        KeyValueStore.of("interactive_link_record_" + AccountHelper.getUserId())
            .put(RecordKeys.keyByLink(commitBean!!.link_id.toString(), courseParams),
                Gson().toJson(record),
                true)
        KeyValueStore.of("math_link_record_" + AccountHelper.getUserId())
            .put(RecordKeys.keyForLinkId(courseParams), (commitBean!!.link_id ?: 0L).toString(), true)
        return record
    }

    /**
     * Turns any failure of the unlock chain into a null result, unless a result was already
     * delivered for this request.
     */
    class UnlockErrorConsumer(
        private val status: Ref.BooleanRef,
        private val callback: (unlock: Boolean?) -> Unit,
        private val model: InteractiveCourseViewModel,
    ) : Consumer<Throwable?> {
        override fun accept(throwable: Throwable?) {
            if (!status.element) {
                notifyUnlockResult(model, callback, null)
                status.element = true
            }
        }
    }

    /**
     * Passes the `unlock` field of the status on, or null when the status itself is null, then
     * sets the shared flag so that a later error cannot call back a second time.
     */
    class UnlockStatusConsumer(
        private val status: Ref.BooleanRef,
        private val callback: (unlock: Boolean?) -> Unit,
        private val model: InteractiveCourseViewModel,
    ) : Consumer<LinkUnlockStatus?> {
        override fun accept(unlockStatus: LinkUnlockStatus?) {
            if (!status.element) {
                unlockStatus?.let {
                    notifyUnlockResult(model, callback, it.unlock)
                } ?: notifyUnlockResult(model, callback, null)
                status.element = true
            }
        }
    }

    /**
     * Logs only; the audio-record upload result does not reach callers.
     */
    private class UploadRecordCallback : ResponseObserver<BaseEntity?>() {
        override fun onFailure(code: Int, msg: String) {
            Logger.debug("InteractiveCourseViewModel", "uploadRecord: ---------->onFailure,code:$code,msg:$msg")
        }

        override fun onSuccess(response: BaseEntity?) {
            Logger.debug("InteractiveCourseViewModel", "uploadRecord: ---------->onSuccess")
        }
    }

    /**
     * Logs the study-status result at info level on failure and at debug level on success; nothing
     * else depends on it.
     */
    private class UploadStudyStatusCallback : ResponseObserver<String>() {
        override fun onFailure(code: Int, msg: String) {
            Logger.info("InteractiveCourseViewModel", "uploadStudyStatus onFailure: $msg")
        }

        override fun onSuccess(response: String?) {
            Logger.debug("InteractiveCourseViewModel", "uploadStudyStatus onSuccess: $response")
        }
    }

    /**
     * Maps the server outcome to a boolean for the caller: false on failure, true on success. A
     * null callback is skipped.
     */
    private class SubmitMengXinCallback(private val submitCallBack: MengXinFragment.SubmitCallback?) :
        ResponseObserver<BaseEntity?>() {

        override fun onFailure(code: Int, msg: String) {
            Logger.debug("MengXinFragment", "submitMengXin:onFailure:$code--->$msg")
            submitCallBack?.onResult(false)
        }

        override fun onSuccess(response: BaseEntity?) {
            Logger.debug("MengXinFragment", "submitMengXin:onSuccess:$response")
            submitCallBack?.onResult(true)
        }
    }

    private class CompleteCourseCallback : ResponseObserver<ResponseBody>() {
        override fun onFailure(code: Int, msg: String) {}

        override fun onSuccess(response: ResponseBody?) {}
    }

    companion object {
        /**
         * 通知结果
         *
         * @param callback  回调
         * @param unlockd   解锁状态
         */
        fun notifyUnlockResult(model: InteractiveCourseViewModel, callback: (unlockd: Boolean?) -> Unit, unlockd: Boolean?) {
            dispatchUnlockResult(model, callback, unlockd)
        }

        /**
         * Drops the result when the view model is destroyed; otherwise the callback runs on the
         * current thread, which is the caller's thread for early exits and the main thread for
         * network results.
         */
        private fun dispatchUnlockResult(
            model: InteractiveCourseViewModel,
            callback: (unlockd: Boolean?) -> Unit,
            unlockd: Boolean?
        ) {
            if (model.destroyed) {
                return
            }
            callback(unlockd)
        }
    }
}
