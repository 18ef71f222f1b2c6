/*
 * Holds open-course event fields; userId is read from the account helper as a string when each
 * instance is created.
 */
package cn.melberix.android.kids.lite.module.course.model

import cn.melberix.android.kids.lite.utils.MelbeRixAccountHelper

class OpenCourseEvBean {
  var userId = "${MelbeRixAccountHelper.getUserId()}"

  var page = "course"

  var element = "open_course"
  var termId: String? = null

  var packageId: String? = null
  var packageName: String? = null

  var courseId: String? = null
  var courseName: String? = null
}
