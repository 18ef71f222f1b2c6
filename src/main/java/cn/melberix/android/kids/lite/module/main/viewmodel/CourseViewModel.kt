/*
 * Drives the course home screen. It fetches either the logged-in user's course compose or the
 * anonymous package list through CourseRepository. The result is published through the
 * packageItems LiveData and a CoursePackagesBeanEV event, and progress goes through the inherited
 * loadState. Egg visibility and study status are fetched alongside, and opening a course branches
 * on the lesson type into a download flow or a detail fetch. EventBus handlers for reload, login,
 * study-finished and free-work sync events re-enter loadCourses or loadEggStatus. The
 * composeLoaded and packageLoaded flags keep an earlier successful load from being replaced by an
 * error state.
 */
package cn.melberix.android.kids.lite.module.main.viewmodel

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.ObservableField
import androidx.lifecycle.MutableLiveData
import cn.melberix.android.kids.b2c.R
import cn.melberix.android.kids.lite.KidsApplication
import cn.melberix.android.kids.lite.course.repository.CourseRepository
import cn.melberix.android.kids.lite.enums.LoadState
import cn.melberix.android.kids.lite.http.net.AbstractViewModelCallback
import cn.melberix.android.kids.lite.http.net.BaseCourseViewModel2
import cn.melberix.android.kids.lite.http.response.BaseEntity
import cn.melberix.android.kids.lite.module.course.model.ClickMarkEvBean
import cn.melberix.android.kids.lite.module.course.model.CourseDetail
import cn.melberix.android.kids.lite.module.course.model.CourseDetailParams
import cn.melberix.android.kids.lite.module.course.model.EggAndStudyStatusBean
import cn.melberix.android.kids.lite.module.course.view.CourseActivity
import cn.melberix.android.kids.lite.module.ide.data.StudyFinishedEvent
import cn.melberix.android.kids.lite.module.login.data.LoginEvent
import cn.melberix.android.kids.lite.module.login.view.LoginMainActivity
import cn.melberix.android.kids.lite.module.main.data.CourseCompose
import cn.melberix.android.kids.lite.module.main.data.CoursePackage
import cn.melberix.android.kids.lite.module.main.data.CoursePackageItem
import cn.melberix.android.kids.lite.module.main.data.CoursePackagesBeanEV
import cn.melberix.android.kids.lite.module.main.data.CourseReloadEvent
import cn.melberix.android.kids.lite.module.main.data.SyncWorkFreeEvent
import cn.melberix.android.kids.lite.tracking.AnalyticsReporter
import cn.melberix.android.kids.lite.utils.MelbeRixAccountHelper as AccountHelper
import cn.melberix.android.kids.lite.utils.ActivityUtils
import cn.melberix.android.kids.lite.utils.DownloadUtil
import cn.melberix.android.kids.lite.utils.NetworkUtils
import cn.melberix.android.kids.lite.utils.PrefsHelper
import cn.melberix.android.kids.lite.utils.ToastUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import kotlin.math.abs

class CourseViewModel : BaseCourseViewModel2() {

    /**
     * The order is code, math, art; getIconRes maps content types onto these indexes rather than
     * using the type itself as the index.
     */
    private val iconResIds = listOf(R.drawable.icon_code, R.drawable.icon_math, R.drawable.icon_art)
    /**
     * Starts as an empty list rather than null, so observers see a value before the first load
     * finishes.
     */
    val packageItems = MutableLiveData<List<CoursePackageItem>>(arrayListOf())
    /**
     * Holds the last non-null egg/study response; a later failure or a null body leaves it
     * unchanged.
     */
    var studyStatus: EggAndStudyStatusBean? = null
    /**
     * Stamped by setPackageItems and compared against timeoutMillis in isReloadTimeout; while it
     * is 0, a timeout is reported until the first load lands.
     */
    private var lastLoadTime = 0L
    val coursePackageLive = MutableLiveData<CoursePackage>()
    /**
     * Backs the egg view through data binding; it is cleared on logout, on a null body and on
     * request errors.
     */
    val eggVisible = ObservableField<Boolean>(false)
    // 重新加载的最短间隔（毫秒）
    private val timeoutMillis = 30 * 1000L
    /**
     * A single instance is reused for every click report; trackCourseClick overwrites all five of
     * its fields before each send.
     */
    private val clickMarkBean: ClickMarkEvBean = ClickMarkEvBean()
    val currentPackage = CoursePackage()
    private val courseRepository = CourseRepository()

