/*
 * Opens the account management screen for any URI, passing the fixed "account_manage" argument;
 * nothing happens when the context is null.
 */
package cn.melberix.android.kids.lite.navigation

import android.content.Context
import android.net.Uri
import cn.melberix.android.kids.lite.module.accountManager.view.AccountManagerActivity

class AccountNavigator : UriHandler {
    override fun handle(context: Context?, uri: Uri?) {
        context?.let {

            AccountManagerActivity.start(it, "account_manage")
        }
    }
}
