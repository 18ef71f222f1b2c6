/*
 * Drives one lesson link of a math course: it tracks which step the child is on, groups the link's
 * steps into selectable nodes, decides where to resume, and records progress both on the device
 * and on the server. A screen sets linkId, link, courseDetailParams, stepList and linkList first,
 * since most methods read them as lateinit values. findResumeStep restores furthestStep,
 * unlockedStep and lastCompletedStep from the server's max completed step and a local per-user
 * record, and rebuildNodeSteps then uses lastCompletedStep and currentStep to mark nodes unlocked.
 * As steps play, addStepRecord appends to recordedSteps, and reportLinkEntry and requestUnlock
 * turn the unsent tail into requests. Study time lives in a cached CourseStudyTimeBean that the
 * resume and pause calls accumulate.
 */
package cn.melberix.android.kids.lite.module.math.viewmodel

import android.os.SystemClock
import android.text.TextUtils
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import cn.melberix.android.kids.lite.KidsApplication
import cn.melberix.android.kids.lite.network.ApiService
import cn.melberix.android.kids.lite.network.ServiceManager
import cn.melberix.android.kids.lite.network.rx.RxSchedulers
import cn.melberix.android.kids.lite.common.display.CacheUtils
import cn.melberix.android.kids.lite.common.display.DateUtils2
import cn.melberix.android.kids.lite.http.net.BaseViewModel2
import cn.melberix.android.kids.lite.http.response.ResponseObserver
import cn.melberix.android.kids.lite.module.course.model.CourseDetailParams
import cn.melberix.android.kids.lite.module.course.model.CourseRecord
import cn.melberix.android.kids.lite.module.course.model.CourseRecordReq
import cn.melberix.android.kids.lite.module.course.model.CourseStudyTimeBean
import cn.melberix.android.kids.lite.module.course.model.Link
import cn.melberix.android.kids.lite.module.course.model.Step
import cn.melberix.android.kids.lite.module.ide.data.StudyRecordBean
import cn.melberix.android.kids.lite.module.math.model.MathStepClickBean
import cn.melberix.android.kids.lite.module.math.model.MathStepExchangeBean
import cn.melberix.android.kids.lite.module.math.model.MathStepVideoBean
import cn.melberix.android.kids.lite.module.math.model.NodeStepsBean
import cn.melberix.android.kids.lite.module.math.model.VideoPlayerBean
import cn.melberix.android.kids.lite.tracking.AnalyticsReporter
import cn.melberix.android.kids.lite.utils.MelbeRixAccountHelper as AccountHelper
import cn.melberix.android.kids.lite.utils.KeyValueStore
import cn.melberix.android.kids.lite.utils.NetworkUtils
import cn.melberix.mediaplayer.VideoMatchInfo
import com.google.gson.Gson
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import okhttp3.ResponseBody

class MathStepsViewModel : BaseViewModel2() {

    lateinit var linkId: String
    var nextLinkId: String? = null
    /**
     * Ordered steps of the current link. The index helpers (isAfterFurthest, isNextStep,
     * advanceStep, updateFurthestStep) compare positions found by indexOf, which matches by
     * equals.
     */
    var stepList: List<Step> = emptyList()

    lateinit var courseDetailParams: CourseDetailParams
    lateinit var link: Link
    var versionKey: String? = null
    var isReported = false

