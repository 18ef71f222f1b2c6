/*
 * Fetches course data from apiService() and reports each result to a RequestCallback. Every fetch
 * method builds an Rx request, sets its threads, and subscribes a nested PullDataObserver subclass
 * whose handleData forwards the payload to the listener. The listener goes to the PullDataObserver
 * base and is also kept by the subclass so that handleData can call onSuccess.
 */
package cn.melberix.android.kids.lite.course.repository

import cn.melberix.android.kids.lite.base.model.BaseModel
import cn.melberix.android.kids.lite.network.rx.RxSchedulers
import cn.melberix.android.kids.lite.http.net.RequestCallback
import cn.melberix.android.kids.lite.http.response.BaseEntity
import cn.melberix.android.kids.lite.http.response.PullDataObserver
import cn.melberix.android.kids.lite.module.course.model.CourseDetail
import cn.melberix.android.kids.lite.module.course.model.EggAndStudyStatusBean
import cn.melberix.android.kids.lite.module.main.data.CourseCompose
import cn.melberix.android.kids.lite.module.main.data.CoursePackageItem
import cn.melberix.android.kids.lite.module.main.data.PersonInfo

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers

class CourseRepository : BaseModel() {

    fun fetchCourseDetail(termId: String, courseId: String, jump: String, listener: RequestCallback<CourseDetail>) {
        apiService().getCourseDetail(termId, courseId, jump).compose(RxSchedulers.applySchedulers()).subscribe(CourseDetailCallback(listener))
    }

    fun fetchCoursePackageList(listener: RequestCallback<List<CoursePackageItem>>) {
        apiService().getCoursePackageList().compose(RxSchedulers.applySchedulers()).subscribe(CoursePackageCallback(listener))
    }

    /**
     * Each request is subscribed on the io scheduler so both run at once, and zip emits a
     * CourseCompose only after both have produced a value. If either request fails, the zipped
     * stream ends with that error and no CourseCompose is built. Results are observed on the main
     * thread.
     */
    fun fetchCourseCompose(listener: RequestCallback<CourseCompose>) {
        // 聚合课程数据
        Observable.zip(apiService().getCoursePackageList().subscribeOn(Schedulers.io()), apiService().getPersonInfo()
                .subscribeOn(Schedulers.io()), BiFunction<MutableList<CoursePackageItem>, PersonInfo, CourseCompose> { list, personInfo -> CourseCompose(list, personInfo) })
            .observeOn(AndroidSchedulers.mainThread()).subscribe(CourseComposeCallback(listener))

    }

    fun fetchEggAndStudyStatus(listener: RequestCallback<EggAndStudyStatusBean>) {
        apiService().getEggAndStudyStatus().compose(RxSchedulers.applySchedulers())
            .subscribe(EggStatusCallback(listener))
    }

    /**
     * Each callback class below passes the same listener to the PullDataObserver base and keeps it
     * for handleData, so onSuccess receives the payload unchanged.
     */
    class CourseDetailCallback(private val callback: RequestCallback<CourseDetail>) :
        PullDataObserver<CourseDetail>(callback) {
        override fun handleData(data: CourseDetail) {
            callback.onSuccess(data)
        }
    }

    class CoursePackageCallback(private val callback: RequestCallback<List<CoursePackageItem>>) :
        PullDataObserver<List<CoursePackageItem>>(callback) {
        override fun handleData(data: List<CoursePackageItem>) {
            callback.onSuccess(data)
        }
    }

    class CourseComposeCallback(private val callback: RequestCallback<CourseCompose>) :
        PullDataObserver<CourseCompose>(callback) {

        override fun handleData(courseCompose: CourseCompose) {
            callback.onSuccess(courseCompose)
        }

    }

    class EggStatusCallback(private val callback: RequestCallback<EggAndStudyStatusBean>) :
        PullDataObserver<EggAndStudyStatusBean>(callback) {
        override fun handleData(data: EggAndStudyStatusBean) {
            callback.onSuccess(data)
        }
    }

    /*
     * 提交学习进度
     */
    fun reportStudyProgress(classId: Long, courseId: Long, currentLevel: Int, listener: RequestCallback<BaseEntity>) {
        // The progress is sent with the same scheduler setup as the other fetches, but its result
        // is routed to BaseEntityCallback.
        apiService().reportStudyProgress(classId, courseId, currentLevel).compose(RxSchedulers.applySchedulers()).subscribe(BaseEntityCallback(listener))
    }


    class BaseEntityCallback(private val callback: RequestCallback<BaseEntity>) : PullDataObserver<BaseEntity>(callback) {
        /**
         * handleData is left empty, so a successful report never calls the listener's onSuccess
         * from here. The listener only gets whatever the PullDataObserver base does with it.
         */
        override fun handleData(data: BaseEntity) {
            // 结果不做处理
        }

    }


}
