/*
 * Handles file requests from the web page's bridge. Each handler parses a JSON request string,
 * runs the operation through ImageEncoder on paths passed through resolvePath, and completes the
 * CompletionHandler with a JSON reply holding is_success and error_msg; read replies also carry
 * result. Any exception is caught, reported to the callback as a failure with e.toString(), and
 * logged, so a bad request does not throw back into the bridge. appContext is filled in by
 * NewIDEActivity.onCreate before its page loads.
 */
package com.melberix.liu.block.bridge

import android.content.Context
import cn.melberix.android.kids.lite.componentbase.logging.Logger
import com.melberix.liu.block.bean.CopyFileBean
import com.melberix.liu.block.bean.WriteFileBean
import com.melberix.liu.block.util.ImageEncoder
import com.melberix.liu.block.utils.JsonMapUtil
import com.google.gson.Gson
import java.io.File
import org.json.JSONObject
import wendu.dsbridge.CompletionHandler

object FileHandler {

    var appContext: Context? = null

        /**
         * Success sends an empty error_msg, and failures carry the exception's class and message;
         * a null callback means no reply is sent.
         */
        @JvmStatic
        fun sendResult(callback: CompletionHandler<String>?, isSuccess: Boolean, errorMsg: String) {
            val jsonString = JsonMapUtil.getJson(
                    "is_success", isSuccess,
                    "error_msg", errorMsg
            ).toString()

            callback?.complete(jsonString)
        }

        @JvmStatic
        fun copyFile(json: String?, callback: CompletionHandler<String>?) {
            try {
                // Null or malformed json ends in the catch branch, so the caller gets a failure
                // reply rather than an exception.
                val copyFileBean = Gson().fromJson(json, CopyFileBean::class.java)
                // The same fileName is appended to both directories, so the copy keeps its name;
                // each joined path goes through resolvePath only after joining.
                val src = copyFileBean.src + File.separator + copyFileBean.fileName
                val dest = copyFileBean.dest + File.separator + copyFileBean.fileName

                ImageEncoder.copy(
                        ImageEncoder.resolvePath(src),
                        ImageEncoder.resolvePath(dest)
                )

                sendResult(callback, true, "")
            } catch (e: Exception) {
                sendResult(callback, false, e.toString())
                Logger.info("BlockFileHelper", "copyFileError $json msg = ${e.localizedMessage}")
            }
        }

        @JvmStatic
        fun deleteFile(json: String?, callback: CompletionHandler<String>?) {
            try {
                val jsonBean = JSONObject(json)
                // getString throws when "path" is missing, which is reported as a failure like any
                // other error.
                val path = jsonBean.getString("path")
                ImageEncoder.delete(ImageEncoder.resolvePath(path))

                sendResult(callback, true, "")
            } catch (e: Exception) {
                sendResult(callback, false, e.toString())
                Logger.info("BlockFileHelper", "deleteFileError $json msg = ${e.localizedMessage}")
            }
        }

        @JvmStatic
        fun readFile(json: String?, callback: CompletionHandler<String>?) {
            try {
                val jsonBean = JSONObject(json)
                val path = jsonBean.getString("path")
                val result = ImageEncoder.readBytes(ImageEncoder.resolvePath(path))

                // The suffix is taken from the request path: .bcm files come back as UTF-8 text,
                // and anything else is encoded with ImageEncoder.encodeToString.
                sendReadResult(
                        callback,
                        true,
                        if (path.endsWith(".bcm")) String(result) else ImageEncoder.encodeToString(result),
                        ""
                )
            } catch (e: Exception) {
                sendReadResult(callback, false, "", e.toString())
                Logger.info("BlockFileHelper", "readFileError $json msg = ${e.localizedMessage}")
            }
        }

        @JvmStatic
        fun sendReadResult(
                callback: CompletionHandler<String>?,
                isSuccess: Boolean,
                result: String,
                errorMsg: String
        ) {
            val jsonString = JsonMapUtil.getJson(
                    "is_success", isSuccess,
                    "result", result,
                    "error_msg", errorMsg
            ).toString()

            callback?.complete(jsonString)
        }

        @JvmStatic
        fun writeFile(json: String?, callback: CompletionHandler<String>?) {
            try {
                val jsonBean = Gson().fromJson(json, WriteFileBean::class.java)
                val path = ImageEncoder.resolvePath(jsonBean.path)
                val fileName = jsonBean.fileName
                // Mirrors readFile: .bcm data is stored as its UTF-8 bytes, and other data is
                // decoded by ImageEncoder.decodeToBytes. Here the suffix comes from fileName, and
                // only the directory goes through resolvePath before fileName is appended.
                val result = if (fileName.endsWith(".bcm")) {
                    jsonBean.data.toByteArray()
                } else {
                    ImageEncoder.decodeToBytes(jsonBean.data)
                }
                ImageEncoder.writeBytes(path + File.separator + fileName, result)

                sendResult(callback, true, "")
            } catch (e: Exception) {
                sendResult(callback, false, e.toString())
                Logger.info("BlockFileHelper", "writeFileError $json msg = ${e.localizedMessage}")
            }
        }

}
