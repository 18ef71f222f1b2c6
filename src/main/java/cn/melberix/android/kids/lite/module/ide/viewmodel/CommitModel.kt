/*
 * Drives submission of the work open in the IDE, from the user's tap to the server record and the
 * result dialog. `commit` checks the network and a 30-second throttle. A free course with no
 * logged-in user goes straight to a prepared dialog; any other course first fetches its homework
 * review state, which decides the dialog. Confirming runs a chain of async steps: save the
 * project, check that the work is finished, then either upload to CDN with a local Realm record or
 * upload a new work and post a submit record. A single `dialog` is replaced by each step, and the
 * callbacks share `committing`, `courseIde`, `lastCommitTime` and the static `justCommitted`,
 * returning early once `isDestroyed()` is true.
 */
package cn.melberix.android.kids.lite.module.ide.viewmodel

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import androidx.annotation.LayoutRes
import androidx.lifecycle.LifecycleOwner
import cn.melberix.android.kids.b2c.R
import cn.melberix.android.kids.lite.base.viewmodel.BaseViewModel
import cn.melberix.android.kids.lite.bridge.IdeBridge
import cn.melberix.android.kids.lite.common.callback.IResultCallback
import cn.melberix.android.kids.lite.common.display.CacheUtils
import cn.melberix.android.kids.lite.db.RealmDBHelper
import cn.melberix.android.kids.lite.db.listener.RealmResult
import cn.melberix.android.kids.lite.db.table.FreeCourseDB
import cn.melberix.android.kids.lite.network.ApiService
import cn.melberix.android.kids.lite.network.ServiceManager
import cn.melberix.android.kids.lite.network.rx.RxSchedulers
import cn.melberix.android.kids.lite.http.response.ResponseObserver
import cn.melberix.android.kids.lite.module.ide.data.AfterSubmitEV
import cn.melberix.android.kids.lite.module.ide.data.CommitBcmSuccessEvent
import cn.melberix.android.kids.lite.module.ide.data.CommitRecordBean
import cn.melberix.android.kids.lite.module.ide.data.CommitResultBean
import cn.melberix.android.kids.lite.module.ide.data.CommitWorkEv
import cn.melberix.android.kids.lite.module.ide.data.CourseIDE
import cn.melberix.android.kids.lite.module.ide.data.HomeworkBean
import cn.melberix.android.kids.lite.module.ide.data.MathNextStep
import cn.melberix.android.kids.lite.module.ide.data.NewCommitResultBean
import cn.melberix.android.kids.lite.module.ide.view.BaseIDEActivity
import cn.melberix.android.kids.lite.module.mengxin.ui.MengXinFragment
import cn.melberix.android.kids.lite.tracking.AnalyticsReporter
import cn.melberix.android.kids.lite.utils.MelbeRixAccountHelper
import cn.melberix.android.kids.lite.utils.DeviceUtils
import cn.melberix.android.kids.lite.utils.ImageLoader2
import cn.melberix.android.kids.lite.utils.NetworkUtils
import cn.melberix.android.kids.lite.utils.ToastUtils
import cn.melberix.android.kids.lite.views.ReusableDialog
import com.melberix.liu.block.bean.JsRebodyBean
import com.google.gson.Gson
import io.realm.RealmObject
import okhttp3.ResponseBody
import org.greenrobot.eventbus.EventBus
import wendu.dsbridge.OnReturnValue

open class CommitModel : BaseViewModel() {
    companion object {
        /**
         * Lives in the companion, so it is shared by every instance. It becomes true after a
         * successful upload or when the server reports NOT_SUBMIT, and becomes false only when the
         * success dialog's OK button is tapped.
         */
        var justCommitted = false
    }

    /**
     * Main-looper handler used only for the delayed overtime hint in showCommitting; dismissDialog
     * removes all of its pending callbacks.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * At most one dialog is held; showDialog dismisses the current one before building the next.
     */
    private var dialog: ReusableDialog? = null
    /**
     * True while an upload is in flight; commit refuses to start while it is set, and it is
     * cleared when an upload result arrives or a failure dialog is closed.
     */
    private var committing = false
    /**
     * Set by commit and showWorkCommitDialog. Several steps dereference it with !!, so it must be
     * non-null before any dialog button starts the chain.
     */
    private var courseIde: CourseIDE? = null
    /**
     * Set when the success dialog appears. Example: success at 100000 ms and a new commit at
     * 120000 ms gives 20000 < 30000, so commit shows the too-fast toast.
     */
    private var lastCommitTime: Long = 0
    /**
     * One-shot flag: the next onStop skips its autosave and clears it.
     */
    private var skipOnStop = false
    /**
     * Run after the success dialog's OK button or when the work has already passed. This is
     * separate from the nextAction parameter that commit passes to the prepared dialogs.
     */
    private var nextAction: (() -> Unit)? = null

