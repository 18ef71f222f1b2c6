package cn.melberix.android.kids.lite.module.main.data

/**
 * The packages of one content type (1 code, 2 art, 4 maths), shown as one tab of the course page.
 */
data class CoursePackageItem(
    var contentType: Int? = null,
    var contentTypeName: String? = null,
    var shortContentTypeName: String? = null,
    var packageList: List<CoursePackage>? = null
)
