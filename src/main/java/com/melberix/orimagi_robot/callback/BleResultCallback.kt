package com.melberix.orimagi_robot.callback

/**
 * Outcome of preparing Bluetooth for the handle; the error codes are listed on OriSupportFragment.
 */
interface BleResultCallback {
    fun onSuccess()
    fun onError(code: Int)
}
