/*
 * Mutable data class of report fields; process defaults to 100 and reportType to "7".
 */
package cn.melberix.android.kids.lite.http.response

data class ReportProcess(
    var termId: Long = 0L,
    var courseId: Long = 0L,
    var process: Int = 100,
    var reportType: String = "7",
    var eventType: String = "",
    var linkId: Long = 0L,
)