    /**
     * Third step of the chain, run after a successful save. The JS reply is parsed with toBoolean,
     * so only the text "true" (any case) proceeds to upload; any other text closes the dialog and
     * shows the not-finished toast.
     */
    private fun checkWorkFinished(activity: Activity) {
        IdeBridge.isUsingHatBlock(object : OnReturnValue<Any> {
            override fun onValue(data: Any?) {
                if (isDestroyed() || data == null) return
                if (data.toString().toBoolean()) {
                    commitByAttribute(activity)
                } else {
                    dismissDialog()
                    ToastUtils.showResToast(R.string.commit_work_not_finish)
                }
            }
        })
    }

    /**
     * Progress dialog shown while saving and uploading. Its close button dismisses the dialog and
     * asks the bridge to cancel the upload.
     */
    private fun showCommitting(activity: Activity) {
        showDialog(
            activity, if (DeviceUtils.isTablet(activity)) R.layout.dialog_cm_doing
            else R.layout.mob_dialog_cm_doing
        )
        ImageLoader2.loadDrawableRes(dialog!!.findView<View>(R.id.bookView) as ImageView, R.drawable.book)
        dialog!!.findView<View>(R.id.closeBtn).setOnClickListener {
            dismissDialog()
            cancelCommit()
        }

        // After 8 seconds (8 * 1000 ms) the close button is revealed and the tip image is swapped.
        // Any later showDialog or dismissDialog removes this pending callback first.
        handler.postDelayed({
            dialog!!.findView<View>(R.id.closeBtn).visibility = View.VISIBLE
            (dialog!!.findView<View>(R.id.tipsIV) as ImageView).setImageResource(R.drawable.dialog_cm_overtime_tips)
        }, (8 * 1000).toLong())
    }

    /**
     * Calls dismissDialog first, which also clears the handler, so a previous dialog and its timer
     * never outlive the new one. Callers use dialog!! right after, relying on this assignment.
     */
    private fun showDialog(activity: Activity, @LayoutRes layoutId: Int): ReusableDialog {
        dismissDialog()
        dialog = ReusableDialog.Builder(activity)
            .setContentLayout(layoutId)
            .setThemeRes(R.style.ReusableDialog_backgroundDim_ok)
            .build()
        dialog!!.show()
        return dialog!!
    }

    /**
     * Builds the Realm row for a free-course upload. The numeric ids become strings by
     * concatenation onto an empty string; courseIDE must be non-null.
     */
    private fun buildFreeCourse(bcmUrl: String, courseIDE: CourseIDE?): FreeCourseDB {
        val freeCourse = FreeCourseDB()
        freeCourse.apply {
            course_id = "" + courseIDE!!.course_id
            term_id = "" + courseIDE.course_term_id
            work_preview_url = courseIDE.course_preview_url
            work_bcm_url = bcmUrl
        }
        return freeCourse
    }

    /**
     * Shown for UNREVIEW math work. Submitting again runs the same save-then-check chain as the
     * other prepared dialogs, but reports no analytics and runs no nextAction.
     */
    private fun showMathPreparedAgain(activity: Activity) {
        showDialog(activity, R.layout.mob_dialog_math_prepared_again)

        //再次提交，在打开ide界面保存
        dialog!!.findView<View>(R.id.ivSubmitOnce).setOnClickListener {
            showCommitting(activity)
            saveProject(activity)
        }

        //进入下一环节
        dialog!!.findView<View>(R.id.ivSubmitAfter).setOnClickListener {
            EventBus.getDefault().post(MathNextStep())
            dismissDialog()
        }
        dialog!!.findView<View>(R.id.closeBtn).setOnClickListener {
            dismissDialog()
        }
    }

