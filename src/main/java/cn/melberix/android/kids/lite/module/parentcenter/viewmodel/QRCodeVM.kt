/*
 * Sends a scanned URL to ScanRepository and, on reply, turns the JSON into an InteractConfig and
 * opens InteractiveActivity with it. startScan raises isScanning and shows the loading view.
 * ScanCallback hides the view and checks the config in steps, and a failed step shows a toast or
 * starts an update check that ends the activity. On success the callback builds a fixed Link and
 * InteractiveVideo, starts playback, finishes the scanning activity and clears isScanning. onFail
 * also clears the flag and finishes the activity after choosing a message by code.
 */
package cn.melberix.android.kids.lite.module.parentcenter.viewmodel

import android.app.Activity
import android.util.Log
import cn.melberix.android.kids.b2c.R
import cn.melberix.android.kids.lite.componentbase.logging.Logger
import cn.melberix.android.kids.lite.base.model.BaseModel
import cn.melberix.android.kids.lite.common.display.MathPaths
import cn.melberix.android.kids.lite.http.net.BaseViewModel2
import cn.melberix.android.kids.lite.module.course.model.CourseDetailParams
import cn.melberix.android.kids.lite.module.course.model.InteractiveVideo
import cn.melberix.android.kids.lite.module.course.model.Link
import cn.melberix.android.kids.lite.module.math.view.InteractiveActivity
import cn.melberix.android.kids.lite.module.parentcenter.model.ScanRepository
import cn.melberix.android.kids.lite.utils.MelbeRixUpdateHelper as UpdateHelper
import cn.melberix.android.kids.lite.utils.ToastUtils
import cn.melberix.android.kids.lite.views.LoadView
import com.melberix.interact_video.interact.InteractConfigValidator
import com.melberix.interact_video.interact.bean.InteractConfig
import com.google.gson.Gson
import com.google.gson.JsonObject
import java.lang.ref.WeakReference

class QRCodeVM : BaseViewModel2() {
    private val scanRepository = ScanRepository()

    /**
     * Volatile, so a write made on whichever thread runs the callback is seen by any other thread
     * reading the flag.
     */
    @Volatile
    var isScanning = false
    fun startScan(url: String, loadView: LoadView, activity: Activity) {
        isScanning = true
        loadView.show()
        // The callback receives the loading view, the activity and this instance so it can hide
        // the view, finish the screen and clear the flag.
        scanRepository.scan(url, ScanCallback(loadView, activity, this))
    }

    companion object {
        /**
         * It is nested in the companion rather than declared inner, so it reaches the view model
         * only through the vm passed in.
         */
        class ScanCallback internal constructor(
            private val loadView: LoadView,
            private val activity: Activity,
            private val vm: QRCodeVM
        ) : BaseModel.Result2<JsonObject?> {
            override fun onSuccess(result: JsonObject?) {
                loadView.hide()
                Log.d("QRCodeVM", "onSuccess:  $result")
                val config: InteractConfig?
                try {
                    // Gson maps the reply's JSON fields onto InteractConfig. A parse exception is
                    // logged and returns at once, before any of the checks below.
                    config = Gson().fromJson(result, InteractConfig::class.java)
                } catch (e: Exception) {
                    Log.e("QRCodeVM", "parse fail: $e")
                    return
                }
                // Gson gives null for a null tree, so an empty reply ends here. The checks run in
                // order: null, then isNormal, then the validator, and the first one that fails
                // decides the outcome.
                if (config == null) {
                    ToastUtils.showResToast(R.string.course_path_link_itv_file_is_empty)
                    activity.finish()
                    return
                }
                if (!config.isNormal) {
                    ToastUtils.showResToast(R.string.setting_scan_out_timer)
                    activity.finish()
                    return
                }
                // A config that fails validation starts an update check with a weak reference to
                // the activity. The activity is finished in the lambda passed to that check, not
                // directly here.
                if (!InteractConfigValidator.isValidConfig(config)) {
                    UpdateHelper.instance.checkForUpdateWithError(
                        WeakReference<Activity>(activity)
                    ) { activity.finish() }
                    return
                }
                // This Link is built from fixed values. It is passed both as the current lesson
                // and as the only entry in lessonList.
                val link = Link(
                    "704",
                    "交互视频1",
                    1,
                    "https://cdn.example/dev/444/16112101687381-奇梦岛生活记图标.png",
                    "https://cdn.example/dev/444/16112101608351-奇梦岛生活记封面.png",
                    "https://cdn.example/dev/444/16112101770652-圆周狸的练习场图标.png",
                    "https://cdn.example/dev/444/16112101739972-圆周狸的练习场图标.png",
                    true,
                    true,
                    false,
                    "149",
                    false,
                    "",
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null
                )
                val lessonList: ArrayList<Link> = ArrayList<Link>()
                lessonList.add(link)
                // The video file is looked for under the math root path, in a file named scan.itv.
                val path: String = MathPaths.getMathRootPath() + "/scan.itv"
                val itv = InteractiveVideo(
                    path,
                    "https://static.example/282a915f-afa3-4a2b-a8d8-34d10fa69502",
                    2, "", null
                )
                val data = CourseDetailParams()
                InteractiveActivity.start(
                    activity,
                    config,
                    itv,
                    data,
                    "courseName",
                    null,
                    link,
                    lessonList,
                    "",
                    "",
                    true
                )
                // The scanning activity is finished right after playback starts, so it does not
                // stay on the back stack under the player.
                activity.finish()
                vm.isScanning = false
            }

            override fun onFail(code: Int, msg: String?) {
                loadView.hide()
                vm.isScanning = false
                Logger.debug("dot", "onFare: $code | $msg")
                // Code 600 shows the no-result message. Every other code shows the same message as
                // a config that is not normal.
                if (code == 600) {
                    ToastUtils.showResToast(R.string.setting_scan_no_result)
                } else {
                    ToastUtils.showResToast(R.string.setting_scan_out_timer)
                }
                activity.finish()
            }
        }
    }
}
