package cn.melberix.android.kids.lite.common.callback;

/**
 * Told when a requested permission has been granted.
 */
public abstract class PermissionCallback {
    public abstract void onGranted();
}
