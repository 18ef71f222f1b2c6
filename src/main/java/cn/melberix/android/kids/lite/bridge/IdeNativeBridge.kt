/*
 * Answers calls from the block-coding web page in the IDE by turning each string-typed event or
 * command into a native action. Most payloads are parsed with org.json or Gson and posted on
 * EventBus for IDE screens, while storage goes to LocalDataBridge, project lists to Realm, sound
 * to SoundPlayer and account data to MelbeRixAccount. Asynchronous replies return through the
 * dsbridge CompletionHandler, and synchronous ones return as JSON strings built by JsonMapUtil.
 * The only state is the held activity, which recycle clears.
 */
package cn.melberix.android.kids.lite.bridge

import android.Manifest
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import cn.melberix.android.account.MelbeRixAccount
import cn.melberix.android.account.bean.UserInfoVO
import cn.melberix.android.account.listener.NetFailResultListener
import cn.melberix.android.account.listener.NetSuccessResultListener
import cn.melberix.android.kids.b2c.R
import cn.melberix.android.kids.lite.KidsApplication
import cn.melberix.android.kids.lite.tracking.AnalyticsReporter
import cn.melberix.android.kids.lite.db.RealmDBHelper
import cn.melberix.android.kids.lite.db.listener.RealmResult
import cn.melberix.android.kids.lite.db.table.WorksRB
import cn.melberix.android.kids.lite.module.ide.data.CommitEV
import cn.melberix.android.kids.lite.module.ide.data.IDEStatusEV
import cn.melberix.android.kids.lite.module.ide.data.MigrateEV
import cn.melberix.android.kids.lite.module.ide.data.OpenNativeComponentBean
import cn.melberix.android.kids.lite.module.ide.data.RecordEV
import cn.melberix.android.kids.lite.module.ide.data.SideBarEV
import cn.melberix.android.kids.lite.module.ide.data.UpdatePhotoEV
import cn.melberix.android.kids.lite.module.ide.view.BaseIDEActivity
import cn.melberix.android.kids.lite.utils.DeviceUtils
import cn.melberix.android.kids.lite.utils.PermissionHelper
import cn.melberix.android.kids.lite.utils.ToastUtils
import com.melberix.liu.block.bridge.JsBridge
import com.melberix.liu.block.bridge.JsCallbackHelper
import com.melberix.liu.block.utils.JsonMapUtil
import com.melberix.liu.musicsketch.MusicListPlayInfo
import com.melberix.liu.musicsketch.SoundPlayer
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.greenrobot.eventbus.EventBus
import org.json.JSONException
import org.json.JSONObject
import wendu.dsbridge.CompletionHandler

class IdeNativeBridge(private var mActivity: FragmentActivity?) : JsBridge.Callback {
    /**
     * Asynchronous entry point: the handler is completed here, passed to a store or callback, or
     * carried inside an event. Unrecognised types fall through with nothing done.
     */
    override fun handleEvent(type: String?, data: Any?, handler: CompletionHandler<Any?>) {
        when (type) {
            "upload_photo" -> {
                try {
                    // Any parsing failure, including a missing material_type or a non-string value
                    // failing the cast, lands in the catch below, so no event is posted.
                    val json = JSONObject(data.toString())
                    val materialType = json.get("material_type") as String
                    // Only the exact value "sprite" gives true, so for example "background" gives
                    // false.
                    val isSprite = TextUtils.equals("sprite", materialType)
                    // The handler travels inside the event, so whichever subscriber receives it
                    // holds the means to answer the page.
                    EventBus.getDefault().post(UpdatePhotoEV(isSprite, handler))
                } catch (e: Exception) {
                    e.localizedMessage
                }
            }
            "save_data" ->  LocalDataBridge.saveData(data.toString(), handler)
            "get_data" -> LocalDataBridge.getData(data.toString(), handler)
            "remove_data" ->  LocalDataBridge.removeData(data.toString(), handler)
            "exit_ide" -> {
                if (!isActivityInvalid()) {
                    (currentActivity() as? BaseIDEActivity)?.saveProjectBeforeExit()
                }
            }
            "project_list" -> {
                // An anonymous TypeToken subclass keeps the element type that erasure would drop,
                // which lets Gson build WorksRB objects instead of maps.
                val collectionType = object : TypeToken<List<WorksRB?>>() {}.type
                val workList: List<WorksRB> = Gson().fromJson(data.toString(), collectionType)
                // The page learns the outcome of the write only as the string "true" or "false"
                // from ProjectListCallback.
                RealmDBHelper.getInstance()
                    .insertOrUpdate(workList, ProjectListCallback(handler))
            }
            "migration_progress" -> {
                val migrateEV: MigrateEV = Gson().fromJson(data.toString(), MigrateEV::class.java)
                EventBus.getDefault().post(migrateEV)
            }
        }
    }

