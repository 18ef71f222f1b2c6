package cn.melberix.android.kids.lite.module.course.pop

/**
 * Flags shared by the course popups for the app's lifetime.
 */
object FlagHolder {
    @JvmField
    var buyClassPopShown = false
}
