/*
 * Runs one course lesson around the web IDE. The launch intent supplies a course and a media
 * description, and onCreate adds a tablet or phone course fragment and reports study status. Once
 * the page loads, openBcm chooses one of three load routes (local file, online project, online
 * bcm) and records it. Load results come back as LoadBcmEV, split by source "normal" or "reset",
 * and a failed normal load steps down the routes through handleBcmError. Main-thread subscribers
 * open the midi editor, reset the project after a validation dialog, resize or close the music
 * board, and run commits, which are refused until a normal load has set courseMode.
 */
package cn.melberix.android.kids.lite.module.ide.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import cn.melberix.android.account.MelbeRixAccount
import cn.melberix.android.kids.b2c.R
import cn.melberix.android.kids.lite.bridge.IdeBridge
import cn.melberix.android.kids.lite.common.callback.ResultCallbackImpl
import cn.melberix.android.kids.lite.common.display.FileUtils
import cn.melberix.android.kids.lite.componentbase.logging.Logger
import cn.melberix.android.kids.lite.componentbase.notch.NotchManager
import cn.melberix.android.kids.lite.module.ide.data.CommitEV
import cn.melberix.android.kids.lite.module.ide.data.CourseIDE
import cn.melberix.android.kids.lite.module.ide.data.LoadBcmEV
import cn.melberix.android.kids.lite.module.ide.data.MediaBean
import cn.melberix.android.kids.lite.module.ide.data.MusicBoardSizeEV
import cn.melberix.android.kids.lite.module.ide.data.OpenNativeComponentBean
import cn.melberix.android.kids.lite.module.ide.data.OrientationEV
import cn.melberix.android.kids.lite.module.ide.viewmodel.CommitModel
import cn.melberix.android.kids.lite.module.ide.viewmodel.IDEViewModel
import cn.melberix.android.kids.lite.module.parentcenter.view.ValidatorDialog
import cn.melberix.android.kids.lite.utils.BcmUtil
import cn.melberix.android.kids.lite.utils.MelbeRixAccountHelper
import cn.melberix.android.kids.lite.utils.DeviceUtils
import cn.melberix.android.kids.lite.utils.PrefsHelper
import cn.melberix.android.kids.lite.utils.ToastUtils
import com.melberix.liu.musicsketch.CloseMusicBoardEV
import com.melberix.liu.musicsketch.MusicBoadActivityV2
import com.melberix.liu.musicsketch.MusicBoadFragment
import com.melberix.liu.musicsketch.MusicSetResourceInfo
import com.google.gson.Gson
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import java.io.File
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

class CourseIDEActivity : BaseIDEActivity() {
    /**
     * Assigned only in onCreate after the intent checks, so every later handler depends on
     * onCreate having reached that point; reading it earlier throws because it is lateinit.
     */
    private lateinit var mFragment: CourseMediaFragment
    private var mCourseIDE: CourseIDE? = null
    private var mMediaBean: MediaBean? = null
    /**
     * Non-null only while the tablet music board fragment is attached, so onCloseMusicBoard has
     * something to remove only in that state.
     */
    private var musicBoardFragment: MusicBoadFragment? = null
    private var mCommitModel: CommitModel? = null
    private lateinit var mIDEViewModel: IDEViewModel
    var root: View? = null
    private lateinit var musicBoard: FrameLayout

    companion object {
        @JvmStatic
        fun startActivity(context: Context, courseBean: CourseIDE, mediaBean: MediaBean, tab: String) {
            val intent = Intent(context, CourseIDEActivity::class.java)
            intent.putExtra("data", courseBean)
            intent.putExtra("media", mediaBean)
            intent.putExtra("tab", tab)
            context.startActivity(intent)
            if (context is Activity) {
                context.overridePendingTransition(0, 0)
            }
        }
    }

    override fun contentViewId() = R.layout.activity_ide_course

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        root = findViewById(R.id.h5)
        NotchManager.getInstance().applyNotchPadding(this, root)
        if (intent==null){
            finish();
            return;
        }
        musicBoard = findViewById(R.id.fragment_music_board)
        mCommitModel = CommitModel()
        mIDEViewModel = IDEViewModel()
        // getParcelableExtra returns null for a missing extra rather than throwing, so mCourseIDE
        // or mMediaBean can still be null after this block; later code guards them with ?. or !!.
        try {
            mCourseIDE = intent.getParcelableExtra("data")
            mMediaBean = intent.getParcelableExtra("media")
        } catch (e: Exception) {
            Logger.info(TAG, "init fialed : ${e.localizedMessage}")
            finish()
            return
        }