    var isStepsLoaded: Boolean = false
    val progressData = MutableLiveData<Int>()
    val countData = MutableLiveData<Int>()
    val videoPlayerData = MutableLiveData<VideoPlayerBean>()
    val messageData = MutableLiveData<String>()
    /**
     * Maps every step id to the node containing it, so several ids share one NodeStepsBean. It is
     * filled by buildNodeSteps and read by advanceStep, indexOfNodeStep and buildRecordRequest.
     */
    val nodeStepsById: MutableMap<String, NodeStepsBean> = mutableMapOf()
    /**
     * Nodes in step order; a node's position here is what indexOfNodeStep returns.
     */
    val nodeStepList: MutableList<NodeStepsBean> = mutableListOf()
    /**
     * Every step passed to addStepRecord, in order and including repeats; entries before
     * recordIndex are already in a built request.
     */
    private val recordedSteps = mutableListOf<Step>()
    /**
     * Number of recordedSteps already put into a request. buildRecordRequest starts from here and
     * advances it, so each recorded step goes into one request only.
     */
    private var recordIndex = 0
    lateinit var courseName: String
    /**
     * Lets reportLinkEntry save the link id once per view model instance.
     */
    private var hasReported = false
    var isLocked = false
    /**
     * Furthest step known to be completed, moved only forward by updateFurthestStep. While it is
     * null, isAfterFurthest treats every step as new.
     */
    var furthestStep: Step? = null
    /**
     * Set by findResumeStep to the step after the server's max completed step, or to that step
     * itself when it is the last one. Its id is the unlock target given to buildNodeSteps.
     */
    var lastCompletedStep: Step? = null
    /**
     * The server's max completed step as found by findResumeStep. addStepRecord counts it as
     * completed when step 0 is entered.
     */
    var unlockedStep: Step? = null
    lateinit var currentStep: Step
    private var clickBean = MathStepClickBean()
    private var videoBean = MathStepVideoBean()
    private var exchangeBean = MathStepExchangeBean()
    private var studyTimeBean = CourseStudyTimeBean()
    lateinit var linkList: ArrayList<Link>

    /**
     * Holds the unlock request chains so onDestroy can cancel them.
     */
    private val disposables3 = CompositeDisposable()
    /**
     * Set in onDestroy and checked by notifyUnlock, so no unlock result reaches a destroyed
     * screen.
     */
    private var isDestroyed = false

    /**
     * Deletes this link's resume record from the per-user store named KEY_NAME_PREFIX plus the
     * user id.
     */
    private fun removeLinkRecord() {
        KeyValueStore.getStore(KEY_NAME_PREFIX + AccountHelper.getUserId())
            .remove(buildLinkRecordKey())
    }

    /**
     * Stores the resume point as current step id, current time in milliseconds and link version,
     * joined by CACHE_SEPARATOR, which is the format findResumeStep parses. When the current step
     * is the link's last step the record is removed instead, so a finished link reopens from the
     * start.
     */
    private fun saveLinkRecord() {
        if (stepList.isEmpty() || currentStep != stepList.last()) {
            KeyValueStore.getStore(KEY_NAME_PREFIX + AccountHelper.getUserId())
                .put(
                    buildLinkRecordKey(),
                    "${currentStep.id}$CACHE_SEPARATOR${System.currentTimeMillis()}$CACHE_SEPARATOR${link.version}",
                )
            return
        }
        removeLinkRecord()
    }

    /**
     * Remembers this link id as the last link entered for the course, under the key from
     * RecordKeys.keyForLinkId.
     */
    private fun saveStepRecord() {
        KeyValueStore.getStore(KEY_NAME_PREFIX + AccountHelper.getUserId())
            .put(RecordKeys.keyForLinkId(courseDetailParams), linkId)
    }

