/*
 * connect stops anything already running and scans for a device advertising serviceUuid. On the
 * first result it connects over GATT. Connecting, service discovery, the notification subscription
 * and the version read then run on in the callbacks, which report progress 30, 60, 80 and 100.
 * Each report goes through post to the main thread, and stop drops reports still pending. The
 * handle's notifications are passed on to the record and gauge listeners, and rotateGauge writes
 * an angle to the write characteristic.
 */
package com.melberix.orimagi_robot

import android.Manifest
import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.Context
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import android.os.ParcelUuid
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.melberix.orimagi_robot.callback.ConnectCallback
import com.melberix.orimagi_robot.callback.NoiseListener
import com.melberix.orimagi_robot.listener.AudioDataListener
import com.melberix.orimagi_robot.ui.OrimagiLayout
import java.util.UUID

/**
 * Finds the handle over Bluetooth LE by its service, connects, subscribes to its notifications and
 * reads its version; reports each step to the ConnectCallback on the main thread.
 */
class RobotController(context: Context, private var layout: OrimagiLayout?) {
    /**
     * Only the application context is kept, so the controller holds no activity.
     */
    private val appContext: Context = context.applicationContext
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * connect sets it and detach clears it. Each report reads it when it runs, so a report that
     * runs after it is cleared reaches nothing.
     */
    private var callback: ConnectCallback? = null
    private var gatt: BluetoothGatt? = null
    private var scanning = false
    private var connected = false
    private var ota = false
    private var recordListener: AudioDataListener? = null
    private var gaugeListener: AudioDataListener? = null
    private var motionEnabled = false

    val isConnected: Boolean get() = connected

    init {
        // Only the first controller sets the shared application. The cast gives null when the
        // context is not an Application.
        if (OriBleHelper.application == null) {
            OriBleHelper.application = appContext as? Application
        }
    }

    /**
     * Looked up on each use, so a missing Bluetooth service gives null instead of failing.
     */
    private val adapter: BluetoothAdapter?
        get() = (appContext.getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager)?.adapter

    private val scanCallback = object : ScanCallback() {
        override fun onScanResult(callbackType: Int, result: ScanResult?) {
            val device = result?.device ?: return
            // Results that arrive after the scan has stopped are ignored, so only the first device
            // found is connected.
            if (!scanning) return
            stopScan()
            post { callback?.onProgress(30) }
            connectDevice(device)
        }

        override fun onScanFailed(errorCode: Int) {
            AppLogger.logError("scan failed $errorCode")
            scanning = false
            // A failed scan finds no device and ends the attempt with onReady.
            post { callback?.onReady() }
        }
    }

    private val gattCallback = object : BluetoothGattCallback() {
        override fun onConnectionStateChange(g: BluetoothGatt, status: Int, newState: Int) {
            try {
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    connected = true
                    post { callback?.onProgress(60) }
                    // Services must be discovered before onServicesDiscovered can look up the
                    // characteristics.
                    g.discoverServices()
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    val wasConnected = connected
                    connected = false
                    g.close()
                    // Only the current connection is cleared, not a newer one made since.
                    if (gatt == g) gatt = null
                    // A lost connection or a failed attempt reports onReady. An attempt that
                    // closes cleanly before it connects reports nothing.
                    if (wasConnected || status != BluetoothGatt.GATT_SUCCESS) post { callback?.onReady() }
                }
            } catch (e: SecurityException) {
                AppLogger.logError("connection ${e.message}")
            }
        }

        override fun onServicesDiscovered(g: BluetoothGatt, status: Int) {
            try {
                val service = g.getService(UUID.fromString(serviceUuid))
                // Disconnecting here leads to onConnectionStateChange, which reports onReady
                // because the link was up.
                if (status != BluetoothGatt.GATT_SUCCESS || service == null) {
                    g.disconnect()
                    return
                }
                var descriptorPending = false
                service.getCharacteristic(UUID.fromString(notifyUuid))?.let { notify ->
                    g.setCharacteristicNotification(notify, true)
                    notify.getDescriptor(CLIENT_CONFIG)?.let {
                        it.value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                        // Android runs one GATT operation at a time. While the descriptor write is
                        // pending, the version read waits for onDescriptorWrite.
                        descriptorPending = g.writeDescriptor(it)
                    }
                }
                post { callback?.onProgress(80) }
                if (descriptorPending) return
                val read = service.getCharacteristic(UUID.fromString(readUuid))
                // With no read characteristic, or a read that cannot start, an empty version still
                // completes the connect.
                if (read == null || !g.readCharacteristic(read)) onVersion("")
            } catch (e: SecurityException) {
                AppLogger.logError("services ${e.message}")
            }
        }

        override fun onDescriptorWrite(g: BluetoothGatt, descriptor: BluetoothGattDescriptor, status: Int) {
            try {
                // The version is read once notifications are set up, whatever the write's status.
                g.getService(UUID.fromString(serviceUuid))?.getCharacteristic(UUID.fromString(readUuid))
                    ?.let { g.readCharacteristic(it) }
            } catch (e: SecurityException) {
                AppLogger.logError("read ${e.message}")
            }
        }

        override fun onCharacteristicRead(g: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
            // The version bytes are turned into a string with the platform charset and trimmed. A
            // null value gives "".
            onVersion(characteristic.value?.let { String(it).trim() } ?: "")
        }

