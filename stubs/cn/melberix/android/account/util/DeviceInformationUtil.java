// Stand-in for the maker's sign-in SDK (cn.melberix.android.account): device facts for request headers.
package cn.melberix.android.account.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

import cn.melberix.android.account.MelbeRixAccount;

public final class DeviceInformationUtil {
    private DeviceInformationUtil() {
    }

    public static String getPhoneBrand() {
        return Build.BRAND;
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    /** One-line JSON describing the device and the app, sent with every API request. */
    public static String getHeader() {
        JSONObject header = new JSONObject();
        try {
            header.put("platform", "android");
            header.put("os_version", Build.VERSION.RELEASE);
            header.put("brand", getPhoneBrand());
            header.put("model", getPhoneModel());
            Context context = MelbeRixAccount.getContext();
            if (context != null) {
                header.put("package", context.getPackageName());
                try {
                    PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                    header.put("app_version", info.versionName);
                } catch (Exception ignored) {
                    // the version is left out when the package manager does not know the app
                }
            }
            header.put("channel", MelbeRixAccount.getChannel());
        } catch (JSONException ignored) {
            // put() only throws for NaN numbers
        }
        return header.toString();
    }
}
