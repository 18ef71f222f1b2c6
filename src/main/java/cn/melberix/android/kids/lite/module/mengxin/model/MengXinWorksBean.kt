package cn.melberix.android.kids.lite.module.mengxin.model

import java.io.Serializable

/**
 * A MengXin work handed in from a maths step.
 */
data class MengXinWorksBean(
    var course_id: String? = null,
    var course_name: String? = null,
    var step_id: String? = null,
    var term_id: String? = null,
    var work_id: String? = null,
    var link_id: String? = null,
    var reviewState: String? = null,
    var user_id: String? = null,
) : Serializable
