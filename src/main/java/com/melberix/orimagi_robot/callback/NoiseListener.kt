package com.melberix.orimagi_robot.callback

/**
 * Volume mode: onSuccess once the microphone may be used, onError(1004) when it was refused.
 */
interface NoiseListener {
    fun onSuccess()
    fun onError(code: Int) {}
    fun onSettingsRequested() {}
    fun onNoiseStart()
    fun onNoiseVolume(volume: Int)
}
