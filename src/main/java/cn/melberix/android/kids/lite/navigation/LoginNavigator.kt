/*
 * Opens the login screen for any uri: the uri is ignored and the possibly null context goes
 * straight to LoginMainActivity.start.
 */
package cn.melberix.android.kids.lite.navigation

import android.content.Context
import android.net.Uri
import cn.melberix.android.kids.lite.module.login.view.LoginMainActivity

class LoginNavigator : UriHandler {
    override fun handle(context: Context?, uri: Uri?) {
        LoginMainActivity.start(context)
    }
}
