/*
 * Singleton that checks a server for a newer build, walks the user through a dialog and runs the
 * download and install through UpdateManager. The three check entry points differ only in how they
 * report results; on success, handleNewVersion or handleForcedVersion stores the activity and an
 * UpdateInfo, then builds the dialog. The download button picks a path by network state, and
 * UpdateManager then sends progress codes to the main-looper handler, which swaps the dialog
 * layout to progress, success or failure. dialog, currentActivity, updateInfo and
 * onDismissCallback are shared by every step, and dismiss resets them and fires the callback once.
 */
package cn.melberix.android.kids.lite.utils

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView

import cn.melberix.android.kids.b2c.R
import cn.melberix.android.kids.lite.KidsApplication
import cn.melberix.android.kids.lite.common.display.AppContextProvider
import cn.melberix.android.kids.lite.views.ReusableDialog
import cn.melberix.android.update.UpdateManager
import cn.melberix.android.update.callback.UpdateCallback
import cn.melberix.android.update.vo.UpdateResultVO

import java.lang.ref.WeakReference
import java.math.BigDecimal
import kotlin.math.roundToLong

/**
 * 说明：应用更新管理工具类
 */
class MelbeRixUpdateHelper private constructor() {
    /**
     * Lazy synchronized init gives every caller the same instance, so dialog, activity and
     * callback state are process-wide.
     */
    companion object {
        val instance: MelbeRixUpdateHelper by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            MelbeRixUpdateHelper()
        }
    }
    // what < 100: download progress, 100: download finished, otherwise: download failed
    private val handler = Handler(Looper.getMainLooper()) { msg ->
        when {
            // Codes below 100 are used directly as a percentage: what = 42 sets the bar to 42 and
            // the text to "42%".
            msg.what < 100 -> updateProgress(msg.what)
            msg.what == 100 -> {
                updateProgress(100)
                // The bar is filled to 100 before showSuccess swaps the layout, so the final
                // progress is drawn first.
                showSuccess()
            }
            else -> showFailure()
        }
        // Returning true marks every message as handled.
        true
    }
    /**
     * A single dialog is reused across steps by replacing its content view; it stays null until
     * one of the show-dialog methods builds it.
     */
    private var dialog: ReusableDialog? = null
    private var currentActivity: Activity? = null
    /**
     * Only handleNewVersion or handleForcedVersion assign this, and every layout step reads it, so
     * no step may run before a check result has arrived.
     */
    private lateinit var updateInfo: UpdateInfo
    /**
     * One-shot callback: each path that invokes it clears it right after, so it runs at most once
     * per check.
     */
    private var onDismissCallback: (() -> Unit)? = null
    private var updateListener: UpdateStateListener? = null
    
    fun dismiss() {
        dialog?.dismiss()
        // Dropping queued messages and posted runnables keeps late progress codes or check results
        // from reaching a closed dialog.
        handler.removeCallbacksAndMessages(null)
        currentActivity = null
        onDismissCallback?.invoke()
        onDismissCallback = null
    }
    
    /**
     * Builds and executes an update request with channel, user id and app type 1; its result is
     * not routed through this class's callbacks.
     */
    fun startUpdateCheck(context: Context) {
        UpdateManager.UpdateRequestBuilder(context)
            .channel(KidsApplication.getWalleChannel())
            .forceCheck(false)
            .userId(MelbeRixAccountHelper.getUserId().toString())
            .appType(1)
            .secretKey("UPDATE_SECRET_KEY")
            .channel(KidsApplication.getWalleChannel())
            .execute()
    }

    private fun handleNewVersion(
        activity: Activity,
        vo: UpdateResultVO
    ) {
        // Only a strictly greater versionCode counts as new: 126 opens the dialog, while 125 goes
        // to the no-update branch.
        if (vo.versionCode > 125) {
            currentActivity = activity
            updateInfo = UpdateInfo(
                vo.isForceUpdate,
                vo.pkgSize.roundToLong(),
                vo.newVersion,
                vo.updateDesc
            )
            showFoundDialog()
        } else {
            onDismissCallback?.invoke()
            onDismissCallback = null
        }
    }

    private fun showFoundDialog() {
        val activity = getActivity() ?: return
        // Showing a dialog on a destroyed activity would fail, so the check stops here.
        if (activity.isDestroyed) return
        
        dialog = ReusableDialog.Builder(activity)
            .setThemeRes(R.style.ReusableDialog_backgroundDim_ok)
            .setContentLayout(R.layout.dialog_update)
            .build()
            .apply {
                // For a forced update the close button is hidden, leaving download as the only
                // action.
                setButtonVisibility(!updateInfo.forceUpdate, findView(R.id.ivClose)) {
                    this@MelbeRixUpdateHelper.dismiss()
                }
                val newVersionPrefix = AppContextProvider.getContext().getString(R.string.update_find_new_version)
                setTextById(
                    R.id.tvVersion,
                    newVersionPrefix + updateInfo.versionName
                )
                (findView(R.id.tvDesc) as TextView).movementMethod = ScrollingMovementMethod.getInstance()
                setTextById(
                    R.id.tvDesc,
                    updateInfo.desc
                )
                findView<View>(R.id.ivDownload).setOnClickListener {
                    when {
                        // On Wi-Fi the download starts at once, on other connections the
                        // data-usage warning appears first, and with no network the click does
                        // nothing.
                        NetworkUtils.isWifiConnected(KidsApplication.instance) -> startDownload(true)
                        NetworkUtils.isNetworkConnected(KidsApplication.instance) -> showWifiDialog()
                    }
                }
                show()
            }
    }

    private fun handleForcedVersion(
        activity: Activity,
        vo: UpdateResultVO
    ) {
        if (vo.versionCode > 125) {
            currentActivity = activity
            updateInfo = UpdateInfo(
                vo.isForceUpdate,
                vo.pkgSize.roundToLong(),
                vo.newVersion,
                vo.updateDesc
            )
            showUpdateDialog()
        } else {
            onDismissCallback?.invoke()
            onDismissCallback = null
            // Unlike handleNewVersion, this path tells the user when no newer version exists.
            ToastUtils.showTextToast(activity.getString(R.string.update_backen_no_new_version_apk))
        }
    }

    private fun showUpdateDialog() {
        val activity = getActivity() ?: return
        dialog = ReusableDialog.Builder(activity)
            .setThemeRes(R.style.ReusableDialog_backgroundDim_ok)
            .setContentLayout(R.layout.dialog_update)
            .build()
            .apply {
                setButtonVisibility(!updateInfo.forceUpdate, findView(R.id.ivClose)) {
                    this@MelbeRixUpdateHelper.dismiss()
                }
                // This variant shows fixed texts instead of the server's version name and
                // description.
                val newVersionText = AppContextProvider.getContext().getString(R.string.update_version_hint)
                setTextById(
                    R.id.tvVersion,
                    newVersionText
                )
                (findView(R.id.tvDesc) as TextView).movementMethod = ScrollingMovementMethod.getInstance()
                val updateDescText = AppContextProvider.getContext().getString(R.string.update_update_app_to_class_hint)
                setTextById(
                    R.id.tvDesc,
                    updateDescText
                )
                findView<View>(R.id.ivDownload).setOnClickListener {
                    when {
                        NetworkUtils.isWifiConnected(KidsApplication.instance) -> startDownload(true)
                        NetworkUtils.isNetworkConnected(KidsApplication.instance) -> showWifiDialog()
                    }
                }
                show()
            }
    }

    private fun showDownloadProgress() {
        dialog?.apply {
            setContentView(R.layout.dialog_update_progress)
            // Closing here also cancels the running download before the dialog is dismissed.
            setButtonVisibility(!updateInfo.forceUpdate, findView(R.id.ivClose)) {
                cancelDownload()
            }
        }
    }

    private fun showFailure() {
        dialog?.apply {
            setContentView(R.layout.dialog_update_failure)
            setButtonVisibility(!updateInfo.forceUpdate, findView(R.id.ivClose)) {
                this@MelbeRixUpdateHelper.dismiss()
            }
            // Retry passes false, so the bar is not reset to 0 and keeps its layout default until
            // the first progress message arrives.
            findView<View>(R.id.ivRetry).setOnClickListener {
                if (NetworkUtils.isNetworkConnected(KidsApplication.instance)) {
                    startDownload(false)
                } else {
                    ToastUtils.showResToast(R.string.net_error)
                }
            }
        }
    }

    private fun showSuccess() {
        dialog?.apply {
            setContentView(R.layout.dialog_update_success)
            // Close is shown on success for both forced and optional updates.
            findView<View>(R.id.ivClose).setOnClickListener { this@MelbeRixUpdateHelper.dismiss() }
            findView<View>(R.id.ivInstall).setOnClickListener {
                installApk()
                // After a forced install the dialog stays open, so the user cannot return to the
                // app past it.
                if (!updateInfo.forceUpdate) {
                    this@MelbeRixUpdateHelper.dismiss()
                }
            }
        }
    }

    private fun showWifiDialog() {
        dialog?.apply {
            setContentView(R.layout.dialog_update_wifi)
            val wifiTipText = AppContextProvider.getContext().getString(
                R.string.update_download_will_use_flow,
                convert(updateInfo.apkSize)
            )
            setTextById(
                R.id.tvSize,
                wifiTipText
            )
            // Close is always hidden here; optional updates get Cancel and Continue, while forced
            // updates get only Start.
            setButtonVisibility(false, findView(R.id.ivClose)) {
                this@MelbeRixUpdateHelper.dismiss()
            }
            setButtonVisibility(!updateInfo.forceUpdate, findView(R.id.ivCancel)) {
                this@MelbeRixUpdateHelper.dismiss()
            }
            setButtonVisibility(!updateInfo.forceUpdate, findView(R.id.ivContinue)) {
                startDownload(true)
            }

            setButtonVisibility(updateInfo.forceUpdate, findView(R.id.ivStart)) {
                startDownload(true)
            }
        }
    }

    private fun startDownload(showProgress: Boolean) {
        // The progress layout must be in place before updateProgress, since that method looks up
        // pbProgress and tvProgress in the current content view.
        showDownloadProgress()
        if (showProgress) {
            updateProgress(0)
        }
        UpdateManager.download(handler)
    }

    private fun installApk() {
        UpdateManager.install()
    }

    private fun cancelDownload() {
        UpdateManager.cancel()
        dismiss()
    }

    private fun updateProgress(progress: Int) {
        // Skipped when there is no dialog or content view; the safe cast also ignores a layout
        // that has no ProgressBar.
        dialog?.takeIf { it.getContentView() != null }?.let {
            (it.findView(R.id.pbProgress) as? ProgressBar)?.progress = progress
            it.setTextById(R.id.tvProgress, "$progress%")
        }
    }

    private fun setButtonVisibility(visible: Boolean, view: View?, listener: View.OnClickListener) {
        view?.visibility = if (visible) View.VISIBLE else View.GONE
        // The listener is attached even when the view is hidden; a null view makes both steps
        // no-ops.
        view?.setOnClickListener(listener)
    }

    private fun convert(size: Long): String {
        // The size is divided by 1024 * 1024 and rounded up to one decimal place. For example,
        // 5_242_880 gives 5, shown as "5.0M".
        val mb = BigDecimal(size).divide(BigDecimal(1024 * 1024), 1, BigDecimal.ROUND_UP)
        // ROUND_UP always rounds away from zero: 1_100_000 bytes / 1_048_576 = 1.049..., which
        // gives "1.1M".
        return mb.toPlainString() + "M"
    }

    private fun getActivity(): Activity? {
        if (currentActivity == null) {
            // When no activity is stored, the current top activity is used and cached until
            // dismiss clears it.
            currentActivity = ActivityUtils.getInstance().getTopActivity()
        }
        return currentActivity
    }

    fun checkForUpdate(context: WeakReference<Activity>, onDismiss: (() -> Unit)? = null) {
        onDismissCallback = onDismiss
        // Errors are silent apart from the callback; if the weak activity has been collected by
        // the time of success, nothing is shown and the callback is not fired.
        UpdateManager.checkUpdate(object : UpdateCallback<UpdateResultVO> {
            override fun onError(errorCode: Int) {
                onDismissCallback?.invoke()
                onDismissCallback = null
            }

            override fun onSuccess(vo: UpdateResultVO) {
                // Posting through the handler runs dialog work on the main looper, and dismiss can
                // still cancel it while it is queued.
                handler.post {
                    context.get()?.let {
                        handleNewVersion(it, vo)
                    }
                }
            }
        })
    }
    /**
     * Same flow as checkForUpdate, but it shows a toast on error and uses handleForcedVersion's
     * fixed texts and no-update toast.
     */
    fun checkForUpdateWithError(
        context: WeakReference<Activity>,
        onDismiss: (() -> Unit)? = null
    ) {
        onDismissCallback = onDismiss
        UpdateManager.checkUpdate(object : UpdateCallback<UpdateResultVO> {
            override fun onError(errorCode: Int) {
                onDismissCallback?.invoke()
                onDismissCallback = null

                context.get()?.apply {
                    val errorMsg = getString(R.string.commit_server_request_error)
                    ToastUtils.showTextToast(errorMsg)
                }
            }

            override fun onSuccess(vo: UpdateResultVO) {
                handler.post {
                    context.get()?.let {
                        handleForcedVersion(it, vo)
                    }
                }
            }
        })
    }
    /**
     * This variant reports only a yes/no result and shows no UI; a null listener ends the call
     * before any request is made.
     */
    fun checkUpdateWithListener(listener: UpdateStateListener?) {
        if (listener == null) return
        updateListener = listener

        UpdateManager.checkUpdate(object : UpdateCallback<UpdateResultVO> {
            override fun onError(errorCode: Int) {
                updateListener?.onUpdateChecked(false)
                updateListener = null
            }

            override fun onSuccess(vo: UpdateResultVO) {
                // Same strict rule as the dialog paths: a versionCode above 125 reports true.
                val hasUpdate = vo.versionCode > 125
                // This result is not posted through the handler, so the listener runs on whatever
                // thread UpdateManager calls back on.
                updateListener?.onUpdateChecked(hasUpdate)
                updateListener = null
            }
        })
    }

    interface UpdateStateListener {
        fun onUpdateChecked(hasNewVersion: Boolean)
    }

    /**
     * apkSize is the server's package size rounded to a whole number; convert treats it as bytes
     * when formatting megabytes.
     */
    class UpdateInfo(
        val forceUpdate: Boolean,
        val apkSize: Long,
        val versionName: String,
        val desc: String
    )
}