    /**
     * Final step for non-free courses: posts the uploaded work to the server. A null work_id or
     * link_id is sent as 0. Its retry button resubmits only this record and does not upload again.
     */
    private fun submitRecord(activity: Activity, courseIDE: CourseIDE?) {
        val record = CommitRecordBean()
        record.apply {
            work_id = courseIDE!!.course_work_id ?: 0L
            term_id = courseIDE.course_term_id
            course_id = courseIDE.course_id
            link_id = courseIDE.link_id ?: 0
            step_id = courseIDE.step_id
        }
        ServiceManager.getInstance().create(ApiService::class.java)
            .submitRecord(record)
            .compose(RxSchedulers.applySchedulers())
            .subscribe(object : ResponseObserver<ResponseBody>() {
                override fun onSuccess(data: ResponseBody?) {
                    if (isDestroyed()) return
                    // isUnReview is true here only if checkReviewAndCommit saw the UNREVIEW state
                    // for this course.
                    EventBus.getDefault().post(CommitBcmSuccessEvent(courseIDE!!.course_id, courseIde?.isUnReview ?: false))
                    committing = false
                    showSuccess(activity, record)
                }

                override fun onFailure(code: Int, msg: String) {
                    if (isDestroyed()) return
                    committing = false
                    showFailure(activity, object : CommitCallback {
                        override fun onConfirm(v: View) {
                            showCommitting(activity)
                            submitRecord(activity, courseIde)
                        }

                        override fun close(v: View) {
                            committing = false
                            dismissDialog()
                        }
                    })
                }
            })
    }

    /**
     * Commit button starts the async save chain and then, without waiting for it, reports
     * analytics for normal courses. It runs nextAction at once for interactive-video courses. The
     * analytics report is sent only when a cached link_name is non-empty.
     */
    private fun showPrepared(activity: Activity, nextAction: (() -> Unit)? = null) {
        showDialog(
                activity, if (DeviceUtils.isTablet(activity)) R.layout.dialog_cm_prepared
                else R.layout.mob_dialog_cm_prepared
        )
        dialog!!.findView<View>(R.id.commitBtn).setOnClickListener {
            showCommitting(activity)
            saveProject(activity)
            if (courseIde?.isInteractiveVideo != true) {
                val linkName = CacheUtils.getString("link_name", "")
                if (!TextUtils.isEmpty(linkName)) {
                    AnalyticsReporter.reportBcmSubmit(courseIde?.course_term_id, courseIde?.course_id, linkName)
                }
            } else {
                nextAction?.invoke()
            }
        }

        dialog!!.findView<View>(R.id.closeBtn).setOnClickListener {
            dismissDialog()
        }
    }

    /**
     * Same behaviour as showPrepared, but with the layouts for work that was submitted before and
     * is still unreviewed.
     */
    private fun showPreparedAgain(activity: Activity, nextAction: (() -> Unit)? = null) {
        showDialog(activity,
                if (DeviceUtils.isTablet(activity)) R.layout.dialog_cm_prepared_again
                else R.layout.mob_dialog_cm_prepared_again
        )
        dialog!!.findView<View>(R.id.commitBtn).setOnClickListener {
            showCommitting(activity)
            saveProject(activity)
            if (courseIde?.isInteractiveVideo != true) {
                val linkName = CacheUtils.getString("link_name", "")
                if (!TextUtils.isEmpty(linkName)) {
                    AnalyticsReporter.reportBcmSubmit(courseIde?.course_term_id, courseIde?.course_id, linkName)
                }
            } else {
                nextAction?.invoke()
            }
        }

        dialog!!.findView<View>(R.id.closeBtn).setOnClickListener {
            dismissDialog()
        }
    }

    /**
     * Second step of the chain: saves without closing the IDE and parses the reply as
     * JsRebodyBean. If the save fails, a toast appears and a failure dialog offers to retry the
     * save. A null reply or a destroyed model stops the chain silently.
     */
    private fun saveProject(activity: Activity) {
        IdeBridge.saveProject(false, object : OnReturnValue<Any> {
            override fun onValue(data: Any?) {
                if (isDestroyed() || data == null) return
                if (Gson().fromJson(data.toString(), JsRebodyBean::class.java).is_success) {
                    checkWorkFinished(activity)
                } else {
                    ToastUtils.showResToast(R.string.commit_work_save_fail)
                    showFailure(activity, object : CommitCallback {
                        override fun onConfirm(v: View) {
                            showCommitting(activity)
                            saveProject(activity)
                        }

                        override fun close(v: View) {
                            dismissDialog()
                        }
                    })
                }
            }
        })
    }

