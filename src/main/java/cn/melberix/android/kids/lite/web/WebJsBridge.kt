/*
 * Parses JSON messages from question pages, each with string method and data fields, and turns
 * them into EventBus events. handleJsRequest maps load_complete and load_failure to a
 * QuestionLoadEV and answer_finish to a QuestionGradeEV; handleMessage reads the same fields but
 * acts on neither.
 */
package cn.melberix.android.kids.lite.web

import cn.melberix.android.kids.lite.module.ide.data.QuestionGradeEV
import cn.melberix.android.kids.lite.module.ide.data.QuestionLoadEV
import com.melberix.liu.block.utils.JsonMapUtil
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import wendu.dsbridge.CompletionHandler

/**
 * 题目<->Native通信总线
 */
object WebJsBridge {
    fun handleMessage(
        json: String,
        handler: CompletionHandler<*>
    ) {
        try {
            var method: String
            var data: String
            JSONObject(json).apply {
                // getString throws if either key is missing, which jumps to the catch.
                method = getString("method")
                data = getString("data")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun handleJsRequest(json: String): String {
        try {
            var method: String?
            var data: String
            JSONObject(json).apply {
                method = getString("method")
                data = getString("data")
            }
            // Any other method string falls through and posts nothing.
            when (method) {
                "load_complete" -> EventBus.getDefault().post(QuestionLoadEV(true))
                "load_failure" -> EventBus.getDefault().post(QuestionLoadEV(false))
                "answer_finish" -> {
                    // data is itself a JSON string here; for example, data of {"results":1} posts
                    // QuestionGradeEV(1).
                    val jsonObject = JSONObject(data)
                    val judgeType = jsonObject.getInt("results")
                    EventBus.getDefault().post(QuestionGradeEV(judgeType))
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The success reply is returned even when parsing or posting failed.
        return JsonMapUtil.getJson("success", true).toString()
    }
}
