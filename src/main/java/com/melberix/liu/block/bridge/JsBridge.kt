/*
 * DSBridge calls the @JavascriptInterface methods from the page. Methods that return a string
 * answer at once; methods that take a CompletionHandler pass it to the callback, which must
 * complete it for the page to get a reply. Every page-level call goes through the nullable
 * callback, so after destroy the synchronous calls return null or an empty string and the
 * asynchronous ones get no answer. The four file calls go to FileHandler, with msg turned into
 * text.
 */
package com.melberix.liu.block.bridge

import android.webkit.JavascriptInterface
import androidx.fragment.app.FragmentActivity
import wendu.dsbridge.CompletionHandler

/**
 * The object the IDE page calls (registered without a namespace). Page calls go to the callback;
 * file calls go to FileHandler.
 */
class JsBridge(private var callback: Callback?) {

    interface Callback {
        fun handleEvent(type: String?, data: Any?, handler: CompletionHandler<Any?>)
        fun handleCommand(type: String?, data: Any?): String
        fun getVersionInfo(data: Any?): String
        fun getDeviceType(data: Any?): String?
        fun getFilesDirPath(data: Any?): String?
        fun stopRecord(data: Any?)
        fun checkRecordPermission(data: Any?, handler: CompletionHandler<*>?)
        fun startRecord(o: Any?, handler: CompletionHandler<*>?)
        fun fetchUserInfo(o: Any?, handler: CompletionHandler<Any?>)
        fun getUserToken(data: Any?): String
        fun reportEvent(data: Any?): String
        fun showToast(data: Any?)
        fun isActivityInvalid(): Boolean
        fun currentActivity(): FragmentActivity?
        fun recycle()
    }

    /** {type, data}: an event the page expects an answer to. */
    @JavascriptInterface
    fun handle_event(msg: Any?, handler: CompletionHandler<Any?>) {
        // A message that is not a JSONObject gives a null type and null data; optString turns a
        // missing type into an empty string.
        val json = msg as? org.json.JSONObject
        callback?.handleEvent(json?.optString("type"), json?.opt("data"), handler)
    }

    /** {type, data}: a command, answered at once. */
    @JavascriptInterface
    fun handle_command(msg: Any?): String {
        val json = msg as? org.json.JSONObject
        // The page gets an empty string rather than null when no callback is left.
        return callback?.handleCommand(json?.optString("type"), json?.opt("data")) ?: ""
    }

    @JavascriptInterface
    fun get_version_info(msg: Any?): String? = callback?.getVersionInfo(msg)

    @JavascriptInterface
    fun get_device_type(msg: Any?): String? = callback?.getDeviceType(msg)

    @JavascriptInterface
    fun get_files_dir_path(msg: Any?): String? = callback?.getFilesDirPath(msg)

    @JavascriptInterface
    fun get_user_token(msg: Any?): String? = callback?.getUserToken(msg)

    @JavascriptInterface
    fun report_event(msg: Any?): String? = callback?.reportEvent(msg)

    @JavascriptInterface
    fun show_toast(msg: Any?): String {
        callback?.showToast(msg)
        // The empty string gives the page's synchronous call a value to return.
        return ""
    }

    @JavascriptInterface
    fun fetch_user_info(msg: Any?, handler: CompletionHandler<Any?>) {
        callback?.fetchUserInfo(msg, handler)
    }

    @JavascriptInterface
    fun check_record_permission(msg: Any?, handler: CompletionHandler<Any?>) {
        callback?.checkRecordPermission(msg, handler)
    }

    @JavascriptInterface
    fun start_record(msg: Any?, handler: CompletionHandler<Any?>) {
        callback?.startRecord(msg, handler)
    }

    @JavascriptInterface
    fun stop_record(msg: Any?): String {
        callback?.stopRecord(msg)
        return ""
    }

    /**
     * File calls skip the callback, so they still reach FileHandler after destroy; a null msg is
     * passed on as null.
     */
    @JavascriptInterface
    fun copy_file(msg: Any?, handler: CompletionHandler<String>) = FileHandler.copyFile(msg?.toString(), handler)

    @JavascriptInterface
    fun delete_file(msg: Any?, handler: CompletionHandler<String>) = FileHandler.deleteFile(msg?.toString(), handler)

    @JavascriptInterface
    fun read_file(msg: Any?, handler: CompletionHandler<String>) = FileHandler.readFile(msg?.toString(), handler)

    @JavascriptInterface
    fun write_file(msg: Any?, handler: CompletionHandler<String>) = FileHandler.writeFile(msg?.toString(), handler)

    /** The page is gone: the callback lets go of its activity. */
    fun release() {
        // release keeps the callback, so the bridge still forwards calls after it.
        callback?.recycle()
    }

    fun destroy() {
        release()
        // Recycling first and only then dropping the callback lets the callback free its activity;
        // later page calls find no callback.
        callback = null
    }
}