    /**
     * Both buttons delegate to the callback, so with a null callback they do nothing and the
     * dialog stays up.
     */
    private fun showFailure(activity: Activity, callback: CommitCallback?) {
        showDialog(activity,
                if (DeviceUtils.isTablet(activity)) R.layout.dialog_cm_failure
                else R.layout.mob_dialog_cm_failure
        )
        dialog!!.findView<View>(R.id.commitBtn).setOnClickListener {
            callback?.onConfirm(it)
        }

        dialog!!.findView<View>(R.id.closeBtn).setOnClickListener {
            callback?.close(it)
        }
    }

    /**
     * MathNextStep is posted only for a record with a non-empty step_id and a non-zero link_id.
     * The free-course path passes null, so it never posts one.
     */
    private fun showSuccess(activity: Activity, commitRecordId: CommitRecordBean?) {
        lastCommitTime = System.currentTimeMillis()
        showDialog(activity,
                if (DeviceUtils.isTablet(activity)) R.layout.dialog_cm_success
                else R.layout.mob_dialog_cm_success
        )
        dialog!!.findView<View>(R.id.okBtn).setOnClickListener {
            dismissDialog()
            if (commitRecordId != null && !TextUtils.isEmpty(commitRecordId.step_id) && commitRecordId.link_id != 0L) {
                EventBus.getDefault().post(MathNextStep())
            }
            getNextAction()?.invoke()
            justCommitted = false
        }
    }

    /**
     * Requires courseIde to be non-null. Example: course_attribute FREE with a logged-in user
     * gives false, so that user takes the review-state path.
     */
    private val isFreeCourse: Boolean
        get() {
            return TextUtils.equals(courseIde!!.course_attribute, "FREE") && !MelbeRixAccountHelper.isLoggedIn()
        }

    private fun cancelCommit() {
        IdeBridge.cancelUpload()
    }

    /**
     * Chooses the upload once the work is known to be finished: CDN upload for free courses, a
     * new-work upload for all others.
     */
    private fun commitByAttribute(activity: Activity) {
        if (isFreeCourse) {
            commitBcm(activity)
        } else {
            commitNewWork(activity)
        }
    }

    /**
     * Uploads to CDN for a free course. On success the success dialog is shown, and the Realm row
     * is then updated with the returned bcm url, or an empty string if there is none.
     * CommitBcmSuccessEvent is posted only after that database write succeeds; write errors are
     * ignored. A result whose message is cancel_upload shows no failure dialog.
     */
    private fun commitBcm(activity: Activity) {
        committing = true
        IdeBridge.uploadProjectToCdn(object : OnReturnValue<Any> {
            override fun onValue(data: Any?) {
                if (isDestroyed() || data == null) return
                committing = false
                val result = Gson().fromJson(data.toString(), CommitResultBean::class.java)
                if (result.isSuccess) {
                    justCommitted = true
                    showSuccess(activity, null)
                    RealmDBHelper.getInstance().updateFreeCourseBcmStatus(buildFreeCourse(result.work_bcm_url ?: "", courseIde), object :
                            RealmResult<RealmObject> {
                        override fun onSuccess(`object`: List<RealmObject>?) {
                            EventBus.getDefault().post(CommitBcmSuccessEvent(courseIde!!.course_id))
                        }

                        override fun onError(e: Throwable) {}
                    })
                } else if (!TextUtils.equals("cancel_upload", result.message)) {
                    showFailure(activity, object : CommitCallback {
                        override fun onConfirm(v: View) {
                            showCommitting(activity)
                            commitBcm(activity)
                        }

                        override fun close(v: View) {
                            dismissDialog()
                        }
                    })
                }
            }
        })
    }

