package cn.melberix.android.kids.lite.module.course.model

/**
 * A picture being decorated: the local photo (path) in its template (id 0 is no template), the
 * local mixed image, and the remote urls of both once uploaded.
 */
data class TempPicture(
    var id: Int,
    var path: String?,
    var mixPath: String? = null,
    var url: String? = null,
    var mixUrl: String? = null,
    var template: Template? = null,
)
