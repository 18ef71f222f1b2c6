package com.melberix.orimagi_robot.callback

/**
 * Progress of a handle connection: onStart when the search begins, onProgress 0..100, onSuccess
 * with the handle's firmware version, onFinish once the connection is set up, and onReady when the
 * handle is gone again and the connect view should be shown.
 */
interface ConnectCallback {
    fun onStart()
    fun onProgress(progress: Int)
    fun onSuccess(version: String)
    fun onFinish()
    fun onReady()
}
