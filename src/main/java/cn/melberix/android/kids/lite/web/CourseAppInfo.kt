/*
 * Collects user, app and device fields that Gson turns into JSON, using the property names as
 * keys. toJsonString builds a fresh instance on each call, so the user id, channel and device
 * values are read at that moment.
 */
package cn.melberix.android.kids.lite.web

import android.os.Build
import cn.melberix.android.account.util.DeviceInformationUtil
import cn.melberix.android.kids.lite.KidsApplication
import cn.melberix.android.kids.lite.common.ui.GsonUtils
import cn.melberix.android.kids.lite.utils.MelbeRixAccountHelper
import java.net.URLEncoder

class CourseAppInfo {
    val user_id = MelbeRixAccountHelper.getUserId()
    val sys = "android"
    val app_ser = "1.2.5"
    val sys_ver = Build.VERSION.RELEASE
    val channel = KidsApplication.getChannel()
    val app_name = "rocket_b2c"
    /**
     * Brand and model are joined by a space and URL-encoded as UTF-8, so "Foo X1" becomes
     * "Foo+X1".
     */
    val model = URLEncoder.encode(DeviceInformationUtil.getPhoneBrand() + " " + DeviceInformationUtil.getPhoneModel(), "utf-8")
    val app_pid = "YOUR_APP_PID"

    companion object {
        fun toJsonString(): String = GsonUtils.getGson().toJson(CourseAppInfo())
    }
}
