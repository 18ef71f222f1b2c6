package cn.melberix.android.kids.lite.http.net

/**
 * Texts shown for failures that never reached the server.
 */
object ErrorMessages {
    const val socketTimeout = "网络连接超时，请稍后重试"
    const val connectFailed = "网络连接失败，请检查网络"
    const val unknownHost = "网络不可用，请检查网络"
}
