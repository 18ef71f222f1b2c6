/*
 * Hosts the IDE webview for a work saved on this device and loads its project through IdeBridge,
 * treating it as either a course work or a free work. onCreate reads the WorkIDE extra and hooks
 * both view models to the lifecycle. For course works it also starts fetching the newest bcm URL
 * in the background. After the page loads, openBcm opens either the saved local file or the
 * built-in default project, and load results return through onLoadBcmSuccessed and
 * onLoadBcmFailured, split by the source "normal" or "reset". EventBus events from the page open
 * the music editor or run a password-checked reset that saves first and then reloads with source
 * "reset".
 */
package cn.melberix.android.kids.lite.module.ide.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import cn.melberix.android.kids.b2c.R
import cn.melberix.android.kids.lite.common.callback.ResultCallbackImpl
import cn.melberix.android.kids.lite.common.display.FileUtils
import cn.melberix.android.kids.lite.componentbase.logging.Logger
import cn.melberix.android.kids.lite.componentbase.notch.NotchManager
import cn.melberix.android.kids.lite.bridge.IdeBridge
import cn.melberix.android.kids.lite.module.ide.data.LoadBcmEV
import cn.melberix.android.kids.lite.module.ide.data.OpenNativeComponentBean
import cn.melberix.android.kids.lite.module.ide.data.WorkIDE
import cn.melberix.android.kids.lite.module.ide.viewmodel.CommitModel
import cn.melberix.android.kids.lite.module.ide.viewmodel.IDEViewModel
import cn.melberix.android.kids.lite.module.main.data.CourseWork
import cn.melberix.android.kids.lite.module.main.data.FreeWork
import cn.melberix.android.kids.lite.module.parentcenter.view.ValidatorDialog
import cn.melberix.android.kids.lite.utils.BcmUtil
import cn.melberix.android.kids.lite.utils.ToastUtils
import cn.melberix.android.kids.lite.utils.MelbeRixAccountHelper
import cn.melberix.android.kids.lite.utils.PrefsHelper
import com.melberix.liu.musicsketch.MusicBoadActivityV2
import com.melberix.liu.musicsketch.MusicSetResourceInfo
import com.google.gson.Gson
import java.io.File
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 *@description 本地作品IDE页面
 */
class LocalIDEActivity : BaseIDEActivity() {

    /**
     * Assigned only in onCreate from the "data" extra, and read by nearly every later method; when
     * it cannot be read, the activity calls finish instead.
     */
    private lateinit var worksIDE: WorkIDE

    private lateinit var iDEViewModel: IDEViewModel

    private lateinit var commitModel: CommitModel // 自动保存

    /**
     * Starts as default_bcm_url and is replaced only by a non-empty fetched value; a reset that
     * happens before the fetch returns uses the default.
     */
    private var bcmUrl: String? = null // 课程作品的默认bcm链接地址

    /**
     * True only when course_work_id is non-zero and free_work_id is empty; for example, id 12 with
     * free_work_id "" is a course work, but 12 with "a1" is treated as a free work. This flag
     * decides which id names the local bcm file.
     */
    private var isCourseArtifact: Boolean = false // 是否是课程作品

    // 课程作品参数
    private val work: CourseWork? by lazy {
        // If reading the parcelable throws, the value becomes null instead of crashing; because of
        // lazy, the extra is read only on first access.
        try {
            intent.getParcelableExtra<CourseWork>(EXTRA_COURSE_WORK)
        } catch (e: Exception) {
            null
        }
    }

    // 自由作品参数
    private val freeWork: FreeWork? by lazy {
        try {
            intent.getParcelableExtra<FreeWork>(EXTRA_FREE_WORK)
        } catch (e: Exception) {
            null
        }
    }

    // 绑定EventBus
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOpenNativeComponent(openComponentBean: OpenNativeComponentBean) {
        // Any component name other than these two is ignored.
        when (openComponentBean.component) {
            "midi_editor" -> {
                performMidiEditor(openComponentBean)
            }
            "check_box" -> {
                performResetProject(openComponentBean)
            }
        }
    }

    override fun contentViewId(): Int {
        return R.layout.activity_ide_local
    }

