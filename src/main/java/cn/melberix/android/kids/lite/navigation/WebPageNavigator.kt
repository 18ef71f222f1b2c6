/*
 * Opens GeneralWebPage for the URI with the current account token and user id, both read again on
 * every call.
 */
package cn.melberix.android.kids.lite.navigation

import android.content.Context
import android.net.Uri
import cn.melberix.android.account.MelbeRixAccount
import cn.melberix.android.kids.lite.common.ui.GeneralWebPage
import cn.melberix.android.kids.lite.utils.MelbeRixAccountHelper

class WebPageNavigator : UriHandler {
    override fun handle(context: Context?, uri: Uri?) {
        // Unlike the other handlers, this one passes context and uri on without a null check.
        val rtoken = MelbeRixAccount.getAccountToken()
        GeneralWebPage.start(
            context,
            uri,
            token = rtoken,
            baseUserId = MelbeRixAccountHelper.getUserId()
        )
    }
}