    /**
     * Turns the recordedSteps not yet sent into one CourseRecordReq. Any exception, such as an
     * empty stepList in last() or a non-numeric id in toInt(), gives null. recordIndex is advanced
     * inside the loop, so it stays advanced even when a later step throws.
     */
    private fun buildRecordRequest(isUnlock: Boolean): CourseRecordReq? {
        return try {
            // needInsertLinkNode is true once the first step of the link's final node has been
            // recorded at any time.
            val currentNode = nodeStepsById[stepList.last().id]
            val needInsertLinkNode = currentNode?.let { node ->
                recordedSteps.contains(node.firstStep)
            } ?: false

            val stepRecords = mutableListOf<CourseRecord>()
            // Example: with recordIndex 2 and five recorded steps, records for entries 2, 3 and 4
            // are built and recordIndex ends at 5.
            var index = recordIndex
            while (index < recordedSteps.size) {
                val step = recordedSteps[index]
                stepRecords.add(
                    CourseRecord(
                        linkId,
                        link.isComplete,
                        step.id,
                        step.audioUrl.orEmpty(),
                        step.type,
                        1,
                    ),
                )
                index++
                recordIndex++
            }

            // A record with an empty step id stands for the link itself and follows the step
            // records once the final node was reached.
            if (needInsertLinkNode) {
                stepRecords.add(
                    CourseRecord(
                        link.id,
                        link.isComplete,
                        "",
                        null,
                        null,
                    ),
                )
            }

            val request = CourseRecordReq(
                courseDetailParams.coursePackageId.toInt(),
                courseDetailParams.termsId.toInt(),
                courseDetailParams.courseId.toInt(),
                stepRecords.toList(),
            )

            // Unlock requests are returned as built, without touching the cache.
            if (isUnlock) {
                request
            } else {
                // Cache only when the request carries at least one step record: records without a
                // link record, or a link record plus at least one step record. A request holding
                // only the link record, size 1, is not cached. The JSON replaces any earlier one
                // stored for this link.
                val shouldCache = stepRecords.isNotEmpty() && !needInsertLinkNode ||
                    needInsertLinkNode && stepRecords.size > 1
                if (shouldCache) {
                    KeyValueStore.getStore(KEY_NAME_PREFIX + AccountHelper.getUserId())
                        .put(
                            RecordKeys.keyByLink(linkId, courseDetailParams),
                            Gson().toJson(request),
                        )
                }
                request
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
            null
        }
    }

    /**
     * Sends the accumulated time in whole seconds, truncated from milliseconds; for example,
     * 125900 ms becomes 125.
     */
    private fun uploadStudyTime(timeBean: CourseStudyTimeBean) {
        ServiceManager.getInstance()
            .create(ApiService::class.java)
            .uploadStudyRecord(
                StudyRecordBean(
                    courseDetailParams.coursePackageId.toInt(),
                    courseDetailParams.termsId.toInt(),
                    courseDetailParams.courseId.toInt(),
                    1,
                    (timeBean.studyTime / 1000).toInt(),
                ),
            )
            .compose(RxSchedulers.applySchedulers())
            .subscribe(StudyTimeUploadCallback())
    }

    /**
     * Groups the link's steps into nodes and marks which are unlocked and selected. Groups are
     * runs of equal type, so types A, A, B, A give three nodes: [A, A], [B], [A]. The current
     * step's node is unlocked and selected, and every node from the first up to the node holding
     * nextStepId is unlocked.
     */
    private fun buildNodeSteps(link: Link, nextStepId: String, currentStep: Step?) {
        val stepList = link.normalDetail?.stepList ?: return
        val size = stepList.size
        if (size == 0) {
            return
        }

        // Consecutive steps of the same type form one node.
        val groupedSteps = mutableMapOf<Int, MutableList<Step>>()
        var currentType = -1
        var groupIndex = 0
        var index = 0
        while (index < size) {
            val step = stepList[index]
            if (step.type != currentType) {
                groupedSteps[groupIndex] = mutableListOf(step)
                groupIndex++
                currentType = step.type
            } else {
                groupedSteps[groupIndex - 1]?.add(step)
            }
            index++
        }

        // mutableMapOf keeps insertion order, so groups are visited in step order and nodeStepList
        // follows stepList.
        groupedSteps.forEach { entry ->
            val group = entry.value
            if (group.isNotEmpty()) {
                val node = NodeStepsBean(
                    false,
                    false,
                    group[0].type,
                    group[0],
                    group[group.size - 1],
                    group,
                )
                nodeStepList.add(node)
                for (step in group) {
                    nodeStepsById[step.id] = node
                }
            }
        }

        // Without a current step inside this link, no node is marked.
        if (currentStep == null || !nodeStepsById.containsKey(currentStep.id)) {
            return
        }
        nodeStepsById[currentStep.id]?.apply {
            isUnlock = true
            isSelected = true
        }

        if (TextUtils.isEmpty(nextStepId) || !nodeStepsById.containsKey(nextStepId)) {
            return
        }

        // Example: if nextStepId lies in the third node, nodes 0, 1 and 2 are unlocked.
        val nextNodeIndex = nodeStepList.indexOf(nodeStepsById[nextStepId])
        if (nextNodeIndex >= 0) {
            index = 0
            while (index <= nextNodeIndex) {
                nodeStepList[index].isUnlock = true
                index++
            }
        }
    }

    /**
     * Key unique to user, course package, term, course and link; the fixed suffix names the three
     * fields of the stored value.
     */
    private fun buildLinkRecordKey(): String {
        return "${AccountHelper.getUserId()}" +
            "_${courseDetailParams.coursePackageId}" +
            "_${courseDetailParams.termsId}" +
            "_${courseDetailParams.courseId}" +
            "_${linkId}" +
            "_step_id_time_link_version"
    }

    /**
     * Fills the shared fields of the three analytics beans and of the study-time bean from the
     * current link and course, so the track methods only set per-event fields. It then sends any
     * cached study time not yet marked uploaded. After that it replaces the cache with this link's
     * new bean, which resumeStudyTimer, pauseStudyTimer and markStudyUploaded read, so it must run
     * before them.
     */
    fun updateStudyInfo() {
        clickBean.apply {
            userId = "${AccountHelper.getUserId()}"
            channel = AnalyticsReporter.getChannel()
            page = "classroom"
            termId = courseDetailParams.termsId
            courseId = courseDetailParams.courseId
            packageId = "${courseDetailParams.coursePackageId}"
            linkId = link.id
            linkName = link.name
            isComplete = "${link.isComplete}"
        }
        videoBean.apply {
            userId = "${AccountHelper.getUserId()}"
            channel = AnalyticsReporter.getChannel()
            page = "classroom"
            termId = courseDetailParams.termsId
            courseId = courseDetailParams.courseId
            packageId = "${courseDetailParams.coursePackageId}"
            linkId = link.id
            linkName = link.name
            isComplete = "${link.isComplete}"
        }
        exchangeBean.apply {
            userId = "${AccountHelper.getUserId()}"
            page = "classroom"
            termId = courseDetailParams.termsId
            courseId = courseDetailParams.courseId
            packageId = "${courseDetailParams.coursePackageId}"
            linkId = link.id
            linkName = link.name
            isComplete = "${link.isComplete}"
        }
        studyTimeBean.apply {
            courseId = courseDetailParams.courseId
            termId = courseDetailParams.termsId
            userId = "${AccountHelper.getUserId()}"
        }

        val cachedStudyTime = CacheUtils.readObject(MATH_COURSE_STUDY_KEY)
        if (cachedStudyTime != null) {
            val studyTime = cachedStudyTime as CourseStudyTimeBean
            if (!studyTime.isUpload) {
                AnalyticsReporter.reportMathCourseStudyTime(studyTime)
                uploadStudyTime(studyTime)
            }
        }
        CacheUtils.saveObject(MATH_COURSE_STUDY_KEY, studyTimeBean)
    }

    /**
     * True when the step lies beyond furthestStep in stepList, or when there is no furthest step.
     * A step missing from stepList gets index -1, so it is never after a recorded furthest step.
     */
    fun isAfterFurthest(step: Step): Boolean {
        val recordedIndex = furthestStep?.let { stepList.indexOf(it) } ?: return true
        val currentIndex = stepList.indexOf(step)
        return currentIndex > recordedIndex
    }

    /**
     * True only when nextStep sits directly after currentStep in stepList.
     */
    fun isNextStep(currentStep: Step?, nextStep: Step?): Boolean {
        if (currentStep == null || nextStep == null) {
            return false
        }
        val currentIndex = stepList.indexOf(currentStep)
        return currentIndex != -1 &&
            currentIndex + 1 < stepList.size &&
            stepList[currentIndex + 1] == nextStep
    }

    /**
     * Steps of different types never match. Two game steps always match. Two kids steps match only
     * when their bcmUrl values are equal, and TextUtils.equals also treats two nulls as equal. Any
     * other type never matches.
     */
    fun isSameStep(currentStep: Step?, nextStep: Step?): Boolean {
        if (currentStep == null || nextStep == null || currentStep.type != nextStep.type) {
            return false
        }

        return when (nextStep.type) {
            Step.TYPE.GAME.value -> true
            Step.TYPE.KIDS.value -> {
                TextUtils.equals(
                    currentStep.kidsDetail?.bcmUrl,
                    nextStep.kidsDetail?.bcmUrl,
                )
            }
            else -> false
        }
    }

    /**
     * Flags the cached bean as uploaded and saves it before sending, so a later updateStudyInfo
     * does not send it again. It needs a bean already cached by updateStudyInfo.
     */
    fun markStudyUploaded() {
        val cachedStudyTime = CacheUtils.readObject(MATH_COURSE_STUDY_KEY)
        val studyTime = cachedStudyTime as CourseStudyTimeBean
        AnalyticsReporter.reportMathCourseStudyTime(studyTime)
        cachedStudyTime.isUpload = true
        CacheUtils.saveObject(MATH_COURSE_STUDY_KEY, cachedStudyTime)
        uploadStudyTime(studyTime)
    }

    /**
     * Stamps the start of a study interval with elapsedRealtime, which keeps counting in deep
     * sleep and ignores wall-clock changes.
     */
    fun resumeStudyTimer() {
        val cachedStudyTime = CacheUtils.readObject(MATH_COURSE_STUDY_KEY) as CourseStudyTimeBean
        cachedStudyTime.resumeTime = SystemClock.elapsedRealtime()
        CacheUtils.saveObject(MATH_COURSE_STUDY_KEY, cachedStudyTime)
    }

    /**
     * Adds the interval since the last resume to studyTime; for example, a resume at 10000 and a
     * pause at 70000 add 60000 ms. Calls should alternate with resumeStudyTimer, since each pause
     * measures from the latest resumeTime.
     */
    fun pauseStudyTimer() {
        val cachedStudyTime = CacheUtils.readObject(MATH_COURSE_STUDY_KEY) as CourseStudyTimeBean
        cachedStudyTime.stopTime = SystemClock.elapsedRealtime()
        cachedStudyTime.studyTime += cachedStudyTime.stopTime - cachedStudyTime.resumeTime
        CacheUtils.saveObject(MATH_COURSE_STUDY_KEY, cachedStudyTime)
    }

    /**
     * Records the step for upload and makes it current, then counts the step before it as
     * completed. Entering step 0 counts unlockedStep instead, which keeps the server's progress. A
     * step outside stepList is recorded but moves nothing.
     */
    fun addStepRecord(step: Step) {
        recordedSteps.add(step)
        currentStep = step
        val stepIndex = stepList.indexOf(step)
        if (stepIndex == -1) {
            return
        }

        val recordingStep = when {
            stepIndex == 0 -> unlockedStep
            stepIndex > 0 -> stepList[stepIndex - 1]
            else -> step
        }
        updateFurthestStep(recordingStep)
    }

    /**
     * Decides where to open the link and sets unlockedStep, furthestStep and lastCompletedStep
     * from maxCompleteStepId. The comment step wins when showComment is set. Otherwise the saved
     * step is used only if its version matches, both it and an unlocked step exist, the unlocked
     * step is not the last, the saved step is not past it, and the record has not expired. Every
     * other case opens stepList[0]. The method returns null when the link has no step list or
     * anything throws.
     */
    fun findResumeStep(link: Link, showComment: Boolean): Step? {
        try {
            // The record is stored as "stepId&&timestamp&&version".
            val stepIdTime = KeyValueStore.getStore(KEY_NAME_PREFIX + AccountHelper.getUserId())
                .getString(buildLinkRecordKey())
            var recordVersion = ""
            var recordStepId = ""
            var isExpired = false
            // A missing or malformed record leaves recordStepId and recordVersion empty and
            // isExpired false.
            if (!TextUtils.isEmpty(stepIdTime) && Regex(".*&&[0-9]*&&.*").matches(stepIdTime)) {
                val parts = stepIdTime.split(CACHE_SEPARATOR)
                recordStepId = parts[0]
                // 48 hours
                isExpired = DateUtils2.isExpired(parts[1], 172800000L)
                recordVersion = parts[2]
            }

            val normalDetail = link.normalDetail ?: return null
            val stepList = normalDetail.stepList ?: return null

            val commentStep = stepList.lastOrNull { link.showCommentStepId == it.id }
            var maxCompleteStep = stepList.lastOrNull { normalDetail.maxCompleteStepId == it.id }
            unlockedStep = maxCompleteStep
            furthestStep = maxCompleteStep
            if (maxCompleteStep != null) {
                // Example: with five steps and the max completed step at index 2,
                // lastCompletedStep becomes index 3; at index 4 it stays the same step.
                val nextIndex = stepList.indexOf(maxCompleteStep) + 1
                if (nextIndex < stepList.size) {
                    maxCompleteStep = stepList[nextIndex]
                }
            }
            lastCompletedStep = maxCompleteStep

            if (commentStep != null && showComment) {
                return commentStep
            }
            // The record's version is compared with this.link, the link already set on the view
            // model, not with the link argument.
            if (!TextUtils.equals(recordVersion, this.link.version)) {
                removeLinkRecord()
                return stepList[0]
            }

            val recordStep = stepList.lastOrNull { recordStepId == it.id }
            if (recordStep == null && unlockedStep != null) {
                return stepList[0]
            }
            if (recordStep != null && unlockedStep == null) {
                return stepList[0]
            }
            if (recordStep == null && unlockedStep == null) {
                return stepList[0]
            }
            if (unlockedStep == stepList.last()) {
                return stepList[0]
            }
            // Example: with the unlocked step at index 4, a saved step at index 2 resumes there
            // unless the record has expired, while a saved index of 5 restarts at 0.
            if (stepList.indexOf(recordStep) <= stepList.indexOf(unlockedStep)) {
                if (isExpired) {
                    removeLinkRecord()
                    return stepList[0]
                }
                return recordStep
            }
            return stepList[0]
        } catch (exception: Exception) {
            exception.printStackTrace()
            return null
        }
    }

    /**
     * Returns the step after currentStep, or null at the last step, without changing currentStep.
     * With a callback, when currentStep ends its node, selection moves to the next step's node,
     * which is also unlocked, before the callback runs. currentStep must be in nodeStepsById, so
     * rebuildNodeSteps must have run first.
     */
    fun advanceStep(unlockCallback: (() -> Unit)? = null): Step? {
        val currentNode = nodeStepsById[currentStep.id]!!
        if (currentStep == currentNode.lastStep && unlockCallback != null) {
            val currentIndex = stepList.indexOf(currentStep)
            if (currentStep != stepList.last()) {
                currentNode.isSelected = false
                nodeStepsById[stepList[currentIndex + 1].id]!!.apply {
                    isSelected = true
                    isUnlock = true
                }
            }
        }

        unlockCallback?.invoke()
        return if (currentStep == stepList.last()) {
            null
        } else {
            stepList[stepList.indexOf(currentStep) + 1]
        }
    }

    /**
     * Uploads the pending step records, then asks the server whether nextLinkId is unlocked, and
     * passes true, false or null to the callback on the main thread. Null means unknown: no next
     * link, no request, no network, a failed upload, an error, or no answer within TIMEOUT_MS for
     * both calls together.
     */
    fun requestUnlock(nextLinkId: String, callback: (Boolean?) -> Unit) {
        if (TextUtils.isEmpty(nextLinkId)) {
            notifyUnlock(callback, null)
            return
        }

        val request = buildRecordRequest(isUnlock = true)
        if (request == null) {
            notifyUnlock(callback, null)
            return
        }

        val application = KidsApplication.instance!!
        if (!NetworkUtils.isNetworkAvailable(application)) {
            notifyUnlock(callback, null)
            return
        }

        // Makes sure the callback runs at most once from this chain.
        var callbackInvoked = false
        val disposable = ServiceManager.getInstance()
            .create(ApiService::class.java)
            .uploadCourseRecord(request)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .flatMap { response ->
                if (!response.isSuccessful) {
                    // An unsuccessful HTTP response becomes an error, so the chain ends in the
                    // error handler with null.
                    throw Exception("timeout")
                }
                ServiceManager.getInstance()
                    .create(ApiService::class.java)
                    .getLinkUnlockStatus(
                        nextLinkId,
                        courseDetailParams.coursePackageId.toString(),
                        courseDetailParams.courseId,
                        courseDetailParams.termsId,
                    )
            }
            .timeout(TIMEOUT_MS, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    if (!callbackInvoked) {
                        notifyUnlock(callback, it?.unlock)
                        callbackInvoked = true
                    }
                },
                {
                    if (!callbackInvoked) {
                        notifyUnlock(callback, null)
                        callbackInvoked = true
                    }
                },
            )
        disposables3.add(disposable)
    }

