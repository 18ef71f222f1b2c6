package cn.melberix.android.kids.lite.module.math.model

/**
 * An answer given in an interactive video: how long it took, how many tries, the question kind.
 */
class AnswerSubmit {
    var term_id: String? = null
    var package_id: String? = null
    var course_id: Long? = null
    var link_id: Long? = null
    var link_name: String? = null
    var step_id: String? = null
    var step_name: String? = null
    var iatency_Interact: Int? = null
    var tryCount: Int = 0
    var frist_submit: Int? = null
    var question_type: Int = 0
}