    /**
     * Runs before any dialog for non-free courses. PASS shows no dialog: it posts the events and
     * runs the stored nextAction. UNREVIEW marks the course and shows a submit-again dialog. Every
     * other state, including null or unknown, shows the first-time prepared dialog.
     */
    private fun checkReviewAndCommit(activity: Activity, nextAction: (() -> Unit)? = null) {
        ServiceManager.getInstance().create(ApiService::class.java)
            .getHomework(courseIde!!.course_term_id, courseIde!!.course_id)
            .compose(RxSchedulers.applySchedulers())
            .subscribe(object : ResponseObserver<HomeworkBean?>() {
                // Unlike onSuccess, this branch does not check isDestroyed() before showing the
                // toast.
                override fun onFailure(code: Int, msg: String) {
                    ToastUtils.showResToast(R.string.net_error)
                }

                override fun onSuccess(data: HomeworkBean?) {
                    if (isDestroyed()) return
                    if (null == data) {
                        ToastUtils.showResToast(R.string.commit_server_request_error)
                        return
                    }
                    if ("PASS" == data.review_state) {
                        ToastUtils.showResToast(R.string.commit_work_has_pass)
                        val course_id = if (courseIde == null) 0L else courseIde!!.course_id
                        EventBus.getDefault().post(CommitBcmSuccessEvent(course_id, courseIde?.isUnReview ?: false))
                        EventBus.getDefault().post(MathNextStep())
                        getNextAction()?.invoke()
                    } else if ("UNREVIEW" == data.review_state) {
                        courseIde?.isUnReview = true
                        // The math dialog is chosen only when step_id is non-empty, link_id is not
                        // 0 and isInteractiveVideo is exactly false. A null isInteractiveVideo
                        // falls through to showPreparedAgain.
                        if (!courseIde?.step_id.isNullOrEmpty() && (0L != courseIde?.link_id)) {
                            if (courseIde?.isInteractiveVideo == false) {
                                // math
                                showMathPreparedAgain(activity)
                            } else {
                                showPreparedAgain(activity, nextAction)
                            }
                        } else {
                            showPreparedAgain(activity, nextAction)
                        }
                    } else {//default  NOT_SUBMIT
                        showPrepared(activity, nextAction)
                    }

                    // Checked apart from the dialog choice, so only the literal NOT_SUBMIT state
                    // sets justCommitted; null or unknown states in the default branch leave it
                    // unchanged.
                    if ("NOT_SUBMIT" == data.review_state) {
                        justCommitted = true
                    }
                }
            })
    }

    /**
     * Uploads the work for a non-free course, using work id 0 when none is stored and a single
     * space when there is no course name. CommitWorkEv is posted for every parsed result,
     * successful or not. Success chains into submitRecord, while a cancel_upload message shows
     * nothing.
     */
    private fun commitNewWork(activity: Activity) {
        committing = true
        val workId = if (courseIde == null) 0L else courseIde!!.course_work_id ?: 0L
        val courseName = courseIde?.course_name ?: " "
        IdeBridge.uploadProject(workId, courseName, object : OnReturnValue<Any> {
            override fun onValue(data: Any?) {
                if (isDestroyed() || data == null) return
                committing = false
                val result = Gson().fromJson(data.toString(), NewCommitResultBean::class.java)
                EventBus.getDefault().post(CommitWorkEv(result))
                if (result.isSuccess) {
                    justCommitted = true
                    // toLongOrNull turns "123" into 123 and a non-numeric or null id into null,
                    // which submitRecord then sends as 0.
                    courseIde!!.course_work_id = result.workId?.toLongOrNull()
                    submitRecord(activity, courseIde)
                } else if (!TextUtils.equals("cancel_upload", result.message)) {
                    showFailure(activity, object : CommitCallback {
                        override fun onConfirm(v: View) {
                            showCommitting(activity)
                            commitNewWork(activity)
                        }

                        override fun close(v: View) {
                            committing = false
                            dismissDialog()
                        }
                    })
                }
            }
        })
    }

    /**
     * Public entry point. The throttle runs before courseIde is replaced, so a rejected call keeps
     * the previous course. Since lastCommitTime starts at 0, the first call passes the time check.
     * courseIDE must be non-null, because isFreeCourse dereferences it.
     */
    fun commit(activity: Activity, courseIDE: CourseIDE?, nextAction: (() -> Unit)? = null) {
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            ToastUtils.showResToast(R.string.net_error)
            return
        }
        if (System.currentTimeMillis() - lastCommitTime < 30 * 1000 || committing) {
            ToastUtils.showResToast(R.string.commit_hand_fast)
            return
        }

