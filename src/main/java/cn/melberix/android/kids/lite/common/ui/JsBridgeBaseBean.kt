/*
 * Carries a type string with any payload, and turns only the payload into JSON through Gson.
 */
package cn.melberix.android.kids.lite.common.ui

import androidx.annotation.Keep
import java.io.Serializable

@Keep
class JsBridgeBaseBean (
    var type: String,
    var payload: Any? = null
): JsonModel(), Serializable {
    fun getPayloadStr(): String {
        return GsonUtils.getGson().toJson(payload)
    }
}
