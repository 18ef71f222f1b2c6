/*
 * Starts WebViewActivity with a bare intent, so the URI is not passed on; a null context does
 * nothing.
 */
package cn.melberix.android.kids.lite.navigation

import android.content.Context
import android.content.Intent
import android.net.Uri
import cn.melberix.android.kids.lite.module.mengxin.ui.WebViewActivity

class WebViewNavigator : UriHandler {
    override fun handle(context: Context?, uri: Uri?) {
        context?.let {

            it.startActivity(Intent(it, WebViewActivity::class.java))
        }
    }
}
