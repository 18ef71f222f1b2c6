package cn.melberix.android.kids.lite.module.ide.data

/**
 * Posted when the check-in video of a course has been uploaded from another device.
 */
class UploadVideoSuccessEvent(val courseId: Long)

/**
 * Posted when the course preview picture book has been read.
 */
class PreviewEvent

/**
 * Posted when the study report has been shared.
 */
class ShareReportEvent
