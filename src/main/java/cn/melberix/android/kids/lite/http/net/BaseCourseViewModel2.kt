/*
 * Fetches a course package's path data and, once its background images are downloaded, opens the
 * course path screen. The request's disposable goes into the view model's disposables, so
 * onCleared ends it. loadState moves to LOADING first. It then becomes ERROR on a failure or a
 * null body, or SUCCESS after the screen is launched.
 */
package cn.melberix.android.kids.lite.http.net

import android.content.Context
import cn.melberix.android.kids.lite.api.CommonService
import cn.melberix.android.kids.lite.network.ServiceManager
import cn.melberix.android.kids.lite.network.rx.RxSchedulers
import cn.melberix.android.kids.lite.common.display.ImageCache
import cn.melberix.android.kids.lite.enums.LoadState
import cn.melberix.android.kids.lite.http.response.BaseObserver
import cn.melberix.android.kids.lite.module.course.model.CoursePathData
import cn.melberix.android.kids.lite.module.course.view.CoursePathActivity
import cn.melberix.android.kids.lite.module.main.data.CoursePathExtra

open class BaseCourseViewModel2 : BaseViewModel2() {

    fun loadCourseData(
        context: Context?,
        packageId: Long,
        termId: Long,
        attribute: String? = null,
        packageName: String? = null
    ) {

        // loadState is set with postValue, which may be called from whatever thread these
        // callbacks run on.
        addDisposable(
            ServiceManager.getInstance()
                .create(CommonService::class.java)
                .getCoursesInfo(packageId, termId)
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(object : BaseObserver<CoursePathData>() {
                    override fun onStart() {
                        super.onStart()
                        loadState.postValue(LoadState.LOADING)
                    }

                    override fun onFailure(code: Int, msg: String) {
                        loadState.postValue(LoadState.ERROR)
                    }

                    override fun onSuccess(data: CoursePathData?) {
                        // A null body posts ERROR so loadState does not stay LOADING.
                        if (data == null) {
                            loadState.postValue(LoadState.ERROR)
                            return
                        }
                        // Null image fields are dropped. For example, with only the repeat image
                        // set, just that one URL is downloaded.
                        val urls = listOfNotNull(
                            data.packageBackgroundHeaderImg,
                            data.packageBackgroundRepeatImg
                        )
                        // Open the course path only after its background images are downloaded
                        ImageCache.downloadImages(
                            urls
                        ) {
                            // context may be null; it is passed through unchanged, together with
                            // the ids, attribute and package name.
                            CoursePathActivity.goCoursePath(
                                context,
                                CoursePathExtra(
                                    termId,
                                    packageId,
                                    attribute,
                                    packageName
                                ),
                                data
                            )
                            // SUCCESS is posted only after goCoursePath, so the loading view stays
                            // up through the whole image download.
                            loadState.postValue(LoadState.SUCCESS)
                        }
                    }
                })
        )
    }
}
