/*
 * Turns every report call into one debug log line through the private log helper, written as the
 * event name followed by its arguments in parentheses. All state sits in the companion:
 * updateUserState stores the value that reportStart later logs, and getChannel returns a fixed
 * channel string. Java reaches the methods as statics through @JvmStatic, or through the instance
 * and INSTANCE fields.
 */
package cn.melberix.android.kids.lite.tracking

import android.content.Context
import android.util.Log

/**
 * The app's event reporting. Events go to the log only: nothing leaves the device and no user data
 * is kept.
 */
class AnalyticsReporter private constructor() {

    companion object {
        private const val TAG = "AnalyticsReporter"

        @JvmField
        val instance = this

        @JvmField
        val INSTANCE = this

        private var channel = "melberix"
        /**
         * Null until updateUserState runs, and kept only in memory for reportStart.
         */
        private var userState: String? = null

        private var isInitialized = false

        private fun log(event: String, vararg params: Any?) {
            // Each argument is turned into text with toString and joined with a comma and a space,
            // with null printed as null. log("login", "sms", null) writes login(sms, null), and a
            // call with no arguments writes codemonEnter().
            Log.d(TAG, event + params.joinToString(prefix = "(", postfix = ")"))
        }

        @JvmStatic
        fun initialize(context: Context) {
            // Set before the log line and never cleared in this class; the context is used only
            // for its package name.
            isInitialized = true
            log("initialize", context.packageName)
        }

        @JvmStatic
        fun initUmeng(context: Context) = log("initUmeng", context.packageName)

        @JvmStatic
        fun getChannel(): String = channel

        @JvmStatic
        fun updateUserState(state: String?) {
            // The last value set, including null, is what reportStart logs next.
            userState = state
            log("updateUserState", state)
        }

        /**
         * Logs start(null) if updateUserState has never run.
         */
        @JvmStatic
        fun reportStart() = log("start", userState)

        @JvmStatic
        fun reportAppStatus(status: String?) = log("appStatus", status)

        @JvmStatic
        fun reportEvent(event: String?) = log("event", event)

        @JvmStatic
        fun reportEventJson(json: String?) = log("eventJson", json)

        /**
         * A null name falls back to event, and the map prints in its toString form, so name page
         * with {from=home} writes page({from=home}).
         */
        @JvmStatic
        fun recordEvent2(name: String?, params: Map<String, String>?) = log(name ?: "event", params)

        @JvmStatic
        fun reportLogin(method: String?, autoLogin: String?) = log("login", method, autoLogin)

        @JvmStatic
        fun reportLoginPageVisit(bean: Any?) = log("loginPageVisit", bean)

        @JvmStatic
        fun reportWeChatBindResult(bean: Any?) = log("weChatBindResult", bean)

        @JvmStatic
        fun reportRunningCheck(bean: Any?) = log("runningCheck", bean)

        @JvmStatic
        fun reportDownloadFailed(bean: Any?) = log("downloadFailed", bean)

        @JvmStatic
        fun reportClickMark(bean: Any?) = log("clickMark", bean)

        @JvmStatic
        fun reportClickParams(bean: Any?) = log("clickParams", bean)

        @JvmStatic
        fun reportCodeCourseDetailClick(bean: Any?) = log("codeCourseDetailClick", bean)

        @JvmStatic
        fun reportOpenCourse(bean: Any?) = log("openCourse", bean)

        @JvmStatic
        fun reportSegmentVisit(courseId: Any?) = log("segmentVisit", courseId)

        /**
         * The Int is boxed into the varargs and printed as digits, for example chapterReward(2).
         */
        @JvmStatic
        fun reportChapterReward(state: Int) = log("chapterReward", state)

        @JvmStatic
        fun reportCodemonEnter() = log("codemonEnter")

        @JvmStatic
        fun reportCodemonBack(duration: Any?, userId: String?) = log("codemonBack", duration, userId)

        @JvmStatic
        fun reportAddWork() = log("addWork")

        @JvmStatic
        fun reportAchievementClick() = log("achievementClick")

        @JvmStatic
        fun reportReferralClick() = log("referralClick")

        @JvmStatic
        fun reportBrowserShare(url: String?, type: Any?) = log("browserShare", url, type)

        /**
         * The Int parameter channel shadows the companion's channel field here, so the logged
         * value is the argument, for example browserShareChannel(u, t, 3).
         */
        @JvmStatic
        fun reportBrowserShareChannel(url: String?, type: Any?, channel: Int) =
            log("browserShareChannel", url, type, channel)

        /**
         * Logs page, then button, for example toastClick(home, 1); a null page prints as null.
         */
        @JvmStatic
        fun reportToastClick(page: String?, button: Int) = log("toastClick", page, button)

        /**
         * Same shape as reportToastClick, under the name linkComplete.
         */
        @JvmStatic
        fun reportLinkComplete(page: String?, button: Int) = log("linkComplete", page, button)

        @JvmStatic
        fun reportLinkCompleted(operationTime: Any?) = log("linkCompleted", operationTime)

        /**
         * Logs termId, courseId and linkName in that order, each through its toString.
         */
        @JvmStatic
        fun reportBcmSubmit(termId: Any?, courseId: Any?, linkName: String?) =
            log("bcmSubmit", termId, courseId, linkName)

        @JvmStatic
        fun reportProgressBar(bean: Any?) = log("progressBar", bean)

        @JvmStatic
        fun reportCoursePlayTime(playTime: Any?) = log("coursePlayTime", playTime)

        @JvmStatic
        fun reportOperateTime(operationTime: Any?) = log("operateTime", operationTime)

        @JvmStatic
        fun reportAnswerPageVisit(questionId: Any?) = log("answerPageVisit", questionId)

        @JvmStatic
        fun reportQuitAnswer(questionId: Any?) = log("quitAnswer", questionId)

        @JvmStatic
        fun reportAnswerSubmit(bean: Any?) = log("answerSubmit", bean)

        @JvmStatic
        fun reportAudioSubmit(bean: Any?) = log("audioSubmit", bean)

        @JvmStatic
        fun reportBranchSubmit(bean: Any?) = log("branchSubmit", bean)

        @JvmStatic
        fun reportInteractPlayTime(bean: Any?) = log("interactPlayTime", bean)

        @JvmStatic
        fun reportInteractProgress(bean: Any?) = log("interactProgress", bean)

        @JvmStatic
        fun reportInteractComplete(bean: Any?) = log("interactComplete", bean)

        @JvmStatic
        fun reportMathCourseStudyTime(studyTime: Any?) = log("mathCourseStudyTime", studyTime)

        @JvmStatic
        fun reportMathFinishAnswer(bean: Any?) = log("mathFinishAnswer", bean)

        @JvmStatic
        fun reportMathStepChange(bean: Any?) = log("mathStepChange", bean)

        @JvmStatic
        fun reportMathStepClick(bean: Any?) = log("mathStepClick", bean)

        @JvmStatic
        fun reportMathVideoStepClick(bean: Any?) = log("mathVideoStepClick", bean)
    }
}
