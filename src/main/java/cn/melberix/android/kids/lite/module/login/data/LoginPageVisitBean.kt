/*
 * Tracking payload with the same fields as BindWeChatResultBean: userId and channel are captured
 * at construction and page is fixed. The companion holds the two page-type strings.
 */
package cn.melberix.android.kids.lite.module.login.data

import cn.melberix.android.kids.lite.tracking.AnalyticsReporter
import cn.melberix.android.kids.lite.utils.MelbeRixAccountHelper as AccountHelper

class LoginPageVisitBean {

    var userId = AccountHelper.getUserId().toString() + ""

    var channel = AnalyticsReporter.getChannel()

    var element: String? = null

    var page = "connect_wechat"

    companion object {
        const val BTN_PAGE = "button_page" //点击按钮页面

        const val QR_PAGE = "qr_page" //二维码页面
    }
}