        override fun onCharacteristicChanged(g: BluetoothGatt, characteristic: BluetoothGattCharacteristic) {
            AppLogger.logInfo("notify ${characteristic.value?.size ?: 0}")
            val data = characteristic.value ?: return
            // The same bytes go to both listeners, on the main thread.
            post {
                recordListener?.onData(data)
                gaugeListener?.onData(data)
            }
        }
    }

    /**
     * Lets only the first version report through. connect resets it.
     */
    private var versionSent = false

    private fun onVersion(version: String) {
        if (versionSent) return
        versionSent = true
        AppLogger.logInfo("version $version ota $ota")
        // Success, then progress 100, then finish are posted in one block, so they arrive together
        // and in that order.
        post {
            callback?.onSuccess(version)
            callback?.onProgress(100)
            callback?.onFinish()
        }
    }

    fun connect(ota: Boolean, callback: ConnectCallback) {
        this.ota = ota
        this.callback = callback
        // Stopping first drops the old scan, the old connection and any pending reports.
        // versionSent is reset only after that.
        stop()
        versionSent = false
        val scanner = adapter?.takeIf { it.isEnabled }?.bluetoothLeScanner
        // Bluetooth that is absent or off ends the attempt at once with onReady.
        if (scanner == null) {
            post { callback.onReady() }
            return
        }
        try {
            val filter = ScanFilter.Builder().setServiceUuid(ParcelUuid.fromString(serviceUuid)).build()
            val settings = ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build()
            // Set before startScan so that a result delivered straight away is not ignored.
            scanning = true
            scanner.startScan(listOf(filter), settings, scanCallback)
            post { callback.onStart() }
        } catch (e: SecurityException) {
            // Without Bluetooth permission the scan throws SecurityException, and the attempt ends
            // with onReady.
            scanning = false
            AppLogger.logError("scan ${e.message}")
            post { callback.onReady() }
        }
    }

    private fun connectDevice(device: BluetoothDevice) {
        try {
            // autoConnect false asks for a direct connection, over the LE transport.
            gatt = device.connectGatt(appContext, false, gattCallback, BluetoothDevice.TRANSPORT_LE)
        } catch (e: SecurityException) {
            AppLogger.logError("connect ${e.message}")
            post { callback?.onReady() }
        }
    }

    private fun stopScan() {
        // A second call finds scanning already false and does not stop the scanner again.
        if (!scanning) return
        scanning = false
        try {
            adapter?.bluetoothLeScanner?.stopScan(scanCallback)
        } catch (e: SecurityException) {
            AppLogger.logError("stop scan ${e.message}")
        }
    }

    fun stop() {
        stopScan()
        connected = false
        try {
            gatt?.disconnect()
            gatt?.close()
        } catch (e: SecurityException) {
            AppLogger.logError("stop ${e.message}")
        }
        gatt = null
        // Drops every report still queued, including those meant for the previous callback.
        mainHandler.removeCallbacksAndMessages(null)
    }

    /** Drops the callback and views of the activity's panel so nothing reaches them afterwards. */
    fun detach(activity: AppCompatActivity) {
        AppLogger.logInfo("detach ${activity.javaClass.simpleName}")
        callback = null
        recordListener = null
        gaugeListener = null
        layout = null
    }

    /** Volume mode: the listener hears onSuccess when the microphone may be used, else onError(1004). */
    fun setNoiseCallback(listener: NoiseListener) {
        val granted = ContextCompat.checkSelfPermission(appContext, Manifest.permission.RECORD_AUDIO) ==
            PackageManager.PERMISSION_GRANTED
        // The permission is checked once, at this call, and the answer is posted to the main
        // thread.
        post { if (granted) listener.onSuccess() else listener.onError(1004) }
    }

    /** While disabled, the handle's gauge is not moved. */
    fun setMotionEnabled(enabled: Boolean) {
        motionEnabled = enabled
    }

    /** With enabled, the handle's notifications reach the listener; without, none do. */
    fun setRecordListener(enabled: Boolean, listener: AudioDataListener) {
        recordListener = if (enabled) listener else null
    }

    /** Turns the handle's gauge to the angle (0..180); the handle's answer reaches the listener. */
    fun rotateGauge(angle: Int, listener: AudioDataListener) {
        // While motion is disabled nothing is written, and the previous gaugeListener stays.
        if (!motionEnabled) return
        gaugeListener = listener
        try {
            // Without a connection or the write characteristic, the call returns here with only
            // the listener set.
            val characteristic = gatt?.getService(UUID.fromString(serviceUuid))
                ?.getCharacteristic(UUID.fromString(writeUuid)) ?: return
            // The angle is clamped and sent as one byte: -5 sends 0, and 200 sends 180, which is
            // -76 as a signed byte.
            characteristic.value = byteArrayOf(angle.coerceIn(0, 180).toByte())
            gatt?.writeCharacteristic(characteristic)
        } catch (e: SecurityException) {
            AppLogger.logError("gauge ${e.message}")
        }
    }

    private fun post(action: () -> Unit) {
        // Every report passes through here, so callbacks and listeners run on the main thread.
        mainHandler.post(action)
    }

    companion object {
        /**
         * The descriptor that turns notifications on when ENABLE_NOTIFICATION_VALUE is written to
         * it.
         */
        private val CLIENT_CONFIG: UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")
    }
}
