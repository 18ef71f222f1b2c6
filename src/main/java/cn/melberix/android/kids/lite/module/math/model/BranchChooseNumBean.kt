package cn.melberix.android.kids.lite.module.math.model

/**
 * A branch chosen in an interactive video: how long the choice took and which one.
 */
class BranchChooseNumBean {
    var term_id: String? = null
    var package_id: String? = null
    var course_id: Long? = null
    var link_id: Long? = null
    var link_name: String? = null
    var step_id: String? = null
    var step_name: String? = null
    var frist_submit: Int = 0
    var choose_num: Int = 0
}
