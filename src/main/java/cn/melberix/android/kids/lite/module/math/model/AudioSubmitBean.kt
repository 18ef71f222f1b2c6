package cn.melberix.android.kids.lite.module.math.model

/**
 * A recorded answer in an interactive video: the tries, the seconds recorded and the delay.
 */
class AudioSubmitBean {
    var term_id: String? = null
    var package_id: String? = null
    var course_id: Long? = null
    var link_id: Long? = null
    var link_name: String? = null
    var step_id: String? = null
    var step_name: String? = null
    var step_type: Int? = null
    var submit_times: Int = 0
    var audio_times: Int = 0
    var latency_audio: Int = 0
}
