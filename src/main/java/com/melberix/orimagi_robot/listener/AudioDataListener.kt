package com.melberix.orimagi_robot.listener

/**
 * Data the handle sends back while the volume panel drives it.
 */
interface AudioDataListener {
    fun onVolume(volume: Int) {}
    fun onData(data: ByteArray)
}
