/*
 * Public fields filled at construction with fixed platform and version strings, the OS release and
 * the current user id.
 */
package cn.melberix.android.kids.lite.module.math.model;

import android.os.Build;

import cn.melberix.android.kids.lite.utils.MelbeRixAccountHelper;

public class DiscoverInfoBean  {

    public String sys = "Android";
    public String app_ver = "1.2.5";
    public String mathland_ver = "1.1.1";
    public String sys_ver = Build.VERSION.RELEASE;

    public String user_id = String.valueOf(MelbeRixAccountHelper.getUserId());


}