    /**
     * Makes the same id choice as openBcm(), so workId matches the id passed to
     * BcmUtil.getBcmPath.
     */
    override val workId: String get() {
        return if (isCourseArtifact) worksIDE.course_work_id.toString() else worksIDE.free_work_id
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without the "data" extra the activity ends, and none of the models are created.
        if (intent == null || intent.getSerializableExtra("data") == null) {
            finish()
        } else {
            try {
                // A wrong extra type makes the cast throw; return stops the rest of the setup.
                worksIDE = intent.getSerializableExtra("data") as WorkIDE
            } catch (e: Exception) {
                finish()
                return
            }
            NotchManager.getInstance().prepareWindow(this)
            iDEViewModel = IDEViewModel()
            commitModel = CommitModel()
            // Registered as observers so both models receive this activity's lifecycle callbacks.
            lifecycle.addObserver(iDEViewModel)
            lifecycle.addObserver(commitModel)
            // 判断是否是课程作品 
            isCourseArtifact = worksIDE.course_work_id != 0L && TextUtils.isEmpty(worksIDE.free_work_id)
            if (isCourseArtifact) { // 课程作品，从接口拿bcm最新地址
                bcmUrl = worksIDE.default_bcm_url // 默认使用传进来的，下面会异步去接口拿最新
                // Only success is handled; an empty result keeps the earlier URL.
                iDEViewModel.fetchBcmUrl(worksIDE.course_id, object : ResultCallbackImpl<String>() {
                    override fun success(t: String) {
                        if (TextUtils.isEmpty(t)) return
                        bcmUrl = t
                    }
                }) // 异步
            }
        }
    }

    // 返回键拦截，退出前先保存作品
    override fun onBackPressed() {
        // super is not called, so back never finishes the activity directly; leaving goes through
        // saveProjectBeforeExit.
        saveProjectBeforeExit()
    }

    // Webview加载完毕可以请求资源
    override fun onLoadPageFinished() {
        // Runs only after the webview page finishes loading; it then sends materials
        // authorization, shows the exit button and hides the upload button.
        openBcm()
        IdeBridge.setMaterials("", "JK", PrefsHelper.isMaterialsAuthorized())
        IdeBridge.toggleExitButton(true)
        IdeBridge.toggleUploadButton(false)
    }

    // openBcm：加载ide本地BCM
    override fun openBcm() {
        if (isCourseArtifact) {
            openBcm(worksIDE.course_work_id.toString())
        } else {
            openBcm(worksIDE.free_work_id)
        }
    }