    /**
     * Reports leaving currentStep for nextStep, with dur in whole seconds since
     * currentStep.startTime; for example, 45500 ms gives 45. nextStep's force, progress-bar and
     * preload flags are reset after reporting so they count for one switch only. A null
     * currentStep leaves the previous step fields in exchangeBean.
     */
    fun trackStepSwitch(currentStep: Step?, nextStep: Step?) {
        val forceNext = nextStep?.isForce ?: false
        val progressNext = nextStep?.isProgressBar ?: false
        exchangeBean.apply {
            isForce = forceNext.toString()
            isProgressbar = progressNext.toString()
            nextStepId = nextStep?.id
            nextStepName = nextStep?.name
            nextStepType = "${nextStep?.type}"
            dur = "${(SystemClock.elapsedRealtime() - (currentStep?.startTime ?: 0L)) / 1000}"
            isLoading = nextStep?.isPreloaded ?: false
        }
        currentStep?.let { step ->
            exchangeBean.apply {
                stepId = step.id
                stepName = step.name
                stepType = "${step.type}"
            }
        }
        AnalyticsReporter.reportMathStepChange(exchangeBean)
        nextStep?.isPreloaded = false
        nextStep?.isForce = false
        nextStep?.isProgressBar = false
        currentStep?.durTime = 0L
    }

