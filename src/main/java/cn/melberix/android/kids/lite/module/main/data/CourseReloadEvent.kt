package cn.melberix.android.kids.lite.module.main.data

/**
 * Asks the course page to reload its packages.
 */
class CourseReloadEvent
