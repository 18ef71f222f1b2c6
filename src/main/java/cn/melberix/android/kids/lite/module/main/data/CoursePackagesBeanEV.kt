package cn.melberix.android.kids.lite.module.main.data

/**
 * Posted whenever the course page has loaded its package list.
 */
class CoursePackagesBeanEV(val list: List<CoursePackageItem>)
