/*
 * Tracking payload for the WeChat-binding page. userId and channel are read once when the object
 * is built, page is fixed, and element is set later by the caller. The companion holds the
 * result-code strings.
 */
package cn.melberix.android.kids.lite.module.login.data

import cn.melberix.android.kids.lite.tracking.AnalyticsReporter
import cn.melberix.android.kids.lite.utils.MelbeRixAccountHelper as AccountHelper

class BindWeChatResultBean {
    /**
     * Appending "" keeps this a String whatever toString() yields.
     */
    var userId = AccountHelper.getUserId().toString() + ""
    var channel = AnalyticsReporter.getChannel()
    var element: String? = null
    var page = "connect_wechat"

    companion object {
        /**
         * 绑定成功
         */
        const val BIND_SUCCESS = "0"

        const val BIND_FAILED_SDK = "1"

        /**
         * 要绑定的微信号已被绑定到其他账号
         */
        const val BIND_FAILED_WX_HAS_BIND = "2"

        /**
         * 要绑定的账号已绑定微信号
         */
        const val BIND_FAILED_AC_HAS_BIND = "3"

        /**
         * 稍后
         */
        const val SKIP = "4"
    }
}
