/*
 * A web activity for the study report. Its launch helper packs the page URL, a title from
 * course_detail_study_report, the title flag and an optional token into the intent, and the
 * activity exposes StudyReportJS to the page.
 */
package cn.melberix.android.kids.lite.module.course.view

import android.content.Context
import android.content.Intent
import cn.melberix.android.kids.b2c.R
import cn.melberix.android.kids.lite.componentbase.logging.Logger
import cn.melberix.android.kids.lite.web.CommonWebActivity2

class StudyReportActivity2 : CommonWebActivity2() {
    companion object {
        @JvmStatic
        fun start(context: Context, url: String, isShowTitle: Boolean, keyTitleToken: String?) {
            launch(context, url, isShowTitle, keyTitleToken)
        }

        fun launch(
            context: Context, url: String, isShowTitle: Boolean = true, keyTitleToken: String?
        ) {
            Logger.info("StudyReportActivity2", "start")

            val intent = Intent(context, StudyReportActivity2::class.java)
            intent.putExtra(
                "url", url
            )
            intent.putExtra(
                "title", context.getString(R.string.course_detail_study_report)
            )
            intent.putExtra(
                "is_show_title", isShowTitle
            )
            intent.putExtra(
                "key_title_token", keyTitleToken
            )
            context.startActivity(intent)
        }
    }


    /**
     * Registers a StudyReportJS tied to this activity, with a null namespace.
     */
    override fun addJavascriptMapObject() {
        dWebView.addJavascriptObject(StudyReportJS(this), null)
    }
}
