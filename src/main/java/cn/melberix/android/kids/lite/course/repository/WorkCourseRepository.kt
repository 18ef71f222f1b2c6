/*
 * Serves the works and course screens from two sources: local WorksRB records read through
 * dbHelper(), and the course package list fetched from apiService(). Database results arrive
 * through the RealmResult the caller passes in. The network fetch is the same request
 * CourseRepository makes and reports to a RequestCallback.
 */
package cn.melberix.android.kids.lite.course.repository

import cn.melberix.android.kids.lite.base.model.BaseModel
import cn.melberix.android.kids.lite.network.rx.RxSchedulers
import cn.melberix.android.kids.lite.db.listener.RealmResult
import cn.melberix.android.kids.lite.db.table.WorksRB
import cn.melberix.android.kids.lite.http.net.RequestCallback
import cn.melberix.android.kids.lite.http.response.PullDataObserver
import cn.melberix.android.kids.lite.module.main.data.CoursePackageItem

class WorkCourseRepository : BaseModel() {

    /**
     * Both queries hand the caller's RealmResult to dbHelper(), so results come back through that
     * callback rather than as return values.
     */
    fun queryAllCourses(result: RealmResult<WorksRB>) {
        dbHelper().findAllCourses(result)
    }

    fun queryAllWorks(result: RealmResult<WorksRB>) {
        dbHelper().findAllWorks(result)
    }

    fun fetchCoursePackages(listener: RequestCallback<List<CoursePackageItem>>) {
        apiService().getCoursePackageList().compose(RxSchedulers.applySchedulers()).subscribe(CoursePackageListCallback(listener))
    }


    class CoursePackageListCallback(private val callback: RequestCallback<List<CoursePackageItem>>) : PullDataObserver<List<CoursePackageItem>>(callback) {
        override fun handleData(data: List<CoursePackageItem>) {
            callback.onSuccess(data)
        }
    }

}
