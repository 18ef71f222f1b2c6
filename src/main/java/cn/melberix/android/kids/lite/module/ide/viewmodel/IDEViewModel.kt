/*
 * Wraps three study-related network calls, each built from ServiceManager's ApiService, moved onto
 * schedulers by RxSchedulers.applySchedulers() and observed with a ResponseObserver. fetchBcmUrl
 * passes its outcome to the caller's IResultCallback. queryStudyStatus reports only through the
 * shared CommitModel.justCommitted flag. uploadStudyStatus just logs its result. The first two
 * drop any response that arrives after isDestroyed() turns true, so in that case their callers
 * hear nothing.
 */
package cn.melberix.android.kids.lite.module.ide.viewmodel

import cn.melberix.android.kids.lite.base.viewmodel.BaseViewModel
import cn.melberix.android.kids.lite.common.callback.IResultCallback
import cn.melberix.android.kids.lite.componentbase.logging.Logger
import cn.melberix.android.kids.lite.network.ApiService
import cn.melberix.android.kids.lite.network.ServiceManager
import cn.melberix.android.kids.lite.network.rx.RxSchedulers
import cn.melberix.android.kids.lite.http.response.ResponseObserver
import cn.melberix.android.kids.lite.module.course.model.BcmUrlBean
import cn.melberix.android.kids.lite.module.ide.data.CourseIDE
import cn.melberix.android.kids.lite.module.ide.data.HomeworkBean
import cn.melberix.android.kids.lite.module.ide.data.UploadStatusBean

class IDEViewModel : BaseViewModel() {
    val tag = "IDEViewModel"

    /**
     * On success the callback gets bcm_url. A null body or a failed request calls failure(). After
     * destruction neither success nor failure is called.
     */
    fun fetchBcmUrl(id: Long, callback: IResultCallback<String>) {
        ServiceManager.getInstance().create(ApiService::class.java).getBcmUrl(id)
            .compose(RxSchedulers.applySchedulers())
            .subscribe(object : ResponseObserver<BcmUrlBean?>() {
                override fun onSuccess(bean: BcmUrlBean?) {
                    // Guards against using a caller whose screen may already be gone.
                    if (isDestroyed()) return
                    if (bean == null) {
                        callback.failure()
                        return
                    }
                    callback.success(bean.bcm_url)
                }

                override fun onFailure(code: Int, msg: String) {
                    if (isDestroyed()) return
                    callback.failure()
                }
            })
    }

    fun queryStudyStatus(ide: CourseIDE?) {
        // Cleared before the request, so the flag ends up true only when this query's response
        // shows the NOT_SUBMIT state. A failure or any other state leaves it false.
        CommitModel.justCommitted = false
        // A null ide, or a null id inside it, is sent as 0.
        ServiceManager.getInstance().create(ApiService::class.java)
            .getHomework(ide?.course_term_id ?: 0, ide?.course_id ?: 0)
            .compose(RxSchedulers.applySchedulers())
            .subscribe(object : ResponseObserver<HomeworkBean?>() {
                override fun onSuccess(bean: HomeworkBean?) {
                    if (isDestroyed()) return
                    if (bean != null && "NOT_SUBMIT" == bean.review_state) {
                        CommitModel.justCommitted = true // 存在未提交的作业
                    }
                }

                // Failure is only logged. The flag keeps the false set at the start of the call.
                override fun onFailure(code: Int, msg: String) {
                    Logger.info(tag, "queryStudyStatus onFailure: $msg")
                }
            })
    }

    /**
     * The three values are packed into UploadStatusBean in this order. The outcome is only logged,
     * and nothing is returned to the caller.
     */
    fun uploadStudyStatus(courseTermId: Long, courseId: Long, studyTime: Long) {
        ServiceManager.getInstance().create(ApiService::class.java)
            .uploadStudyStatus(
                UploadStatusBean(
                    courseTermId,
                    courseId,
                    studyTime
                )
            )
            .compose(RxSchedulers.applySchedulers())
            .subscribe(object : ResponseObserver<String>() {
                override fun onSuccess(result: String?) {
                    Logger.info(tag, "uploadStudyStatus onSuccess: $result")
                }

                override fun onFailure(code: Int, msg: String) {
                    Logger.info(tag, "uploadStudyStatus onFailure: $msg")
                }
            })
    }
}
