/*
 * Contract for route targets that act on a context and URI.
 */
package cn.melberix.android.kids.lite.navigation

import android.content.Context
import android.net.Uri

interface UriHandler {
    fun handle(context: Context?, uri: Uri?)
}
