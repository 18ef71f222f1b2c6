package cn.melberix.android.kids.lite.url

import cn.melberix.android.kids.lite.network.ServiceManager

/**
 * Address of the page that shows one in-video question of a course, on the app's API host.
 */
object QuestionUrlFactory {
    @JvmStatic
    fun buildUrl(questionId: Long, courseId: Long): String =
        ServiceManager.getInstance().getRetrofit().baseUrl().newBuilder()
            .addPathSegments("h5/question")
            .addQueryParameter("question_id", questionId.toString())
            .addQueryParameter("course_id", courseId.toString())
            .build().toString()
}