        courseIde = courseIDE
        if (isFreeCourse) {
            showPrepared(activity, nextAction)
        } else {
            checkReviewAndCommit(activity, nextAction)
        }
    }

    /**
     * Stores the action run after a confirmed success or an already-passed review.
     */
    fun setNextAction(nextAction: (() -> Unit)? ) {
        this.nextAction = nextAction
    }

    /**
     * Besides closing the dialog, this cancels the pending overtime hint by removing every
     * callback on the handler.
     */
    fun dismissDialog() {
        dialog?.let {
            it.dismiss()
            dialog = null
        }
        handler.removeCallbacksAndMessages(null)
    }

    open fun isCommitting(): Boolean {
        return committing
    }

    /**
     * Returns the stored action, which may be null.
     */
    fun getNextAction(): (() -> Unit)? {
        return nextAction
    }

    /**
     * Public save with an outcome. failure() is called both when the model is destroyed or the
     * reply is null and when the save reports failure, but the reset-failure toast appears only in
     * the second case and only if needToast is set. success() receives the raw reply.
     */
    fun saveProjectForResult(closeIde: Boolean, callback: IResultCallback<Any>?, needToast: Boolean = true) {
        IdeBridge.saveProject(closeIde, object : OnReturnValue<Any> {
            override fun onValue(data: Any?) {
                if (isDestroyed() || data == null) {
                    callback?.failure()
                    return
                }
                val body = Gson().fromJson(data.toString(), JsRebodyBean::class.java)
                if (body.is_success) {
                    callback?.success(data)
                } else {
                    callback?.failure()
                    if (needToast) ToastUtils.showResToast(R.string.reset_failure)
                }
            }
        })
    }
    /**
     * Button handlers for the failure dialog: onConfirm retries a step, close abandons it.
     */
    interface CommitCallback {
        fun onConfirm(v: View)
        fun close(v: View)
    }

    /**
     * Saves the project without closing the IDE each time the owner stops, unless
     * setSkipOnStop(true) was called, which skips exactly one save.
     */
    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
        if (skipOnStop) {
            skipOnStop = false
        } else IdeBridge.saveProject(false, null)
    }

    /**
     * Reports the homework review state to the listener without showing a dialog. A network
     * failure, a null body and an empty state all report an empty string.
     */
    fun fetchReviewState(
            courseTermId: Long,
            courseId: Long,
            listener: MengXinFragment.ReviewStateListener?
    ) {
        ServiceManager.getInstance().create(ApiService::class.java)
                .getHomework(courseTermId, courseId)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(object : ResponseObserver<HomeworkBean?>() {
                    override fun onFailure(code: Int, msg: String) {
                        ToastUtils.showResToast(R.string.net_error)
                        listener?.onReviewState("")
                    }

                    override fun onSuccess(data: HomeworkBean?) {
                        if (isDestroyed()) return
                        if (data == null) {
                            ToastUtils.showResToast(R.string.commit_server_request_error)
                            listener?.onReviewState("")
                            return
                        }
                        val rs = data.review_state
                        listener?.onReviewState(if (TextUtils.isEmpty(rs)) "" else rs!!)
                    }
                })
    }

    /**
     * Offers submit now, submit later or close. Submit now shows the prepared dialog with no
     * nextAction. Submit later posts AfterSubmitEV and asks the IDE activity to save before exit,
     * only when the activity is a BaseIDEActivity. Close saves with closeIde set to true.
     */
    fun showWorkCommitDialog(activity: Activity, courseIDE: CourseIDE?) {
        this.courseIde = courseIDE
        showDialog(
            activity, if (DeviceUtils.isTablet(activity)) R.layout.dialog_work_commit
            else R.layout.mob_dialog_work_commit
        )
        dialog!!.findView<View>(R.id.ivSubmitOnce).setOnClickListener {
            showPrepared(activity)
        }
        dialog!!.findView<View>(R.id.ivSubmitAfter).setOnClickListener {
            dialog?.let {
                it.dismiss()
                if (activity is BaseIDEActivity) {
                    EventBus.getDefault().post(AfterSubmitEV())
                    activity.saveProjectBeforeExit()
                }
            }
        }
        dialog!!.findView<View>(R.id.closeBtn).setOnClickListener {
            dialog?.let {
                it.dismiss()
            IdeBridge.saveProject(true, null)
            }
        }
    }

    /**
     * Set to true before an onStop that should not autosave; onStop clears it again.
     */
    fun setSkipOnStop(skip: Boolean) {
        skipOnStop = skip
    }
}
