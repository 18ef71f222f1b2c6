/*
 * Holds a nullable video URL plus completion, close and error callbacks, each a no-op by default.
 */
package cn.melberix.android.kids.lite.module.math.model

data class VideoPlayerBean(
    val videoUrl: String?,
    val onComplete: () -> Unit = {},
    val onClose: () -> Unit = {},
    val onError: () -> Unit = {},
)