    /**
     * Adds the clicked element and the current step to clickBean, whose shared fields come from
     * updateStudyInfo.
     */
    fun trackStepClick(element: String) {
        clickBean.element = element
        currentStep.apply {
            clickBean.stepId = id
            clickBean.stepName = name
            clickBean.stepType = "$type"
        }
        AnalyticsReporter.reportMathStepClick(clickBean)
    }

    /**
     * Copies the player's interaction details and the current step into videoBean and reports it.
     */
    fun trackVideoMatch(info: VideoMatchInfo) {
        videoBean.apply {
            element = info.element
            interactiveType = info.interactiveType
            isStatusChange = info.isStatusChange
            statusBefore = info.statusBefore
            statusAfter = info.statusAfter
            timeBefore = info.timeBefore
            timeAfter = info.timeAfter
            totalTime = info.totalTime
        }
        currentStep.apply {
            videoBean.stepId = id
            videoBean.stepName = name
            videoBean.stepType = "$type"
        }
        AnalyticsReporter.reportMathVideoStepClick(videoBean)
    }

    /**
     * Position of the step's node in nodeStepList, or -1 when the step has no node.
     */
    fun indexOfNodeStep(step: Step): Int {
        val node = nodeStepsById[step.id] ?: return -1
        return nodeStepList.indexOf(node)
    }

