/*
 * Serializable holder for a response's code and msg strings, both null until set.
 */
package cn.melberix.android.kids.lite.http.response

import java.io.Serializable

class BaseEntity : Serializable {
    var code: String? = null
    var msg: String? = null
}