    /**
     * Maps the tab's content type to an analytics element: 1 is code, 2 is art and 4 is math. Any
     * other type, or a null list, sends nothing.
     */
    fun reportTabClick(position: Int) {
        val contentType = packageItems.value?.get(position)?.contentType
        when (contentType) {
            1 -> trackCourseClick("code_tab")
            2 -> trackCourseClick("art_tab")
            4 -> trackCourseClick("math_tab")
        }
    }

    /**
     * A null list leaves the current items in place, yet the load time is still stamped, so the
     * reload timeout restarts either way.
     */
    fun setPackageItems(items: List<CoursePackageItem>?) {
        items?.let { packageItems.postValue(it) }
        lastLoadTime = System.currentTimeMillis()
    }

    fun postCoursePackage(cp: CoursePackage?) {
        coursePackageLive.postValue(cp)
    }

    private fun applyCompose(compose: CourseCompose) {
        setPackageItems(compose.list)
    }

    /**
     * Example: after a load at t = 100000 ms this returns false until t = 130000 ms and true from
     * then on.
     */
    fun isReloadTimeout(): Boolean {
        return System.currentTimeMillis() - lastLoadTime >= timeoutMillis
    }

    /**
     * The connectivity check runs only when triggeredByNetChange is true; with no network a toast
     * is shown and no request is made. On success the egg is shown only when the response flags it
     * and the user is logged in, otherwise the visibility keeps its previous value. A null body or
     * an error hides it.
     */
    fun loadEggStatus(triggeredByNetChange: Boolean = true) {
        if (triggeredByNetChange && !NetworkUtils.isNetworkConnected(KidsApplication.instance)) {
            ToastUtils.showResToast(R.string.check_wifi_setting)
            return
        }
        courseRepository.fetchEggAndStudyStatus(object : AbstractViewModelCallback<EggAndStudyStatusBean>(this) {
            override fun isCallbackEnabled(): Boolean = false
            override fun onSuccess(data: EggAndStudyStatusBean?) {
                if (data == null) {
                    eggVisible.set(false)
                    return
                }
                if (data.eggStatus && AccountHelper.isLoggedIn()) {
                    eggVisible.set(true)
                }
                studyStatus = data
            }

            override fun onError(errorCode: Int, errMsg: String?) {
                eggVisible.set(false)
            }

        })
    }

    fun reload(reloadFromServer: Boolean) {
        loadCourses(reloadFromServer)
    }

    /**
     * The "0" defaults fill the ids a caller has no value for, as reportTabClick does for all
     * four.
     */
    fun trackCourseClick(
        element: String,
        termId: String? = "0",
        packageId: String? = "0",
        packageName: String? = "0",
        courseId: String? = "0"
    ) {
        clickMarkBean.element = element
        clickMarkBean.termId = termId
        clickMarkBean.packageId = packageId
        clickMarkBean.packageName = packageName
        clickMarkBean.courseId = courseId
        AnalyticsReporter.reportClickMark(clickMarkBean)
    }

