/*
 * Follows the same permission flow as the activity base, but checks against the fragment's
 * context, which requires the fragment to be attached. It asks through the fragment so the answer
 * returns to it.
 */
package cn.melberix.android.sketch.activity;

import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import cn.melberix.android.sketch.listener.PermissionCallback;

/**
 * Base fragment of the drawing module: asks for runtime permissions and reports the answer to a
 * callback.
 */
public class BaseFragment extends Fragment {
    private PermissionCallback permissionCallback;
    private int permissionRequestCode;

    public void requestPermission(int requestCode, PermissionCallback callback, String[] permissions) {
        boolean granted = true;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(requireContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                break;
            }
        }
        if (granted) {
            callback.onGranted();
            return;
        }
        // Only the latest request is kept; an earlier unanswered one gets no answer.
        permissionCallback = callback;
        permissionRequestCode = requestCode;
        requestPermissions(permissions, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for other request codes are ignored.
        if (permissionCallback == null || requestCode != permissionRequestCode) {
            return;
        }
        PermissionCallback callback = permissionCallback;
        permissionCallback = null;
        // Granted only when there is at least one result and each result is granted, so both
        // [granted, denied] and an empty array give onDenied.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            callback.onGranted();
        } else {
            callback.onDenied();
        }
    }
}
