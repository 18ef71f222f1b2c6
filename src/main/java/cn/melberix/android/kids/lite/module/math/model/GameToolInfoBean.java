/*
 * Public fields set when the object is constructed: fixed platform and version strings, the OS
 * release, and the user id read at that moment.
 */
package cn.melberix.android.kids.lite.module.math.model;

import android.os.Build;

import cn.melberix.android.kids.lite.utils.MelbeRixAccountHelper;

public class GameToolInfoBean {


    public String sys = "Android";
    public String app_ver = "1.2.5";
    public String mathgame_ver = "1.0.0";
    public String sys_ver = Build.VERSION.RELEASE;
    public String user_id = String.valueOf(MelbeRixAccountHelper.getUserId());

}