    /**
     * Moves furthestStep forward only. A null furthestStep has index -1, so any step in stepList
     * replaces it, while a step missing from stepList never does.
     */
    private fun updateFurthestStep(step: Step?) {
        if (step == null) {
            return
        }
        val furthestIndex = stepList.indexOf(furthestStep)
        val candidateIndex = stepList.indexOf(step)
        if (candidateIndex > furthestIndex) {
            furthestStep = step
        }
    }

    /**
     * Builds and caches a request from the pending step records, whose return value is not used
     * here. It then updates the resume record and, the first time per instance, saves this link as
     * the course's last link.
     */
    fun reportLinkEntry() {
        buildRecordRequest(isUnlock = false)
        saveLinkRecord()
        if (!hasReported) {
            saveStepRecord()
            hasReported = true
        }
    }

    /**
     * Needs link and currentStep set, and normally findResumeStep run first, because
     * lastCompletedStep supplies the unlock target.
     */
    fun rebuildNodeSteps(): List<NodeStepsBean> {
        buildNodeSteps(link, lastCompletedStep?.id.orEmpty(), currentStep)
        return nodeStepList
    }

    /**
     * Sets the flag before clearing, so an unlock result already queued on the main thread is
     * dropped by notifyUnlock, while clear cancels running requests.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        isDestroyed = true
        disposables3.clear()
        super.onDestroy(owner)
    }

    /**
     * Finds the current link in linkList by id and returns the one after it, or null when it is
     * last or not found, because indexOf(null) gives -1.
     */
    fun getNextLink(): Link? {
        if (linkList == null || link == null || linkList.size <= 0) {
            return null
        }

        val currentIndex = linkList.indexOf(linkList.find { link.id == it.id })
        return if (currentIndex >= 0 && currentIndex + 1 < linkList.size) {
            linkList[currentIndex + 1]
        } else {
            null
        }
    }

    override fun onCleared() {
    }

    /**
     * Single exit for every requestUnlock outcome, skipped once the view model is destroyed.
     */
    private fun notifyUnlock(callback: (Boolean?) -> Unit, status: Boolean?) {
        if (!isDestroyed) {
            callback(status)
        }
    }

    /**
     * CACHE_SEPARATOR must match the pattern findResumeStep uses to check saved records.
     */
    companion object {
        private const val KEY_NAME_PREFIX = "math_link_record_"
        private const val CACHE_SEPARATOR = "&&"
        private const val TIMEOUT_MS = 3000L
        private const val MATH_COURSE_STUDY_KEY = "math_course_info"
    }

    private class StudyTimeUploadCallback : ResponseObserver<ResponseBody>() {
        override fun onSuccess(result: ResponseBody?) {
        }

        override fun onFailure(code: Int, msg: String) {
        }
    }
}
