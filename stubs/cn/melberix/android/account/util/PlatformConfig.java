// Stand-in for the maker's sign-in SDK (cn.melberix.android.account): the one-click login settings.
package cn.melberix.android.account.util;

import cn.melberix.android.account.MelbeRixAccount;

public final class PlatformConfig {
    private static String onekeyAppType = MelbeRixAccount.AppType.APP_ROCKET.name;
    private static String onekeyShanyanAppId = "YOUR_SHANYAN_APP_ID";

    private PlatformConfig() {
    }

    public static String getOnekeyAppType() {
        return onekeyAppType;
    }

    public static String getOnekeyShanyanAppId() {
        return onekeyShanyanAppId;
    }
}
