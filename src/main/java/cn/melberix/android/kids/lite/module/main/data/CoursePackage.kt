package cn.melberix.android.kids.lite.module.main.data

/**
 * One course package of the home carousel. attribute is the purchase type ("NORMAL" or
 * "ANNUAL"); jumpType says what the quick-entry bubble opens.
 */
data class CoursePackage(
    var id: Long = 0L,
    var name: String? = null,
    var termId: Long = 0L,
    var courseId: Long = 0L,
    var attribute: String? = null,
    var courseLessonType: String? = null,
    var wasUnlock: Boolean = false,
    var wasBuy: Boolean = false,
    var wasDisplayQuickEntrance: Boolean = false,
    var jumpType: String? = null,
    var coursePreviewUrl: String? = null,
    private var packageFrontDisplayMaterial: String? = null,
    private var packageFrontDisplayPicture: String? = null,
    private var packagePlanet: String? = null
) {
    fun getPackageFrontDisplayMaterial(): String? = packageFrontDisplayMaterial

    fun getPackageFrontDisplayPicture(): String? = packageFrontDisplayPicture

    fun getPackagePlanet(): String? = packagePlanet
}
