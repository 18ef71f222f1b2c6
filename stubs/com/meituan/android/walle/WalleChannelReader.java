// Stand-in for Meituan Walle's WalleChannelReader (walle library): reads the channel written into the APK's signing block.
// Here the channel comes from the manifest meta-data "WALLE_CHANNEL" when present, else null (no channel written).
package com.meituan.android.walle;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public final class WalleChannelReader {
    private WalleChannelReader() {
    }

    public static String getChannel(Context context) {
        return getChannel(context, null);
    }

    public static String getChannel(Context context, String defaultChannel) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get("WALLE_CHANNEL") != null) {
                return String.valueOf(info.metaData.get("WALLE_CHANNEL"));
            }
        } catch (Exception ignored) {
        }
        return defaultChannel;
    }
}