        musicBoard.setOnClickListener {
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        // Tablets use the pad layout unless PAD_LOOK_SWITCHER is turned off (it defaults to true).
        // Every other case posts a landscape request before the mobile fragment is created.
        // A recreated activity keeps its restored fragment instead of adding a second one.
        val restoredFragment = supportFragmentManager.findFragmentById(R.id.ctFragment) as? CourseMediaFragment
        mFragment = restoredFragment ?: if (DeviceUtils.isTablet(this) && PrefsHelper.getBoolean("PAD_LOOK_SWITCHER", true)) {
            PadCourseFragment.newInstance(mMediaBean, mCourseIDE)
        } else {
            EventBus.getDefault().post(OrientationEV(OrientationEV.Orientation.landscape));
            MobCourseFragment.newInstance(mMediaBean, mCourseIDE, intent.getStringExtra("tab"))
        }
        if (restoredFragment == null) {
            val transaction = supportFragmentManager.beginTransaction()
            transaction.add(R.id.ctFragment, mFragment)
            transaction.commit()
        }
        // Sends package, term and course ids in that order, and only when a course bean was read.
        mCourseIDE?.let { course ->
            /** 上传学习状态  */
            mIDEViewModel.uploadStudyStatus(course.course_package_id, course.course_term_id, course.course_id)
        }

        // Both models follow this activity's lifecycle; onExitIDE flags the commit model with
        // setSkipOnStop(true) before the base exit runs.
        lifecycle.addObserver(mIDEViewModel)
        mCommitModel?.let {
            lifecycle.addObserver(it)
        }
    }

    override fun onDestroy() {
        // The commit model's dialog is dismissed before the base class tears the activity down.
        mCommitModel?.dismissDialog()
        super.onDestroy()
    }

    override fun onExitIDE() {
        mCommitModel?.setSkipOnStop(true)
        super.onExitIDE()
    }

    private fun getStudyState() {
        mIDEViewModel.queryStudyStatus(mCourseIDE)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        NotchManager.getInstance().prepareWindow(this)
    }

