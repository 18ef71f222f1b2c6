/*
 * Uploads locally stored free-course works one at a time on a dedicated handler thread, then posts
 * a summary record for all of them. loadFreeCourses fills dbList from the database and sends
 * message 16 with index 0. Each message 16 handles one entry, and that entry's completion sends 16
 * again with the next index. An out-of-range index sends 17, which posts idList. dbList and idList
 * are shared by the database callback, the handler thread and the network callbacks. A fresh load
 * clears both lists.
 */
package cn.melberix.android.kids.lite.course.repository

import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import cn.melberix.android.kids.lite.base.model.BaseModel
import cn.melberix.android.kids.lite.network.rx.RxSchedulers
import cn.melberix.android.kids.lite.db.listener.RealmResult
import cn.melberix.android.kids.lite.db.table.FreeCourseDB
import cn.melberix.android.kids.lite.http.response.ResponseObserver
import cn.melberix.android.kids.lite.module.course.model.MainGuideBean
import cn.melberix.android.kids.lite.module.main.data.FreeCourseRecord
import cn.melberix.android.kids.lite.module.main.data.FreeCourseRequest
import cn.melberix.android.kids.lite.module.main.data.FreeCourseResponse
import cn.melberix.android.kids.lite.module.main.data.SyncWorkFreeEvent
import cn.melberix.android.kids.lite.utils.ImageLoader2
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody
import org.greenrobot.eventbus.EventBus
import retrofit2.Response

class FreeCourseModel : BaseModel() {

    /**
     * The thread starts in init; quitThread stops its looper, after which queued and later
     * messages are not handled.
     */
    private val handlerThread: HandlerThread = HandlerThread("mainModelHandlerThread")
    private val handler: Handler
    val dbList = ArrayList<FreeCourseDB>()
    /**
     * Collects every handled entry, whether its upload succeeded, failed or was skipped, so it
     * ends up matching dbList.
     */
    val idList = ArrayList<FreeCourseDB>()

    init {
        handlerThread.start()
        handler = object : Handler(handlerThread.looper) {
            override fun handleMessage(msg: Message) {
                // 16: upload the course at index arg1; 17: all courses handled, post the records
                when (msg.what) {
                    17 -> {
                        // With an empty idList, no record request is made.
                        if (idList.size != 0) {
                            postFreeCourseRecords(idList)
                        }
                    }
                    16 -> {
                        val size = dbList.size
                        // With three entries, indexes 0, 1 and 2 upload in turn, and index 3 falls
                        // through to message 17.
                        if (msg.arg1 in 0 until size) {
                            postFreeCourseRequest2(dbList[msg.arg1], msg.arg1)
                        } else {
                            sendMessage2(17, 0)
                        }
                    }
                }
            }
        }
    }

    fun getMainGuide(): Observable<Response<MainGuideBean>> {
        return dataManager.mainGuide
                .compose(RxSchedulers.applySchedulers())
    }


    fun quitThread() {
        handlerThread.quit()
    }

    fun loadFreeCourses() {
        dbManager.findFreeCourse(object : RealmResult<FreeCourseDB> {
            override fun onSuccess(result: MutableList<FreeCourseDB>?) {
                // A null or empty result returns before clearing, so lists from an earlier load
                // stay as they were and no upload chain starts.
                if (result.isNullOrEmpty()) return
                dbList.clear()
                idList.clear()
                dbList.addAll(result)
                sendMessage2(16, 0)
            }

            override fun onError(throwable: Throwable?) {
            }
        })
    }

    /**
     * Each record takes work_id_online, which postFreeCourseRequest2 fills from the upload
     * response when one arrives.
     */
    fun postFreeCourseRecords(array: List<FreeCourseDB>): Disposable {
        val list = ArrayList<FreeCourseRecord>()
        for (course in array) {
            list.add(FreeCourseRecord(course.work_id_online, course.term_id, course.course_id, course.study_status))
        }
        return dataManager.postFreeCourseRecord(list).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io()).subscribeWith(SyncObserver())
    }

    /**
     * Success broadcasts SyncWorkFreeEvent on the default EventBus; failure is ignored.
     */
    private class SyncObserver : ResponseObserver<ResponseBody>() {
        override fun onSuccess(response: ResponseBody?) {
            EventBus.getDefault().post(SyncWorkFreeEvent())
        }

        override fun onFailure(errorCode: Int, errorMessage: String) {
        }
    }

    fun postFreeCourseRequest2(db: FreeCourseDB, index: Int) {
        // Entries without a work_bcm_url skip the network call but are still added to idList, so
        // they are included in the final record post.
        if (db.work_bcm_url.isNullOrEmpty()) {
            idList.add(db)
            sendMessage2(16, index + 1)
        } else {
            val workBcmRep = ImageLoader2.encodeUrl(db.work_bcm_url)
            val previewRep = ImageLoader2.encodeUrl(db.work_preview_url)
            val map = FreeCourseRequest(workBcmRep, previewRep)
            dataManager.postFreeCourseRequest(map)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribeWith(object : ResponseObserver<FreeCourseResponse>() {
                        // A failed upload still advances the chain, so one error never stalls the
                        // remaining entries.
                        override fun onFailure(errorCode: Int, errorMessage: String) {
                            idList.add(db)
                            sendMessage2(16, index + 1)
                        }

                        override fun onSuccess(response: FreeCourseResponse?) {
                            // A null response leaves work_id_online unchanged, but the entry is
                            // still recorded.
                            response?.let { db.work_id_online = it.work_id }
                            idList.add(db)
                            sendMessage2(16, index + 1)
                        }
                    })
        }
    }

    /**
     * Every step goes through the handler, so list indexing and the next upload always start on
     * the handler thread, even when called from an IO callback.
     */
    fun sendMessage2(what: Int, arg1: Int) {
        val msg = Message.obtain()
        msg.what = what
        msg.arg1 = arg1
        handler.sendMessage(msg)
    }
}
