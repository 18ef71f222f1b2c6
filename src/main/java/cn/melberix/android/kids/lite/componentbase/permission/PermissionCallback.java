/*
 * Receives the notification when the requester's flow ends in the granted state.
 */
package cn.melberix.android.kids.lite.componentbase.permission;

public interface PermissionCallback {

    void onGranted();
}
