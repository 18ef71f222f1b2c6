/*
 * Opens SettingActivity with a plain explicit intent and ignores the URI; a null context makes the
 * call do nothing.
 */
package cn.melberix.android.kids.lite.navigation

import android.content.Context
import android.content.Intent
import android.net.Uri
import cn.melberix.android.kids.lite.module.parentcenter.view.SettingActivity

class SettingNavigator : UriHandler{
    override fun handle(context: Context?, uri: Uri?) {
        context?.let {

            it.startActivity(Intent(it, SettingActivity::class.java))
        }
    }
}
