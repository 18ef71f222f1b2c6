/*
 * Thin wrapper over ActivityCompat, which the requester uses to issue the system permission
 * request and to ask whether a rationale should be shown.
 */
package cn.melberix.android.kids.lite.componentbase.permission;

import android.app.Activity;

import androidx.core.app.ActivityCompat;

class PermissionHelper {

    void requestPermissions(final Activity activity, final String[] permissions, final int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    boolean shouldShowRationale(final Activity activity, final String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }
}