    /**
     * Anonymous users are sent to login unless needGoBackPathPage is set. The click is reported
     * before branching, and a missing package or a lesson type other than "1" or "2" does nothing
     * more.
     */
    fun openCourse(view: View, needGoBackPathPage: Boolean = false) {
        val loggedIn = AccountHelper.isLoggedIn()
        if (!loggedIn && !needGoBackPathPage) {
            LoginMainActivity.startWithFromType(view.context)
            return
        }
        val cp = coursePackageLive.value
        trackCourseClick("course_message", "0", "0", "0", cp?.courseId.toString())
        if (cp != null) {
            when (cp.courseLessonType) {
                "2" -> {
                    // Type "2" opens through DownloadUtil with the full parameter set. Its start
                    // maps to LOADING, and both success and error map to SUCCESS, so the loading
                    // state is cleared either way.
                    val params = CourseDetailParams()
                    params.termsId = cp.termId.toString()
                    params.courseId = cp.courseId.toString()
                    params.jumpType = "HOME_PAGE_COURSE_UPDATE_JUMP"
                    params.attribute = cp.attribute
                    params.reviewState = "NOT_SUBMIT"
                    params.previewUrl = ""
                    params.coursePackageId = cp.id
                    params.coursePackageType = cp.attribute
                    params.coursePackageName = cp.name
                    params.needGoBackPathPage = needGoBackPathPage
                    (view.context as? AppCompatActivity)?.let { activity ->
                        DownloadUtil.loadCourseOverall(activity, params, object : DownloadUtil.CourseOpenListener {
                            override fun onSuccess() {
                                loadState.postValue(LoadState.SUCCESS)
                            }

                            override fun onStart() {
                                loadState.postValue(LoadState.LOADING)
                            }

                            override fun onError(t: Throwable?) {
                                loadState.postValue(LoadState.SUCCESS)
                            }
                        })
                    }
                    // Study progress is reported alongside the open, and reload(false) runs
                    // whether the report succeeds or fails, so the list is re-fetched in both
                    // cases.
                    courseRepository.reportStudyProgress(cp.courseId, cp.termId,
                            CHAPTER_CALCULATED_TYPE, object : AbstractViewModelCallback<BaseEntity>(this) {
                        override fun onSuccess(data: BaseEntity?) {
                            reload(false)
                        }

                        override fun onError(errorCode: Int, errMsg: String?) {
                            reload(false)
                        }
                    })
                }

                "1" -> {
                    // Type "1" first fetches the course detail; CourseDetailCallback then starts
                    // CourseActivity with these params.
                    val params = CourseDetailParams()
                    params.termsId = cp.termId.toString()
                    params.courseId = cp.courseId.toString()
                    params.jumpType = "HOME_PAGE_COURSE_UPDATE_JUMP"
                    params.coursePackageId = cp.id
                    params.coursePackageType = cp.attribute
                    params.needGoBackPathPage = needGoBackPathPage
                    courseRepository.fetchCourseDetail(params.termsId, params.courseId, params.jumpType,
                            CourseDetailCallback(view, params, this))
                }
            }
        }
    }

    /**
     * Logged-in users get the egg status plus the course compose, and others get the plain package
     * list. In both branches an empty list posts NO_DATA without setting the loaded flag. A null
     * body posts an empty CoursePackagesBeanEV and then goes to onError. onError posts ERROR only
     * while nothing has loaded yet. Both requests return reloadFromServer from isCallbackEnabled.
     */
    fun loadCourses(reloadFromServer: Boolean) {
        if (AccountHelper.isLoggedIn()) {
            // Called with the default argument, so the connectivity toast can appear here as well.
            loadEggStatus()
            courseRepository.fetchCourseCompose(object : AbstractViewModelCallback<CourseCompose>(this) {
                override fun onError(code: Int, msg: String?) {
                    if (!composeLoaded) loadState.postValue(LoadState.ERROR)
                }

                override fun isCallbackEnabled(): Boolean {
                    return reloadFromServer
                }

                override fun onSuccess(cp: CourseCompose?) {
                    if (cp != null) {
                        applyCompose(cp)
                        // isNullOrEmpty covers both null and empty lists; the post below tells
                        // null apart only to send an empty list in its place.
                        if (cp.list.isNullOrEmpty()) {
                            loadState.postValue(LoadState.NO_DATA)
                        } else {
                            composeLoaded = true
                        }
                        if (cp.list == null) {
                            EventBus.getDefault().post(CoursePackagesBeanEV(emptyList()))
                        } else {
                            EventBus.getDefault()
                                    .post(CoursePackagesBeanEV(cp.list!!))
                        }
                    } else {
                        EventBus.getDefault().post(CoursePackagesBeanEV(emptyList()))
                        onError(0, "")
                    }
                }

            })
        } else {
            courseRepository.fetchCoursePackageList(
                    object : AbstractViewModelCallback<List<CoursePackageItem>>(this) {
                        override fun onSuccess(data: List<CoursePackageItem>?) {
                            if (data != null) {
                                if (data.isEmpty()) {
                                    loadState.postValue(LoadState.NO_DATA)
                                } else {
                                    packageLoaded = true
                                }
                                setPackageItems(data)
                                EventBus.getDefault().post(CoursePackagesBeanEV(data))
                            } else {
                                EventBus.getDefault().post(CoursePackagesBeanEV(emptyList<CoursePackageItem>()))
                                onError(0, "")
                            }
                        }

                        override fun isCallbackEnabled(): Boolean {
                            return reloadFromServer
                        }

                        override fun onError(code: Int, msg: String?) {
                            if (!packageLoaded) loadState.postValue(LoadState.ERROR)
                        }

                    })
        }
    }