    /**
     * Turns the Realm write outcome into the string the page expects, ignoring both the returned
     * list and the error details.
     */
    internal class ProjectListCallback(var handler: CompletionHandler<Any?>) : RealmResult<Any?> {
        override fun onSuccess(list: List<Any?>) {
            handler.complete("true")
        }

        override fun onError(e: Throwable) {
            handler.complete("false")
        }
    }

    /**
     * Synchronous entry point. Whatever the command, the page receives an empty string, so results
     * show up only through the events posted.
     */
    override fun handleCommand(type: String?, data: Any?): String {
        when (type) {
            "project_start_running" -> {
                val statusEV = Gson().fromJson(data.toString(), IDEStatusEV::class.java)
                // isRun is forced true after parsing, whatever the page sent for it.
                statusEV.isRun = true
                EventBus.getDefault().post(statusEV)
            }
            "project_stop_running" -> {
            }
            "button_clicked" -> {
                val json = JSONObject(data.toString())
                val button = json.getString("button")
                // Only the "exit_ide" and "upload_work" button names trigger anything, and other
                // names are ignored.
                if (button == "exit_ide") {
                    if (!isActivityInvalid()) {
                        (currentActivity() as? BaseIDEActivity)?.saveProjectBeforeExit()
                    }
                } else if (button == "upload_work") { // 上传作品
                    EventBus.getDefault().post(CommitEV(CommitEV.Kind.NORMAL))
                }
            }
            "enter_view" -> {
                try {
                    val json = JSONObject(data.toString())
                    val pageName = json.getString("view")
                    // SideBarEV gets true only for "ide", and any other view name, such as "home",
                    // posts false.
                    val isIDE = pageName == "ide"
                    EventBus.getDefault().post(SideBarEV(isIDE))
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
            "leave_view" -> {
            }
            "open_native_component" ->  {
                val bean = Gson().fromJson(data.toString(), OpenNativeComponentBean::class.java)
                EventBus.getDefault().post(bean)
            }
            "play_midi" -> {
                val info = Gson().fromJson(data.toString(), MusicListPlayInfo::class.java)
                // The player is obtained with the held activity, and the play_id given to
                // stop_midi selects which playback to end.
                SoundPlayer.getInstance(mActivity).play(info)
            }
            "stop_midi" -> {
                val pId = JSONObject(data.toString()).getString("play_id")
                SoundPlayer.getInstance(mActivity).stop(pId)
            }
        }
        return ""
    }

    /**
     * Returns fixed values and ignores data, giving
     * {"success":true,"versionCode":125,"versionName":"1.2.5"}.
     */
    override fun getVersionInfo(data: Any?): String {
        return JsonMapUtil.getJson(
            "success", true,
            "versionCode", 125,
            "versionName", "1.2.5"
        ).toString()
    }

    /**
     * Returns null rather than JSON when the activity is unusable. Otherwise device_type is "pad"
     * when DeviceUtils reports a tablet and "phone" when it does not.
     */
    override fun getDeviceType(data: Any?): String? {
        if(isActivityInvalid()) {
            return null
        }
        val type = if (DeviceUtils.isTablet(mActivity!!)) "pad" else "phone"
        return JsonMapUtil.getJson(
            "success", true,
            "device_type", type
        ).toString()
    }

    /**
     * Falls back to an empty string when the application instance or its files directory is null.
     */
    override fun getFilesDirPath(data: Any?): String? {
        return KidsApplication.getInstance()?.filesDir
            ?.absolutePath ?: ""
    }

    override fun stopRecord(data: Any?) {
        EventBus.getDefault().post(RecordEV(false))
    }


    /**
     * data is turned into a string before the hop to the UI thread, where the permission request
     * runs.
     */
    override fun checkRecordPermission(data: Any?, handler: CompletionHandler<*>?) {
        if (isActivityInvalid()) return
        val type = data.toString()
        mActivity?.runOnUiThread {
            requestRecordPermission(type, handler)
        }
    }

    /**
     * Only type "recorder" asks for RECORD_AUDIO, and any other type completes with success false
     * without prompting. mActivity!! relies on the activity check made in checkRecordPermission
     * before posting.
     */
    private fun requestRecordPermission(type: String?, handler: CompletionHandler<*>?) {
        if (type == "recorder") {
            PermissionHelper.requestPermissions(
                mActivity!!,
                "需要麦克风权限",
                "我们需要您同意使用麦克风权限，才能帮助您使用麦克风进行录音自定义声音素材。",
                arrayOf<String>(
                    Manifest.permission.RECORD_AUDIO
                )
            ) { granted ->
                if (granted) {
                    JsCallbackHelper.complete(handler, "success", true)
                } else {
                    // On denial a toast is shown and the handler completes with success false.
                    ToastUtils.showTextToast("权限被禁止，无法打开录制音频")
                    JsCallbackHelper.complete(handler, "success", false)
                }
            }
        } else {
            JsCallbackHelper.complete(handler, "success", false)
        }
    }
    override fun startRecord(o: Any?, handler: CompletionHandler<*>?) {
        EventBus.getDefault().post(RecordEV(true))
    }


    /**
     * The profile request is asynchronous: success goes to sendUserInfo and failure to
     * sendUserInfoError, and each of them completes the handler.
     */
    override fun fetchUserInfo(o: Any?, handler: CompletionHandler<Any?>) {
        MelbeRixAccount.getUserInfoProfile(NetSuccessResultListener<UserInfoVO> { userInfoVO ->
            sendUserInfo(handler, userInfoVO)
        }, NetFailResultListener { code, message ->
            sendUserInfoError(handler, code, message)
        })

    }

    /**
     * success is false when the token is null or empty, and the token is still included as it is.
     */
    override fun getUserToken(data: Any?): String {
        val token = MelbeRixAccount.getAccountToken()
        return JsonMapUtil.getJson("success", !TextUtils.isEmpty(token), "userToken", token).toString()
    }

    private fun sendUserInfo(handler: CompletionHandler<Any?>, userInfoVO: UserInfoVO?) {
        // userInfo is itself a JSON string nested inside the reply, so the page has to parse it a
        // second time.
        val userStr = Gson().toJson(userInfoVO)
        handler.complete(JsonMapUtil.getJson("success", true, "userInfo", userStr).toString())
    }

    private fun sendUserInfoError(
        handler: CompletionHandler<Any?>,
        imErrorCode: String?,
        imMessage: String?
    ) {
        // The error code and message are dropped, so the page sees only success false with a null
        // userInfo.
        handler.complete(JsonMapUtil.getJson("success", false, "userInfo", null).toString())
    }

    override fun reportEvent(data: Any?): String {
        AnalyticsReporter.reportEventJson(data.toString())
        return JsonMapUtil.getJson("success", true).toString()
    }

    override fun showToast(data: Any?) {
        mActivity?.runOnUiThread { showJsToast(data) }
    }


    /**
     * Expects text and type keys, and success styling applies only when type is exactly "success".
     * Non-JSON data such as "hello" throws and is shown as is, while null data becomes "null",
     * fails to parse, and shows params_error instead.
     */
    private fun showJsToast(data: Any?) {
        try {
            val json = JSONObject(data.toString())
            val text = json.optString("text")
            val messageType = json.optString("type")
            val isSuccess = "success" == messageType
            ToastUtils.showTextToast(text, isSuccess)
        } catch (e: Exception) {
            if (data != null) {
                ToastUtils.showTextToast(data.toString())
            } else {
                ToastUtils.showResToast(R.string.params_error)
            }
        }
    }

    /**
     * Treats a cleared, destroyed or finishing activity as unusable, so callers skip work that
     * would touch a dead screen.
     */
    override fun isActivityInvalid(): Boolean {
        val activity = mActivity
        return activity == null || activity.isDestroyed || activity.isFinishing
    }

    override fun currentActivity(): FragmentActivity? {
        return mActivity
    }

    /**
     * Drops the activity reference, after which isActivityInvalid returns true and the branches
     * guarded by it do nothing.
     */
    override fun recycle() {
        mActivity = null
    }

    companion object

}
