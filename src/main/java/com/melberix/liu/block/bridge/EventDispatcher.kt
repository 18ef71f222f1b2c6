/*
 * Turns native state changes into JSON messages for the web page. Each message is posted as a
 * NativeEV named nativeMsgCallback on the default EventBus, where a subscriber such as
 * NewIDEActivity.onNativeEvent delivers it. The page's replies go to callbacks that ignore them.
 */
package com.melberix.liu.block.bridge

import com.melberix.liu.block.event.NativeEV
import com.melberix.liu.block.utils.JsonMapUtil
import org.greenrobot.eventbus.EventBus
import wendu.dsbridge.OnReturnValue

object EventDispatcher {

    private fun postEvent(message: String, callback: OnReturnValue<*>) {
        val nativeEV = NativeEV("nativeMsgCallback", message, callback)
        EventBus.getDefault().post(nativeEV)
    }

    @JvmStatic
    fun postNetworkState(type: String) {
        // Nests the type under dataContent beside the eventType network_state_changed; the
        // serialized text then has escaped slashes turned back into "/" and every other backslash
        // removed.
        val result = JsonMapUtil.getJson(
                "dataContent", JsonMapUtil.getJson("type", type),
                "eventType", "network_state_changed"
        ).toString().replace("\\/", "/").replace("\\", "")
        postEvent(result) {
            onNetworkCallback(it)
        }
    }

    // 回调结果不做处理
    private fun onNetworkCallback(it: Any?) {
    }

    @JvmStatic
    fun postAudioState(key: String, type: String) {
        // Same shape as the network message, with audio_tag under dataContent and the caller's
        // type as eventType.
        val result = JsonMapUtil.getJson(
                "dataContent", JsonMapUtil.getJson("audio_tag", key),
                "eventType", type
        ).toString().replace("\\/", "/").replace("\\", "")
        postEvent(result) {
            onAudioCallback(it)
        }
    }

    // 回调结果不做处理
    private fun onAudioCallback(it: Any?) {
    }

    @JvmStatic
    fun postRecordError() {
        // Unlike the other two messages, this text is sent exactly as serialized, without the
        // backslash stripping.
        val result = JsonMapUtil.getJson(
                "eventType", "record_error"
        ).toString()
        postEvent(result) {
            onRecordErrorCallback(it)
        }
    }

    // 回调结果不做处理
    private fun onRecordErrorCallback(it: Any?) {
    }

}
