package cn.melberix.android.kids.lite.module.main.data

/**
 * Uploads a free course's work: its .bcm file and preview image URLs.
 */
data class FreeCourseRequest(var work_url: String?, var preview_url: String?)