    /**
     * No thread mode is given, so EventBus uses its default and delivers on the posting thread.
     */
    @Subscribe
    fun onCourseReloadEvent(event: CourseReloadEvent) {
        reload(false)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginEvent(event: LoginEvent) {
        // Only logouts are handled. Each positive content type's remembered package selection is
        // reset to 0, the account flags are cleared, the egg is hidden and the courses are
        // reloaded.
        if (!event.login) {
            val items: List<CoursePackageItem>? = packageItems.value
            items?.let {
                it.forEach { item ->
                    item.contentType?.let { type ->
                        if (type > 0) {
                            // 如果登出
                            PrefsHelper.setSelectedCoursePackageId(type, 0L)
                        }
                    }
                }
            }
            PrefsHelper.setMaterialsAuthorized(false)
            PrefsHelper.setVip(false)
            eggVisible.set(false)
            loadCourses(false)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onStarChange(studyFinishedEvent: StudyFinishedEvent) {
        // Finishing study can change the egg state, so it is re-fetched with the connectivity
        // check skipped.
        loadEggStatus(false)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSyncFreeWorkEvent(event: SyncWorkFreeEvent) {
        reload(false)
    }

    override fun isEventBusEnabled(): Boolean {
        return true
    }

    /**
     * Types 1, 2 and 4 map to the code, art and math icons. Any other value falls back to
     * abs(type) modulo 3: for example 5 gives index 2 (art), -3 gives 0 (code), and null is
     * treated as 0.
     */
    fun getIconRes(type: Int?): Int {
        return when (type) {
            1 -> iconResIds[0]
            2 -> iconResIds[2]
            4 -> iconResIds[1]
            else -> iconResIds[abs(type ?: 0) % iconResIds.size]
        }
    }

    /**
     * Set only after a non-empty result and read by the loadCourses error handlers, so a failed
     * refresh doesn't replace content that already loaded.
     */
    private var composeLoaded = false
    private var packageLoaded = false

    companion object {
        /**
         * Passed as the type argument of reportStudyProgress when a type "2" course is opened.
         */
        private const val CHAPTER_CALCULATED_TYPE = 3
    }

    /**
     * Keeps the view for its context and the params to pass on; only the type "1" branch of
     * openCourse uses it.
     */
    private class CourseDetailCallback(
            private val view: View,
            private val params: CourseDetailParams,
            private val model: CourseViewModel
    ) : AbstractViewModelCallback<CourseDetail>(model) {
        /**
         * errMsg is parsed as JSON. A 422 whose error_code equals the force-update marker runs the
         * update check on the current activity instead of showing a toast. A body that isn't JSON
         * or lacks error_code throws, the exception is printed, and control falls through to the
         * generic failure toast.
         */
        override fun onError(errorCode: Int, errMsg: String?) {
            try {
                val jsonObject = JSONObject(errMsg)
                val errorText = jsonObject["error_code"]
                if (errorCode == 422 && "Is-Force-Update@codecamp-app-api" == errorText) {
                    DownloadUtil.checkForceUpdate(ActivityUtils.getInstance().currentActivity)
                    return
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            ToastUtils.showResToast(R.string.course_open_fail)
        }

        /**
         * A null detail is ignored, so nothing opens and no toast is shown.
         */
        override fun onSuccess(data: CourseDetail?) {
            if (data != null) {
                CourseActivity.startActivity(view.context, params, data)
            }
        }
    }
}
