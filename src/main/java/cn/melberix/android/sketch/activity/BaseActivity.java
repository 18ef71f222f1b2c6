/*
 * Checks every requested permission first and answers at once when all are granted, which includes
 * an empty list. Otherwise it keeps one callback with its request code and asks the system. Only
 * one request is tracked, so a new one replaces the stored callback and code.
 */
package cn.melberix.android.sketch.activity;

import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.melberix.android.sketch.listener.PermissionCallback;

/**
 * Base screen of the drawing module: asks for runtime permissions and reports the answer to a
 * callback.
 */
public class BaseActivity extends AppCompatActivity {
    private PermissionCallback permissionCallback;
    private int permissionRequestCode;

    public void requestPermission(int requestCode, PermissionCallback callback, String[] permissions) {
        boolean granted = true;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                break;
            }
        }
        if (granted) {
            callback.onGranted();
            return;
        }
        permissionCallback = callback;
        permissionRequestCode = requestCode;
        ActivityCompat.requestPermissions(this, permissions, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for other request codes, or with nothing pending, are ignored.
        if (permissionCallback == null || requestCode != permissionRequestCode) {
            return;
        }
        PermissionCallback callback = permissionCallback;
        // Cleared before the callback runs, so each request is answered once and the callback may
        // start another.
        permissionCallback = null;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                callback.onDenied();
                return;
            }
        }
        // An empty result array, as when the request is interrupted, counts as denied.
        if (grantResults.length == 0) {
            callback.onDenied();
        } else {
            callback.onGranted();
        }
    }
}
