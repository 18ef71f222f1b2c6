package cn.melberix.android.kids.lite.module.ide.data

import android.view.ViewGroup
import wendu.dsbridge.CompletionHandler

/** The page asked to leave the IDE once the project is saved. */
class ExitIDEEV

/** The phone course fragment sets the IDE's size, or shows / hides it. */
class MobSizeEV(val mParams: ViewGroup.LayoutParams?, val show: Boolean)

/** The tablet course fragment sets the IDE's size, or shows / hides it. */
class SizeEV(val mParams: ViewGroup.MarginLayoutParams?, val show: Boolean)

class OrientationEV(val orientation: Orientation) {
    enum class Orientation { portrait, landscape }
}

/** The project started (isRun) with block_num blocks. */
class IDEStatusEV {
    var isRun: Boolean = false
    var block_num: Long = 0
}

/** The page starts (record) or stops recording a sound. */
class RecordEV(val record: Boolean)

/** The page wants a photo for a sprite (isActor) or a background; the handler gets it. */
class UpdatePhotoEV(val isActor: Boolean, val handler: CompletionHandler<Any?>?)

class QuestionLoadEV(val finished: Boolean)

class QuestionGradeEV(val grade: Int)

class QuestionRedrawEV

class QuestionUpdateEvent(val id: Long)

class StudyFinishedEvent(val courseId: Long)

class CommitBcmSuccessEvent @JvmOverloads constructor(val courseId: Long, val isUnReview: Boolean = false)

class CommitWorkEv(val result: NewCommitResultBean?)

class AfterSubmitEV

/** The page's answer to upload_project_to_cdn. */
class CommitResultBean {
    var isSuccess: Boolean = false
    var work_bcm_url: String? = null
    var message: String? = null
}

/** The page's answer to upload_project. */
class NewCommitResultBean {
    var isSuccess: Boolean = false
    var workId: String? = null
    var message: String? = null
}
