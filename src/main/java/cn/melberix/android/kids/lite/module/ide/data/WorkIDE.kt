package cn.melberix.android.kids.lite.module.ide.data

import java.io.Serializable

/**
 * The work the local IDE opens: a free work by its string id, or a course work by its numeric id
 * and course (free_work_id then empty). construct marks a work just created, which opens the
 * default project; default_bcm_url is the course's project to fall back on.
 */
class WorkIDE @JvmOverloads constructor(
    val free_work_id: String,
    val course_work_id: Long = 0L,
    val course_id: Long = 0L,
    private val construct: Boolean = false,
    bcmUrl: String? = null
) : Serializable {

    val default_bcm_url: String? = bcmUrl

    fun is_new(): Boolean = construct
}
