/*
 * Pairs a content type name with its list of CourseProgres entries.
 */
package cn.melberix.android.kids.lite.module.main.data

data class PackageDetail(var contentTypeName : String, var courseProgress : List<CourseProgres>)
