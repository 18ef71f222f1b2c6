/*
 * Loads course data from the data manager and passes results or errors to caller callbacks. Each
 * public method subscribes an observer that forwards to the given listener. getCourseCompose waits
 * for both the package list and the person info and merges them into one value before delivery.
 * Only getShareBannerUrl2 returns its Disposable, so only that request can be cancelled by the
 * caller.
 */
package cn.melberix.android.kids.lite.course.repository

import cn.melberix.android.kids.lite.base.model.BaseModel
import cn.melberix.android.kids.lite.network.rx.RxSchedulers
import cn.melberix.android.kids.lite.http.net.RequestCallback
import cn.melberix.android.kids.lite.http.response.PullDataObserver
import cn.melberix.android.kids.lite.http.response.ResponseObserver
import cn.melberix.android.kids.lite.module.main.data.CourseCompose
import cn.melberix.android.kids.lite.module.main.data.CoursePackageItem
import cn.melberix.android.kids.lite.module.main.data.PersonInfo
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers

class CourseModel : BaseModel() {

    /**
     * Success goes to listener.onSuccess through CoursePackageObserver; error handling is left to
     * PullDataObserver.
     */
    fun getCoursePackages(listener: RequestCallback<List<CoursePackageItem>>) {
        dataManager.coursePackages.compose(RxSchedulers.applySchedulers())
                .subscribe(CoursePackageObserver(listener))
    }

    fun getCourseCompose(listener: RequestCallback<CourseCompose>) {
        // Both sources are subscribed on the IO scheduler, so they run at the same time. zip emits
        // once each has produced a value, pairing the first package list with the first person
        // info, and an error from either source ends the whole stream.
        Observable.zip(dataManager.coursePackages.subscribeOn(Schedulers.io()),
                dataManager.personInfo.subscribeOn(Schedulers.io()),
                BiFunction<List<CoursePackageItem>, PersonInfo, CourseCompose> { courses, personInfo ->
                    CourseCompose(courses, personInfo)
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(CourseComposeObserver(listener))
    }

    /**
     * The caller keeps the returned Disposable to cancel the request.
     */
    fun getShareBannerUrl2(listener: BaseModel.Result2<String>): Disposable {
        return dataManager.shareBanner.compose(RxSchedulers.applySchedulers()).subscribeWith(ShareBannerObserver(listener))
    }

    /**
     * The listener may be null, in which case a successful result is dropped.
     */
    private class CoursePackageObserver(private val listener: RequestCallback<List<CoursePackageItem>>?)
        : PullDataObserver<List<CoursePackageItem>>(listener) {
        override fun handleData(data: List<CoursePackageItem>) {
            listener?.onSuccess(data)
        }
    }

    private class CourseComposeObserver(private val listener: RequestCallback<CourseCompose>?)
        : PullDataObserver<CourseCompose>(listener) {
        override fun handleData(data: CourseCompose) {
            listener?.onSuccess(data)
        }
    }

    /**
     * Both success and failure go to the listener unchanged; a null response is passed through
     * as-is.
     */
    private class ShareBannerObserver(private val listener: BaseModel.Result2<String>?)
        : ResponseObserver<String>() {
        override fun onSuccess(response: String?) {
            listener?.onSuccess(response)
        }

        override fun onFailure(errorCode: Int, errorMessage: String) {
            listener?.onFailure(errorCode, errorMessage)
        }
    }
}
