/*
 * Runs a QR scanning screen that accepts only JSON codes whose data is an http link and whose mode
 * is KIDS or VIDEO. initData binds the view model, hides the loading view, wires the back button,
 * builds the permission dialog, puts the capture fragment into fl_qr and asks for camera
 * permission. onStart sets the fragment's capture helper to single, non-auto-restarting QR scans
 * and registers the result callback. A rejected result shows a toast and restarts decoding; an
 * accepted one goes to QRCodeVM.startScan unless a scan is already running.
 */
package cn.melberix.android.kids.lite.module.parentcenter.view

import android.Manifest
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView

import cn.melberix.android.kids.b2c.R
import cn.melberix.android.kids.lite.componentbase.logging.Logger
import cn.melberix.android.kids.lite.databinding.QRBinding
import cn.melberix.android.kids.lite.http.net.BaseActivity2
import cn.melberix.android.kids.lite.module.math.view.CommonPermissionDialog
import cn.melberix.android.kids.lite.module.parentcenter.viewmodel.QRCodeVM
import cn.melberix.android.kids.lite.utils.PermissionHelper
import cn.melberix.android.kids.lite.utils.SettingsNavigator
import cn.melberix.android.kids.lite.utils.ToastUtils

import com.king.zxing.OnCaptureCallback
import com.king.zxing.DecodeFormatManager
import com.tbruyelle.rxpermissions2.RxPermissions

import org.json.JSONObject

class QRCodeActivity : BaseActivity2<QRBinding, QRCodeVM>(), View.OnClickListener {

    companion object

    /**
     * 返回按钮
     */
    private var backBtn: ImageView? = null
    private var rxPermissions: RxPermissions? = null
    private var permissionDialog: CommonPermissionDialog? = null
    /**
     * Lazy, so the instance placed into fl_qr is the same one whose capture helper onStart
     * configures.
     */
    private val captureFragment by lazy { MyCaptureFragment.newInstance() }

    /**
     * The callback gets true when the camera is granted; that branch only logs, because the
     * capture fragment is already in place. A refusal shows a toast.
     */
    private fun requestCameraPermission() {
        PermissionHelper.requestPermissions(
            this,
            "需要相机权限",
            "我们需要您的同意使用相机的权限，才能帮助您扫描二维码。",
            arrayOf(Manifest.permission.CAMERA)
        ) {
            if (it) {
                Log.d("QRCodeActivity", "已经授权相机权限，打开相机")
            } else {
                ToastUtils.showTextToast("您拒绝访问图片的权限了，打开相机失败")
            }
        }
    }

    /**
     * Only builds the dialog. Open on THREAD_CAMERA dismisses it and opens system settings, open
     * on SECOND_CAMERA just dismisses, and open on any other type does nothing.
     */
    private fun showPermissionDialog() {
        permissionDialog = CommonPermissionDialog(
            this,
            object : CommonPermissionDialog.PermissionActionListener {
                override fun onOpenPermission(type: CommonPermissionDialog.Type?) {
                    if (CommonPermissionDialog.Type.SECOND_CAMERA == type) {
                        permissionDialog?.dismiss()
                    } else if (CommonPermissionDialog.Type.THREAD_CAMERA == type) {
                        permissionDialog?.dismiss()
                        SettingsNavigator.openSettings(this@QRCodeActivity)
                    }
                }

                override fun onDenyPermission(type: CommonPermissionDialog.Type?) {
                    when (type) {
                        CommonPermissionDialog.Type.FIRST -> {
                            permissionDialog?.dismiss()
                        }
                        CommonPermissionDialog.Type.SECOND_CAMERA -> {
                            // The dialog stays open while the permission is asked for again.
                            requestCameraPermission()
                        }
                        CommonPermissionDialog.Type.THREAD_CAMERA -> {
                            // Deny on the settings step falls back to the re-request step instead
                            // of closing.
                            permissionDialog?.showPermissionType(CommonPermissionDialog.Type.SECOND_CAMERA)
                        }
                        else -> {
                            permissionDialog?.dismiss()
                        }
                    }
                }
            })
    }

    private fun showCaptureFragment() {
        val beginTransaction = supportFragmentManager.beginTransaction()
        beginTransaction.replace(R.id.fl_qr, captureFragment)
        // Lets the replace go through even after state was saved; the transaction is then lost if
        // the activity is restored.
        beginTransaction.commitAllowingStateLoss()
    }

    override fun contentViewId(): Int {
        return R.layout.activity_qr_layout
    }

    override fun initData() {
        super.initData()
        mDataBinding.viewModel = mViewModel
        mDataBinding.loadView.hide()
        backBtn = findViewById(R.id.back_btn)
        backBtn?.setOnClickListener(this)

        rxPermissions = RxPermissions(this)
        // The dialog is built before the fragment is shown and the permission is requested.
        showPermissionDialog()
        showCaptureFragment()
        requestCameraPermission()
    }

    /**
     * The back button is the only view given this listener, so any click closes the screen.
     */
    override fun onClick(v: View?) {
        finish()
    }

    override fun onStart() {
        super.onStart()
        // With continuous scan and auto restart both off, decoding stops after each result, so
        // every reject path below must call restartPreviewAndDecode itself.
        captureFragment.getCaptureHelper()
            .decodeFormats(DecodeFormatManager.QR_CODE_FORMATS)
            .fullScreenScan(false)
            .supportAutoZoom(true)
            .supportLuminanceInvert(true)
            .continuousScan(false)
            .autoRestartPreviewAndDecode(false)
            .setOnCaptureCallback(object : OnCaptureCallback {
                override fun onResultCallback(result: String): Boolean {
                    Logger.debug("QRCodeActivity", "qr code scan onResultCallback:------> $result")
                    var data = ""
                    var mode = ""
                    // 仅接受 data 为 http 链接且 mode 为 KIDS 或 VIDEO 的二维码内容
                    try {
                        // For example, a code with data starting with https and mode VIDEO passes.
                        // Text that is not JSON, or JSON missing either key, throws and is caught
                        // below.
                        val jsonObject = JSONObject(result)
                        data = jsonObject.getString("data")
                        mode = jsonObject.getString("mode")
                        // startsWith("http") also lets https links through.
                        if (TextUtils.isEmpty(result) || TextUtils.isEmpty(data) || TextUtils.isEmpty(mode) ||
                            !data.startsWith("http")
                        ) {
                            captureFragment.getCaptureHelper()?.restartPreviewAndDecode()
                            ToastUtils.showResToast(R.string.setting_scan_no_result)
                            return true
                        }

                        // The mode check is case-sensitive, so "kids" is rejected.
                        if (mode != "KIDS" && mode != "VIDEO") {
                            captureFragment.getCaptureHelper()?.restartPreviewAndDecode()
                            ToastUtils.showResToast(R.string.setting_scan_no_result)
                            return true
                        }
                    } catch (e: Exception) {
                        ToastUtils.showResToast(R.string.setting_scan_no_result)
                        captureFragment.getCaptureHelper()?.restartPreviewAndDecode()
                        return true
                    }

                    // While the view model is busy, a new valid result is ignored and decoding is
                    // not restarted here.
                    if (!mViewModel.isScanning) {
                        mViewModel.startScan(data, mDataBinding.loadView, this@QRCodeActivity)
                    }
                    return true
                }
            })
    }

    override fun createViewModel(): QRCodeVM {
        return QRCodeVM()
    }

}
