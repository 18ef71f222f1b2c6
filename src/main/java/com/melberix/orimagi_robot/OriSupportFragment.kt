/*
 * Runs the checks needed before BLE use for a host AppCompatActivity and reports the outcome
 * through a BleResultCallback or NoiseListener. startBluetooth checks LE support and the adapter,
 * asks to enable Bluetooth if it is off, and then moves to the location step. When serviceName is
 * empty on API 23 or higher, coarse location is requested through a PermissionRequester; if it is
 * granted while location services are off, a dialog offers the location settings. Permission and
 * activity results return through the overridden hooks. These hooks resume the flow using the
 * serviceName and callback stored by startBluetooth.
 */
package com.melberix.orimagi_robot

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.melberix.orimagi_robot.callback.BleResultCallback
import com.melberix.orimagi_robot.callback.NoiseListener
import com.melberix.orimagi_robot.permission.PermissionCallback
import com.melberix.orimagi_robot.permission.PermissionRequester
import com.melberix.orimagi_robot.util.ToastUtils
import com.melberix.orimagi_robot.util.isLocationEnabled
import com.melberix.orimagi_robot.util.setupDialogWindow
import com.melberix.orimagi_robot.view.FontTextView

internal class OriSupportFragment : Fragment() {
    /**
     * Non-null only while a request is pending. The grant and deny handlers clear it, and both
     * result hooks forward to it only when it is set.
     */
    private var permissionRequester: PermissionRequester? = null
    private var activity: AppCompatActivity? = null
    /**
     * serviceName and callback are kept so onActivityResult can resume after the enable-Bluetooth
     * or location-settings screen returns.
     */
    private var serviceName: String? = null
    private var callback: BleResultCallback? = null
    /**
     * Only one location dialog is tracked. Showing a new one first dismisses an old one that is
     * still showing.
     */
    private var dialog: Dialog? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // This cast throws if the host is not an AppCompatActivity, and later calls rely on this
        // field being set.
        activity = context as AppCompatActivity
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (permissionRequester != null) {
            permissionRequester!!.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
        }
    }

    fun startBluetooth(serviceName: String?, callback: BleResultCallback) {
        this.serviceName = serviceName
        this.callback = callback

        //检查蓝牙硬件支持
        if (!activity!!.packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            ToastUtils.showToastText(activity!!, "不支持BLE蓝牙")
            callback.onError(1000)
            return
        }

        //检查蓝牙状态
        val adapter = (activity!!.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
        if (adapter == null) {
            ToastUtils.showToastText(activity!!, "不支持蓝牙服务")
            callback.onError(1000)
            return
        }
        if (!adapter.isEnabled) { //蓝牙没有打开
            // A disabled adapter hands the flow to onActivityResult under request code 1.
            startActivityForResult(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 1)
        } else {
            handleLocationPermission(serviceName, callback)
        }
    }

    /**
     * Location is requested only for a null or empty serviceName on API 23 or higher. Example: ""
     * on API 23 requests it, while "abc" on any level succeeds at once.
     */
    private fun handleLocationPermission(serviceName: String?, callback: BleResultCallback?) {
        if (TextUtils.isEmpty(serviceName)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestLocationPermission(callback)
            } else {
                callback?.onSuccess()
            }
        } else {
            callback?.onSuccess()
        }
    }

    fun requestLocationPermission(callback: BleResultCallback?) {
        // An existing requester is reused as it is, so the callback passed in this call is not
        // attached to it.
        if (permissionRequester == null) {
            permissionRequester = PermissionRequester(this, object : PermissionCallback {
                override fun onGranted() {
                    // A granted permission is not enough on its own. Location services must also
                    // be on, or the settings dialog is shown instead.
                    if (OriBleHelper.application!!.applicationContext.isLocationEnabled()) {
                        callback?.onSuccess()
                    } else {
                        showLocationDialog()
                    }
                    permissionRequester = null
                }

                override fun onDenied() {
                    callback?.onSuccess()
                    permissionRequester = null
                }

                override fun onSettingsRequested() {}
            })
        }
        permissionRequester!!.requestPermission(Manifest.permission.ACCESS_COARSE_LOCATION, 100, false)
    }

    /**
     * Works like the location request, but the listener is also told about settings requests, and
     * a denial reports 1004.
     */
    fun requestAudioPermission(iPrepareCallback: NoiseListener) {
        if (permissionRequester == null) {
            permissionRequester = PermissionRequester(this, object : PermissionCallback {
                override fun onGranted() {
                    iPrepareCallback.onSuccess()
                    permissionRequester = null
                }

                override fun onDenied() {
                    iPrepareCallback.onError(1004)
                    permissionRequester = null
                }

                // Unlike grant and deny, this path leaves permissionRequester set.
                override fun onSettingsRequested() {
                    iPrepareCallback.onSettingsRequested()
                }
            })
        }
        permissionRequester!!.requestPermission(Manifest.permission.RECORD_AUDIO, 101, false)
    }

    private fun showLocationDialog() {
        if (dialog != null && dialog!!.isShowing) {
            dialog!!.dismiss()
        }
        val view = View.inflate(
            requireContext(),
            R.layout.ori_dialog_permision, null
        )
        val tvCancel = view.findViewById<FontTextView>(R.id.tv_cancel)
        val tvConfirm = view.findViewById<FontTextView>(R.id.tv_confirm)
        val tvPrompt = view.findViewById<FontTextView>(R.id.tv_prompt)
        val tvPermisionHint = view.findViewById<FontTextView>(R.id.tv_permission_hint)
        val tvPromptSingle = view.findViewById<FontTextView>(R.id.tv_prompt_single)
        // The layout holds several prompt views, and only the single-line prompt is used for this
        // message.
        tvPrompt.visibility = View.GONE
        tvPermisionHint.visibility = View.GONE
        tvPromptSingle.visibility = View.VISIBLE
        tvPromptSingle.text = "为了正常连接机器人，请开启定位服务。"
        dialog = Dialog(requireContext())
        setupDialogWindow(dialog!!, dialog!!.context, false)
        dialog!!.setContentView(view)
        // The dialog cannot be dismissed by the back key or an outside touch, so the user must
        // choose one of the two buttons.
        dialog!!.setCancelable(false)
        dialog!!.setCanceledOnTouchOutside(false)
        dialog!!.show()
        tvCancel.setOnClickListener { v: View? ->
            if (dialog != null) {
                dialog!!.dismiss()
            }
            if (callback != null) {
                // Cancel reports 1003 to the callback stored by startBluetooth, not the one passed
                // to requestLocationPermission.
                callback!!.onError(1003)
            }
        }
        tvConfirm.setOnClickListener { v: View? ->
            openLocationSettings()
            if (dialog != null) {
                dialog!!.dismiss()
            }
        }
    }

    private fun openLocationSettings() {
        startActivityForResult(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 104)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The requester gets the result first for its own request codes, and then this fragment
        // handles codes 1 and 104.
        if (permissionRequester != null) {
            permissionRequester!!.onActivityResult(requestCode, resultCode, data)
        }
        when (requestCode) {
            1 -> {
                when (resultCode) {
                    Activity.RESULT_OK -> {
                        // Bluetooth is now on, so the flow continues to the location step with the
                        // stored name and callback.
                        handleLocationPermission(serviceName, callback)
                    }
                    Activity.RESULT_CANCELED -> {
                        // A refusal to enable Bluetooth shows a toast and reports 1001.
                        ToastUtils.showToastText(activity!!, "您没有开启蓝牙服务")
                        if (callback != null) {
                            callback!!.onError(1001)
                        }
                    }
                    else -> {}
                }
            }
            104 -> {
                // When the settings screen returns, the stored callback receives onSuccess.
                if (OriBleHelper.application!!.isLocationEnabled()) {
                    if (callback != null) {
                        callback!!.onSuccess()
                    }
                } else {
                    if (callback != null) {
                        callback!!.onSuccess()
                    }
                }
            }
        }
    }

    companion object
}