    // openBcm: 具体加载的逻辑判断
    fun openBcm(id: String) {
        try {
            val path = BcmUtil.getBcmPath(id)
            // A new work, or a saved work whose file is missing, opens the default project with
            // the VIP mode flag; otherwise the saved file text is loaded. For example, a non-new
            // work whose file was deleted logs "recreate BCM" and opens the default.
            if (worksIDE.is_new() || !File(path).exists()) {
                // 新建或本地文件不存在的情况
                if (worksIDE.is_new().not()) {
                    Logger.info(TAG, "recreate BCM")
                }
                // Both fields record which path was taken; handleBcmError later changes only
                // curOpenMethods, so firstOpenMethods keeps the original choice.
                firstOpenMethods = OPEN_DEFAULT_PROJECT
                curOpenMethods = firstOpenMethods
                val artifact = "%7B%22version%22:9,%22project%22:%7B%22scenes%22:%7B%22iqy7CMpIpAK4JjeIph_1QE%22:%7B%22id%22:%22iqy7CMpIpAK4JjeIph_1QE%22,%22cur_style%22:%22iMkwSWctYljT7vhtwWpiBB%22,%22sprites%22:%5B%22iXq3Lt_d945GaCWyRATUhS%22%5D%7D%7D,%22sprites%22:%7B%22iXq3Lt_d945GaCWyRATUhS%22:%7B%22id%22:%22iXq3Lt_d945GaCWyRATUhS%22,%22x%22:-51.82926829268297,%22y%22:-85.3658536585366,%22scale%22:100,%22visible%22:true,%22rotation%22:0,%22cur_style%22:%22izLtbkjdapHug4J8Heg6Vc%22,%22parent_id%22:%22iqy7CMpIpAK4JjeIph_1QE%22,%22z_index%22:1,%22blocks%22:%22%22%7D%7D,%22scene_list%22:%5B%22iqy7CMpIpAK4JjeIph_1QE%22%5D,%22audio_list%22:%5B%5D%7D,%22resources%22:%7B%22imgs%22:%7B%22iMkwSWctYljT7vhtwWpiBB%22:%7B%22id%22:%22iMkwSWctYljT7vhtwWpiBB%22,%22url%22:%22assets/materials/scenes/caodi.jpg%22,%22type%22:%22img%22%7D,%22izLtbkjdapHug4J8Heg6Vc%22:%7B%22id%22:%22izLtbkjdapHug4J8Heg6Vc%22,%22url%22:%22assets/materials/sprites/%E7%BC%96%E7%A8%8B%E7%8C%AB.png%22,%22type%22:%22img%22%7D%7D,%22audios%22:%7B%7D%7D%7D" // 默认项目
                IdeBridge.loadLocalProjectWithMode(id, artifact, PrefsHelper.isVip())
            } else {
                firstOpenMethods = OPEN_EXSIT_PROJECT
                curOpenMethods = firstOpenMethods
                val bcm = FileUtils.readFileStr(BcmUtil.getBcmPath(id))
                IdeBridge.loadLocalProject(id, bcm)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.error(TAG, e.toString(), e)
        }
    }

    // BCM-资源异常
    override fun onLoadBcmFailured(ideEV: LoadBcmEV) {
        // "normal" comes from the first load, and "reset" comes from the reset loads in
        // handleCourseArtifactBcm and handleFreeCreateArtifactBcm.
        if ("normal" == ideEV.source) {
            when (ideEV.code) {
                "write_resource_error" -> {
                    showDamageDialog()
                }
                "load_bcm_error" -> {
                    handleBcmError(ideEV.code)
                }
                else -> {
                    showError(ideEV.code)
                }
            }
        } else if ("reset" == ideEV.source) {
            if (isCourseArtifact) {
                // When a reset fails, the local bcm file is loaded again so the editor shows the
                // project from disk.
                IdeBridge.loadLocalProject(worksIDE.course_work_id.toString(), FileUtils.readFileStr(BcmUtil.getBcmPath(worksIDE.course_work_id.toString())))
            } else {
                IdeBridge.loadLocalProject(worksIDE.free_work_id, FileUtils.readFileStr(BcmUtil.getBcmPath(worksIDE.free_work_id)))
            }

            // "network_error" shows the network toast and any other code shows the reset-failure
            // toast; showNormal then clears the loading view started by saveAndResetProject.
            if ("network_error" == ideEV.code) {
                ToastUtils.showResToast(R.string.net_is_bad)
            } else {
                ToastUtils.showResToast(R.string.reset_failure)
            }
            showNormal()
        }
    }

    // BCM-加载成功
    override fun onLoadBcmSuccessed(ideEV: LoadBcmEV) {
        // A reset load neither calls super nor starts auto-save; autoSaveProject is started only
        // from a load whose source is not "reset".
        if ("reset" == ideEV.source) {
            showNormal()
            ToastUtils.showResToast(R.string.reset_success, true)
        } else {
            super.onLoadBcmSuccessed(ideEV)
            // 开始自动保存
            autoSaveProject()
        }
    }

    /**
     * True in exactly the case where openBcm reads the saved file instead of the default project.
     */
    private fun hasLocalWork(_id: String): Boolean {
        return !worksIDE.is_new() && File(BcmUtil.getBcmPath(_id)).exists()
    }

    override fun onExitIDE() {
        // The flag is set before super.onExitIDE runs, so commitModel already has it during the
        // exit that follows.
        commitModel.setSkipOnStop(true)
        super.onExitIDE()
    }

    // 打开音乐编辑器
    private fun performMidiEditor(openComponentBean: OpenNativeComponentBean) {
        // args goes through Gson to JSON and back, which turns whatever shape it has into a
        // MusicSetResourceInfo.
        val musicSetResourceInfo = Gson().fromJson(Gson().toJson(openComponentBean.args), MusicSetResourceInfo::class.java)
        val intent = Intent(this, MusicBoadActivityV2::class.java)
        intent.putExtra("data", musicSetResourceInfo)
        startActivity(intent)
        // The exit animation of 0 means only the music board's enter animation plays.
        overridePendingTransition(R.anim.common_in_music_board, 0)
    }

    // 恢复出厂设置
    private fun performResetProject(openComponentBean: OpenNativeComponentBean) {
        // Resetting a course work requires login; guests get a hint toast and no dialog.
        if (isCourseArtifact && !MelbeRixAccountHelper.isLoggedIn()) {
            ToastUtils.showResToast(R.string.reset_artifact_tips)
            return
        }
        // The password is the "text" field of args; if args is null it is an empty string, and
        // optString also gives an empty string when the key is missing.
        val passWord = if (openComponentBean.args != null) JSONObject(openComponentBean.args.toString()).optString("text") else ""
        val validatorDialog = ValidatorDialog(this, R.layout.dialog_parent_validator_bcm, passWord)
        validatorDialog.setListener(object : ValidatorDialog.ValidatorCallback {
            override fun onCancel() {
            }

            // Only a correct password acts; cancel and a wrong entry do nothing.
            override fun onSuccess() {
                // 复位当前项目
                saveAndResetProject()
            }

            override fun onWrong() {

            }
        }).show()
    }

    // 保存并复位项目
    fun saveAndResetProject() {
        // The loading view stays until showNormal runs in the save failure, in the reset branch of
        // onLoadBcmFailured, or in onLoadBcmSuccessed for "reset".
        showLoading()
        // The project must save successfully before the editor content is replaced; on failure
        // nothing is reset.
        commitModel.saveProjectForResult(false, object : ResultCallbackImpl<Any>() {
            override fun failure() {
                // 失败
                showNormal()
            }

            override fun success(t: Any) {
                if (isCourseArtifact) {
                    handleCourseArtifactBcm()
                } else {
                    handleFreeCreateArtifactBcm()
                }
            }
        })
    }

    // 课程作品直接走资源加载的方式
    private fun handleCourseArtifactBcm() {
        // Uses the cached bcmUrl when it is non-empty, otherwise fetches one now; if that fetch
        // fails, a network toast is shown and the loading view is cleared.
        if (!TextUtils.isEmpty(bcmUrl)) {
            IdeBridge.loadOnlineBcm(worksIDE.course_work_id.toString(), bcmUrl!!, "reset")
        } else {
            iDEViewModel.fetchBcmUrl(worksIDE.course_id, object : ResultCallbackImpl<String>() {
                override fun success(t: String) {
                    IdeBridge.loadOnlineBcm(worksIDE.course_work_id.toString(), t, "reset")
                }

                override fun failure() {
                    ToastUtils.showTextToast(getString(R.string.net_is_bad))
                    showNormal()
                }
            })
        }
    }

    // 自由作品直接走IDE的方式
    private fun handleFreeCreateArtifactBcm() {
        // Free works reset to the same built-in default project string that openBcm uses, and the
        // source "reset" sends the result to the reset branches.
        IdeBridge.loadLocalProject(worksIDE.free_work_id, "%7B%22version%22:9,%22project%22:%7B%22scenes%22:%7B%22iqy7CMpIpAK4JjeIph_1QE%22:%7B%22id%22:%22iqy7CMpIpAK4JjeIph_1QE%22,%22cur_style%22:%22iMkwSWctYljT7vhtwWpiBB%22,%22sprites%22:%5B%22iXq3Lt_d945GaCWyRATUhS%22%5D%7D%7D,%22sprites%22:%7B%22iXq3Lt_d945GaCWyRATUhS%22:%7B%22id%22:%22iXq3Lt_d945GaCWyRATUhS%22,%22x%22:-51.82926829268297,%22y%22:-85.3658536585366,%22scale%22:100,%22visible%22:true,%22rotation%22:0,%22cur_style%22:%22izLtbkjdapHug4J8Heg6Vc%22,%22parent_id%22:%22iqy7CMpIpAK4JjeIph_1QE%22,%22z_index%22:1,%22blocks%22:%22%22%7D%7D,%22scene_list%22:%5B%22iqy7CMpIpAK4JjeIph_1QE%22%5D,%22audio_list%22:%5B%5D%7D,%22resources%22:%7B%22imgs%22:%7B%22iMkwSWctYljT7vhtwWpiBB%22:%7B%22id%22:%22iMkwSWctYljT7vhtwWpiBB%22,%22url%22:%22assets/materials/scenes/caodi.jpg%22,%22type%22:%22img%22%7D,%22izLtbkjdapHug4J8Heg6Vc%22:%7B%22id%22:%22izLtbkjdapHug4J8Heg6Vc%22,%22url%22:%22assets/materials/sprites/%E7%BC%96%E7%A8%8B%E7%8C%AB.png%22,%22type%22:%22img%22%7D%7D,%22audios%22:%7B%7D%7D%7D", "reset")
    }

    // loadBcm 失败处理
    private fun handleBcmError(code: String) {
        // A course_work_id of 0 falls back to the default project and sets curOpenMethods to
        // match; any other id shows the error view with the code.
        if (worksIDE.course_work_id == 0L) {
            curOpenMethods = OPEN_DEFAULT_PROJECT
            IdeBridge.loadLocalProjectWithMode(worksIDE.free_work_id, "%7B%22version%22:9,%22project%22:%7B%22scenes%22:%7B%22iqy7CMpIpAK4JjeIph_1QE%22:%7B%22id%22:%22iqy7CMpIpAK4JjeIph_1QE%22,%22cur_style%22:%22iMkwSWctYljT7vhtwWpiBB%22,%22sprites%22:%5B%22iXq3Lt_d945GaCWyRATUhS%22%5D%7D%7D,%22sprites%22:%7B%22iXq3Lt_d945GaCWyRATUhS%22:%7B%22id%22:%22iXq3Lt_d945GaCWyRATUhS%22,%22x%22:-51.82926829268297,%22y%22:-85.3658536585366,%22scale%22:100,%22visible%22:true,%22rotation%22:0,%22cur_style%22:%22izLtbkjdapHug4J8Heg6Vc%22,%22parent_id%22:%22iqy7CMpIpAK4JjeIph_1QE%22,%22z_index%22:1,%22blocks%22:%22%22%7D%7D,%22scene_list%22:%5B%22iqy7CMpIpAK4JjeIph_1QE%22%5D,%22audio_list%22:%5B%5D%7D,%22resources%22:%7B%22imgs%22:%7B%22iMkwSWctYljT7vhtwWpiBB%22:%7B%22id%22:%22iMkwSWctYljT7vhtwWpiBB%22,%22url%22:%22assets/materials/scenes/caodi.jpg%22,%22type%22:%22img%22%7D,%22izLtbkjdapHug4J8Heg6Vc%22:%7B%22id%22:%22izLtbkjdapHug4J8Heg6Vc%22,%22url%22:%22assets/materials/sprites/%E7%BC%96%E7%A8%8B%E7%8C%AB.png%22,%22type%22:%22img%22%7D%7D,%22audios%22:%7B%7D%7D%7D", PrefsHelper.isVip())
        } else {
            showError(code)
        }
    }

    companion object {
        private const val EXTRA_COURSE_WORK = "EXTRA_COURSE_WORK" // 课程作品
        private const val EXTRA_FREE_WORK = "EXTRA_FREE_WORK" // 自由作品

        /**
         * bean is stored under "data", which onCreate requires; the course and free work extras
         * are added only when they are non-null.
         */
        fun launchLocalIde(context: Context, bean: WorkIDE, work: CourseWork? = null, work1: FreeWork? = null) {
            val intent = Intent(context, LocalIDEActivity::class.java).apply {
                putExtra("data", bean)
                work?.let { putExtra(EXTRA_COURSE_WORK, it) }
                work1?.let { putExtra(EXTRA_FREE_WORK, it) }
            }
            context.startActivity(intent)
        }

        @JvmStatic
        fun startActivity(context: Context, ide: WorkIDE, work: CourseWork?, work1: FreeWork?) {
            launchLocalIde(context, ide, work, work1)
        }
    }
}
