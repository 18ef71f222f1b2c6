package cn.melberix.android.kids.lite.module.math.model

/**
 * An audio answer recorded at a node of an interactive video.
 */
data class UploadAudioRecordBean(
    var course_id: Long,
    var link_id: Long,
    var step_id: String,
    var video_node_id: String,
    var audio_url: String,
)
