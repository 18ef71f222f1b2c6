/*
 * Loads saved courses and works from a local repository, pairs them, and refills two lists in
 * place before notifying the two adapters. loadData wraps both callback-based queries as
 * Observables, zips them and handles the result on the main thread. Course package data arrives
 * either from fetchCoursePath's network callback or from an EventBus event, and both take the
 * first package whose attribute is "NORMAL". A finished-work event records a time in the database
 * and reruns loadData with the stored onGuideListener, so that listener must be set beforehand for
 * the guide to fire. The ObservableBoolean flags are recomputed by updateState after each load.
 */
package cn.melberix.android.kids.lite.module.main.viewmodel

import androidx.databinding.ObservableBoolean

import cn.melberix.android.kids.b2c.R
import cn.melberix.android.kids.lite.KidsApplication
import cn.melberix.android.kids.lite.common.preference.PreferenceUtils
import cn.melberix.android.kids.lite.common.callback.ResultCallbackImpl
import cn.melberix.android.kids.lite.course.repository.WorkCourseRepository
import cn.melberix.android.kids.lite.db.RealmDBHelper
import cn.melberix.android.kids.lite.db.listener.RealmResult
import cn.melberix.android.kids.lite.db.table.WorksRB
import cn.melberix.android.kids.lite.http.net.AbstractViewModelCallback
import cn.melberix.android.kids.lite.http.net.BaseCourseViewModel2
import cn.melberix.android.kids.lite.module.main.adapter.ArtifactCourseAdapter
import cn.melberix.android.kids.lite.module.main.adapter.ArtifactsAdapter
import cn.melberix.android.kids.lite.module.main.data.AllCourseWorkBean
import cn.melberix.android.kids.lite.module.main.data.BcmFinishedEvent
import cn.melberix.android.kids.lite.module.main.data.CoursePackageItem
import cn.melberix.android.kids.lite.module.main.data.CoursePackagesBeanEV
import cn.melberix.android.kids.lite.module.main.data.CoursePathExtra
import cn.melberix.android.kids.lite.utils.ToastUtils

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ArtifactViewModel : BaseCourseViewModel2() {
    // 通过eventbus发回来，所以可能为空
    var coursePathExtra: CoursePathExtra? = null
    /**
     * Used only when a BcmFinishedEvent triggers a reload; a direct loadData call passes its own
     * listener instead.
     */
    var onGuideListener: OnGuideListener? = null

    var courseAdapter: ArtifactCourseAdapter? = null
    var artifactsAdapter: ArtifactsAdapter? = null
    /**
     * Gate read by updateState: while false, content is hidden and the bottom bar shown whatever
     * the arguments are.
     */
    val loaded = ObservableBoolean(true)
    /**
     * courseList and workList are refilled in place by loadData, after which the matching adapter
     * is notified.
     */
    val courseList = mutableListOf<WorksRB>()
    val workList = mutableListOf<WorksRB>()
    val loading = ObservableBoolean(true)
    val showContent = ObservableBoolean(true)
    val showBottomBar = ObservableBoolean(true)
    val isCourseMode = ObservableBoolean(true)
    val showCourseEntry = ObservableBoolean(true)
    val showFreeEntry = ObservableBoolean(false)
    val repository = WorkCourseRepository()
    /**
     * The subscription of the latest loadData call, disposed when a newer load starts so only one
     * zip result is applied.
     */
    private var loadDisposable: Disposable? = null

    /**
     * Scans packages in order and reports only the first "NORMAL" one; an empty result or no match
     * shows a toast and the callback is never invoked.
     */
    fun fetchCoursePath(callback: ResultCallbackImpl<CoursePathExtra>) {
        repository.fetchCoursePackages(object : AbstractViewModelCallback<List<CoursePackageItem>>(this) {
            override fun onError(i: Int, str: String?) {
                ToastUtils.showResToast(R.string.cannot_get_free_course)
            }
            override fun onSuccess(aString: List<CoursePackageItem>?) {
                if (aString.isNullOrEmpty()) {
                    ToastUtils.showResToast(R.string.no_course)
                    return
                }
                for (item in aString) {
                    val packages = item.packageList ?: continue
                    for (cp in packages) {
                        if ("NORMAL" == cp.attribute) {
                            callback.success(CoursePathExtra(cp.termId, cp.id, cp.attribute))
                            return
                        }
                    }
                }
                ToastUtils.showResToast(R.string.no_course)
            }
        })
    }

    /**
     * The parameter loaded shadows the field, so this.loaded is the gate field. With the field
     * true, (false, true, false) gives showContent true and showBottomBar false.
     */
    fun updateState(loading: Boolean, loaded: Boolean, hasError: Boolean) {
        this.loading.set(loading)
        if (!this.loaded.get()) {
            this.showContent.set(false)
            this.showBottomBar.set(true)
        } else {
            this.showContent.set(loaded && this.loaded.get())
            this.showBottomBar.set(hasError && this.loaded.get())
        }
    }

    companion object {
        private fun zipCourseAndWork(courses: MutableList<WorksRB>, works: MutableList<WorksRB>) = AllCourseWorkBean(courses, works)
    }

    /**
     * Turns the callback query into a one-shot Observable. A failed query is swapped for a source
     * that hands an empty list to the subscriber, so the zip in loadData can still pair a course
     * value.
     */
    fun assembleCourse(): Observable<MutableList<WorksRB>> {
        return Observable.create(ObservableOnSubscribe<MutableList<WorksRB>> { emitter ->
            repository.queryAllCourses(object : RealmResult<WorksRB> {
                override fun onSuccess(results: MutableList<WorksRB>) {
                    emitter.onNext(results)
                    emitter.onComplete()
                }
                override fun onError(throwable: Throwable?) {
                    emitter.onError(Throwable())
                }
            })
        }).onErrorResumeNext { observer: Observer<in MutableList<WorksRB>> -> observer.onNext(mutableListOf()) }
    }

    /**
     * 接收eventbus发回来的packages
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getNormalPackages(beanEV: CoursePackagesBeanEV) {
        // Same "NORMAL" search as fetchCoursePath, but it stores the match instead of calling
        // back. A non-empty list with no match leaves coursePathExtra unchanged.
        val packageBeans: List<CoursePackageItem> = beanEV.list
        if (packageBeans.isNotEmpty()) {
            for (item in packageBeans) {
                val packages = item.packageList ?: continue
                for (cp in packages) {
                    if ("NORMAL" == cp.attribute) {
                        coursePathExtra = CoursePathExtra(cp.termId, cp.id, cp.attribute)
                        return
                    }
                }
            }
        } else {
            // 没有课程包时使用默认对象
            coursePathExtra = CoursePathExtra()
        }
    }

    /**
     * Mirrors assembleCourse for works, with the same empty-list substitute on error.
     */
    fun assembleWork(): Observable<MutableList<WorksRB>> {
        return Observable.create(ObservableOnSubscribe<MutableList<WorksRB>> { emitter ->
            repository.queryAllWorks(object : RealmResult<WorksRB> {
                override fun onSuccess(results: MutableList<WorksRB>) {
                    emitter.onNext(results)
                    emitter.onComplete()
                }
                override fun onError(throwable: Throwable?) {
                    emitter.onError(Throwable())
                }
            })
        }).onErrorResumeNext { observer: Observer<in MutableList<WorksRB>> -> observer.onNext(mutableListOf()) }
    }

    /**
     * Stamps the finished work with the current time before reloading, so the reload reads the
     * updated record.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateData(event: BcmFinishedEvent) {
        RealmDBHelper.getInstance().updateBcmTime(event.workId, System.currentTimeMillis())
        loadData(onGuideListener)
    }

    /**
     * True when the list is empty or every update_time is 0. For update times [0, 0] it returns
     * true; for [0, 5] it returns false.
     */
    fun hasNoUpdateTime(workRBS: List<WorksRB>): Boolean {
        if (workRBS.isEmpty()) {
            return true
        }
        for (workRB in workRBS) {
            if (workRB.update_time != 0L) {
                return false
            }
        }
        return true
    }

    /**
     * Disposing first stops an earlier load from writing stale lists after this one.
     */
    fun loadData(listener: OnGuideListener?) {
        loadDisposable?.dispose()
        Observable.zip(assembleCourse(), assembleWork(), BiFunction<MutableList<WorksRB>, MutableList<WorksRB>, AllCourseWorkBean> { courses, works ->
            return@BiFunction zipCourseAndWork(courses, works)
        }) //合并作品和课程
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<AllCourseWorkBean> {
                // The disposable is also passed to addDisposable so it can be released together
                // with the view model's other subscriptions.
                override fun onSubscribe(d: Disposable) {
                    loadDisposable = d
                    addDisposable(d)
                }
                override fun onNext(allCourseWorkBean: AllCourseWorkBean) {
                    // Every branch sets the same state (not loading, loaded, no error). With no
                    // courses, the first two branches leave courseList as it was. The remaining
                    // two branches replace it.
                    when {
                        allCourseWorkBean.courses.isEmpty() && hasNoUpdateTime(allCourseWorkBean.works) -> {
                            updateState(false, true, false)
                        }
                        allCourseWorkBean.courses.isEmpty() && !hasNoUpdateTime(allCourseWorkBean.works) -> {
                            // 如果有老数据
                            updateState(false, true, false)
                        }
                        // Courses exist but no work has an update time. This is the only case that
                        // can show the guide.
                        allCourseWorkBean.courses.isNotEmpty() && hasNoUpdateTime(allCourseWorkBean.works) -> {
                            updateState(false, true, false)
                            // 有课程列表，无作品列表
                            courseList.clear()
                            courseList.addAll(allCourseWorkBean.courses)
                            courseAdapter?.notifyDataSetChanged()

                            // 引导，空态不具备引导
                            if (!PreferenceUtils.getBoolean(
                                    KidsApplication.getApplication(),
                                    "guide",
                                    "isNotFirstForArtifact"
                                )
                            ) {
                                // The preference flag is written right after the callback, so the
                                // guide fires at most once until that preference is cleared.
                                listener?.onGuide()
                                PreferenceUtils.putBoolean(
                                    KidsApplication.getApplication(),
                                    "guide",
                                    "isNotFirstForArtifact",
                                    true
                                )
                            }
                        }
                        else -> {
                            // Courses exist and at least one work has a non-zero update time.
                            updateState(false, true, false)
                            // 有课程列表，有作品列表
                            courseList.clear()
                            courseList.addAll(allCourseWorkBean.courses)
                            courseAdapter?.notifyDataSetChanged()
                        }
                    }
                    // Works are always refreshed, even when courseList was left untouched above.
                    workList.clear()
                    val allWork = WorksRB()
                    // Inserts a freshly constructed WorksRB at index 0 of the zipped list itself.
                    // Works [A, B] become workList [new, A, B], so the works adapter always has at
                    // least one item.
                    allCourseWorkBean.works.add(0, allWork)
                    workList.addAll(allCourseWorkBean.works)
                    artifactsAdapter?.notifyDataSetChanged()
                }

                // Errors and completion are ignored. The lists simply keep their previous
                // contents.
                override fun onError(e: Throwable) {}
                override fun onComplete() {}
            })
    }

    /**
     * Returns true. getNormalPackages and updateData depend on EventBus delivery to run at all.
     */
    override fun isEventBusEnabled(): Boolean {
        return true
    }

    /**
     * Invoked by loadData when courses exist, no work has an update time, and the guide preference
     * flag is still unset.
     */
    interface OnGuideListener {
        fun onGuide()
    }
}
