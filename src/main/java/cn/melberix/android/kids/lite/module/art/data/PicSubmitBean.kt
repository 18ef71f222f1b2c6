package cn.melberix.android.kids.lite.module.art.data

/**
 * One uploaded picture of an art work; upPictureUrl is the picture mixed with its template.
 */
class PicSubmitBean {
    var termId: String? = null
    var courseId: String? = null
    var linkId: String? = null
    var pictureUrl: String? = null
    var upPictureUrl: String? = null
    var templateId: Int? = null
}