    /**
     * A local file is used only when the course is not new and the file exists. Otherwise a null
     * or non-zero course_work_id selects the online project (null is sent as 0), and exactly 0
     * selects the online bcm. Example: is_new false, no file, course_work_id 42 gives
     * loadOnlineProject(work_id, 42). A null work_id makes !! throw, which the catch logs, and
     * nothing is loaded.
     */
    override fun openBcm() {
        try {
            val bcmPath = BcmUtil.getBcmPath(mCourseIDE?.work_id)
            if (mCourseIDE?.is_new != true && File(bcmPath).exists()) {
                // firstOpenMethods keeps the starting route, while curOpenMethods is the one
                // handleBcmError moves forward on each failure.
                firstOpenMethods = OPEN_EXSIT_PROJECT
                curOpenMethods = firstOpenMethods
                val bcmContent = FileUtils.readFileStr(bcmPath)
                IdeBridge.loadLocalProject(mCourseIDE?.work_id!!, bcmContent)
            } else {
                if (mCourseIDE?.course_work_id == null || mCourseIDE?.course_work_id != 0L) {
                    firstOpenMethods = OPEN_ONLINE_PROJECT
                    curOpenMethods = firstOpenMethods
                    IdeBridge.loadOnlineProject(mCourseIDE?.work_id!!, mCourseIDE?.course_work_id ?: 0)
                } else {
                    firstOpenMethods = OPEN_ONLINE_BCM
                    curOpenMethods = firstOpenMethods
                    IdeBridge.loadOnlineBcm(mCourseIDE?.work_id!!, mCourseIDE?.course_bcm_url ?: "")
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.info(TAG, "openBcm : ${e.localizedMessage}")
        }
    }

    /**
     * The project load is requested first, then materials, extension config and the hidden exit
     * button, and only then is the fragment's course view built. isClaim is true only for a
     * logged-in user on an "ANNUAL" package, and a null course or term id is sent as the text
     * "null".
     */
    override fun onLoadPageFinished() {
        openBcm()
        val materialsKey = ""
        val isClaim = MelbeRixAccount.isLogin() && mCourseIDE?.course_package_type == "ANNUAL"
        IdeBridge.setMaterials(materialsKey, "JK", isClaim)
        IdeBridge.setExtensionConfig(mCourseIDE?.course_id.toString(), mCourseIDE?.course_term_id.toString())
        IdeBridge.toggleExitButton(false)
        mFragment.initCourseView()

    }

    /**
     * A "normal" success hands off to the base class, turns on courseMode (which onCommitEV
     * requires) and queries study status. A "reset" success only restores the normal view and
     * shows a toast, and any other source is ignored.
     */
    override fun onLoadBcmSuccessed(ideEV: LoadBcmEV) {
        if ("normal" == ideEV.source) {
            super.onLoadBcmSuccessed(ideEV)
            mFragment.courseMode = true
            getStudyState()
        } else if ("reset" == ideEV.source) {
            showNormal()
            ToastUtils.showResToast(R.string.reset_success, true)
        }
    }

    /**
     * A "normal" failure turns courseMode off; "write_resource_error" goes straight to the bcm
     * error view with no fallback. A "reset" failure reloads the local file for the work id and
     * toasts a network or generic message.
     */
    override fun onLoadBcmFailured(ideEV: LoadBcmEV) {
        if ("normal" == ideEV.source) {
            mFragment.courseMode = false
            if (ideEV.code == "write_resource_error") {
                showBcmError()
            } else {
                handleBcmError(ideEV.code)
            }
        } else if ("reset" == ideEV.source) {
            showNormal()
            mCourseIDE?.work_id?.let { workId ->
                val bcmContent = FileUtils.readFileStr(BcmUtil.getBcmPath(workId))
                IdeBridge.loadLocalProject(workId, bcmContent)
            }
            if ("network_error" == ideEV.code) {
                ToastUtils.showResToast(R.string.net_is_bad)
            } else {
                ToastUtils.showResToast(R.string.reset_failure)
            }
        }
    }

    // 读取失败 , 且在线上有 bcm 备份时，使用线上的
    private fun handleBcmError(code: String) {
        // Each failure moves one step down EXSIT, ONLINE_PROJECT, ONLINE_BCM, so no route is
        // retried. Example: the local file fails with course_work_id 42, so the online project is
        // tried; if that fails the online bcm is tried; a third failure calls showError. With
        // course_work_id 0 the local route skips straight to the online bcm.
        if (curOpenMethods == OPEN_EXSIT_PROJECT) {
            if (mCourseIDE?.course_work_id == null || mCourseIDE?.course_work_id != 0L) {
                curOpenMethods = OPEN_ONLINE_PROJECT
                IdeBridge.loadOnlineProject(mCourseIDE?.work_id!!, mCourseIDE?.course_work_id ?: 0)
            } else {
                curOpenMethods = OPEN_ONLINE_BCM
                IdeBridge.loadOnlineBcm(mCourseIDE?.work_id!!, mCourseIDE?.course_bcm_url ?: "")
            }
        } else if (curOpenMethods == OPEN_ONLINE_PROJECT) {
            curOpenMethods = OPEN_ONLINE_BCM
            IdeBridge.loadOnlineBcm(mCourseIDE?.work_id!!, mCourseIDE?.course_bcm_url ?: "")
        } else {
            showError(code)
        }
    }

    /**
     * Showing the video stores whether media was playing and pauses it; hiding resumes only if it
     * was playing then. Because lastPlayState starts true, a hide with no earlier show resumes
     * playback.
     */
    override fun onSketchVideoShow(visibility: Boolean) {
        super.onSketchVideoShow(visibility)
        if (visibility) {
            lastPlayState = (mFragment as DataMediaFragment).getIsPlaying()
            (mFragment as QuestionMediaFragment).pausePlayback();
        } else {
            if (lastPlayState)
                mFragment.resumePlayback();
        }
    }


    /**
     * The fragment decides how to leave, and super is not called, so back does not finish the
     * activity here on its own.
     */
    override fun onBackPressed() {
        mFragment.handleExit()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOpenNativeComponent(openComponentBean: OpenNativeComponentBean) {
        // Only "midi_editor" and "check_box" are handled; any other component name is ignored.
        val component = openComponentBean.component
        if (component == "midi_editor") {
            performMidiEditor(openComponentBean)
        } else if (component == "check_box") {
            // 恢复作品到初始状态
            performResetProject(openComponentBean)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSetMusicBoardSize(musicBoardSizeEV: MusicBoardSizeEV) {
        // The event's params replace the container's params as a whole, and the new size is then
        // requested.
        musicBoard.layoutParams = musicBoardSizeEV.mParams
        musicBoard.requestLayout()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCloseMusicBoard(closeBoardEV: CloseMusicBoardEV) {
        // Does nothing when no board fragment is attached; otherwise it removes the fragment,
        // clears the reference and hides the container.
        musicBoardFragment?.let {
            val beginTransaction = supportFragmentManager.beginTransaction()
            beginTransaction.remove(it)
            beginTransaction.commit()
            musicBoardFragment = null
            musicBoard.visibility = View.GONE
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCommitEV(commitEV: CommitEV) {
        // courseMode is true only after a successful normal load, so commits before that show a
        // loading toast instead.
        if (!mFragment.courseMode) {
            ToastUtils.showTextToast(getString(R.string.cm_ide_loading))
            return
        }
        when (commitEV.kind) {
            CommitEV.Kind.NORMAL -> {
                mCommitModel?.run {
                    commit(this@CourseIDEActivity, mCourseIDE)
                }
            }
            CommitEV.Kind.REMIND -> {
                mCommitModel?.showWorkCommitDialog(this@CourseIDEActivity, mCourseIDE)
            }
            else -> {
            }
        }
    }

    /**
     * The args go to JSON and back through Gson to become a MusicSetResourceInfo. On tablets the
     * fragment takes the container's current width and height, and the container stays invisible
     * until 300 ms later; phones open a separate activity instead.
     */
    private fun performMidiEditor(bean: OpenNativeComponentBean) {
        musicBoard.visibility = View.INVISIBLE
        val argsStr = Gson().toJson(bean.args)
        val info = Gson().fromJson(argsStr, MusicSetResourceInfo::class.java)
        if (DeviceUtils.isTablet(this)) {
            val ft = supportFragmentManager.beginTransaction()
            musicBoardFragment = MusicBoadFragment.newInstance(info, musicBoard.layoutParams.width, musicBoard.layoutParams.height)
            ft.add(R.id.fragment_music_board, musicBoardFragment!!)
            ft.setCustomAnimations(R.anim.common_in_music_board, 0)
            ft.commit()
            musicBoard.postDelayed({
                musicBoard.visibility = View.VISIBLE
            }, 300)
        } else {
            val intent = Intent(this, MusicBoadActivityV2::class.java)
            intent.putExtra("data", info)
            startActivity(intent)
            overridePendingTransition(R.anim.common_in_music_board, 0)
        }
    }

    /**
     * Reset needs a logged-in user; the dialog title is the args' "text" value, and optString
     * yields an empty title when that key is missing.
     */
    private fun performResetProject(bean: OpenNativeComponentBean) {
        if (!MelbeRixAccountHelper.isLoggedIn()) {
            ToastUtils.showResToast(R.string.reset_artifact_tips)
            return
        }

        var dialogTitle = ""
        bean.args?.let {
            dialogTitle = JSONObject(it.toString()).optString("text")
        }
        // Only a passed validation leads to the reset; cancel and wrong input do nothing.
        ValidatorDialog(this, R.layout.dialog_parent_validator_bcm, dialogTitle).setListener(object : ValidatorDialog.ValidatorCallback {
            override fun onSuccess() {
                saveAndResetProject()
            }

            override fun onCancel() {}

            override fun onWrong() {}
        }).show()
    }

    /**
     * The project is saved first; on success the online bcm is loaded with source "reset", so the
     * result reaches the reset branches of onLoadBcmSuccessed and onLoadBcmFailured. A failed save
     * just returns to the normal view.
     */
    private fun saveAndResetProject() {
        mCommitModel?.also {
            showLoading()
            it.saveProjectForResult(false, object : ResultCallbackImpl<Any>() {

                override fun failure() {
                    showNormal()
                }

                override fun success(result: Any?) {
                    IdeBridge.loadOnlineBcm(mCourseIDE?.work_id!!, mCourseIDE?.course_bcm_url!!, "reset")
                }
            })
        }
    }

    /**
     * Holds the play state captured when the sketch video is shown, for onSketchVideoShow to use
     * when it is hidden.
     */
    var lastPlayState = true

    /**
     * Taken from the media bean, not the course bean, and is "0" when the bean or its work_id is
     * null.
     */
    override val workId: String get() = mMediaBean?.work_id ?: "0"

}
