/*
 * Reports IDE achievement counts per user and record type, batching them in preferences under the
 * key userId+type as AchievementRecord JSON holding a num and a window-start timeStamp. Counts
 * arriving within 60000 ms of the window start are added locally; the first one after that uploads
 * the stored total plus the new count and starts a new window. RecordCallback merges the upload
 * result back into the stored entry. Math step answers are sent separately and their result is not
 * examined.
 */
package cn.melberix.android.kids.lite.utils

import cn.melberix.android.kids.lite.network.ApiService
import cn.melberix.android.kids.lite.network.ServiceManager
import cn.melberix.android.kids.lite.network.rx.RxSchedulers
import cn.melberix.android.kids.lite.http.response.ResponseObserver
import cn.melberix.android.kids.lite.module.ide.data.AchievementRecord
import cn.melberix.android.kids.lite.module.ide.data.IDERecordBean
import cn.melberix.android.kids.lite.module.math.model.MathStepFinishAnswerBean
import com.google.gson.Gson
import okhttp3.ResponseBody

object RecordReporter {

    private const val MINUTE_60: Long = 60000

    /**
     * Stores the record under its key either way. A failure keeps the unsent num so it is merged
     * into the next upload, and a success starts a new window. Either way the num accumulated
     * locally while the upload was in flight is kept.
     */
    class RecordCallback(
        private val record: IDERecordBean,
        private val timeStamp: Long,
        private val key: String
    ) : ResponseObserver<ResponseBody>() {
        override fun onFailure(code: Int, msg: String) {
            val achievementRecord =
                AchievementRecord(record.type, record.num, timeStamp)
            store(achievementRecord)
        }

        override fun onSuccess(response: ResponseBody?) {
            val achievementRecord =
                AchievementRecord(record.type, 0, timeStamp)
            store(achievementRecord)
        }

        /**
         * Adds whatever was stored meanwhile, e.g. a failed upload of 5 with 2 accumulated in
         * flight stores 7, while a success stores 0+2=2 under the new timeStamp.
         */
        private fun store(achievementRecord: AchievementRecord) {
            val stored = PrefsHelper.getString(key, "") ?: ""
            if (stored.isNotEmpty()) {
                achievementRecord.num += AchievementRecord.fromJson(stored).num
            }
            PrefsHelper.putString(key, achievementRecord.toJson())
        }
    }

    /**
     * 提交学习完数学步骤的成果
     * @param bean 成果数据bean
     */
    fun uploadMathStepAnswer(bean: MathStepFinishAnswerBean?) {
        // A null bean sends nothing; the subscription has no callbacks, so the response is
        // ignored.
        bean?.let {
            val apiService = ServiceManager.getInstance().create(ApiService::class.java)
            val data = Gson().toJson(bean)
            apiService.submitMathStepAnswer(data)
                .compose(RxSchedulers.applySchedulers())
                .subscribe()
        }
    }

    fun uploadRecord(key: String, timeStamp: Long, record: IDERecordBean) {
        // The callback, not this method, writes the outcome back under key.
        ServiceManager.getInstance().create(ApiService::class.java).uploadIdeRecord(record)
            .compose(RxSchedulers.applySchedulers())
            .subscribe(RecordCallback(record, timeStamp, key))
    }

    fun accumulateRecord(record: IDERecordBean) {
        // Counts made while logged out are dropped and nothing is stored.
        if (!MelbeRixAccountHelper.isLoggedIn()) {
            return
        }
        val key = MelbeRixAccountHelper.getUserId().toString() + record.type
        val recordString = PrefsHelper.getString(key, "") ?: ""
        val currentTimeMillis = System.currentTimeMillis()
        if (recordString.isEmpty()) {
            // No stored entry means the count is uploaded at once; the callback then creates the
            // entry with this timestamp.
            uploadRecord(key, currentTimeMillis, record)
        } else {
            val achievementRecord = AchievementRecord.fromJson(recordString)
            val delta = currentTimeMillis - achievementRecord.timeStamp
            // E.g. stored num 3 at 0 and a new num 2 at 61000: 5 is uploaded and a new window
            // starts at 61000. At 30000 instead, the stored num becomes 5 and nothing is sent.
            if (delta >= MINUTE_60) {
                record.num += achievementRecord.num
                // The entry is zeroed before uploading so counts arriving during the request
                // accumulate separately and the callback adds them back.
                PrefsHelper.putString(key, AchievementRecord(record.type, 0, currentTimeMillis).toJson())
                uploadRecord(key, currentTimeMillis, record)
            } else {
                achievementRecord.num += record.num
                PrefsHelper.putString(key, achievementRecord.toJson())
            }
        }
    }
}
