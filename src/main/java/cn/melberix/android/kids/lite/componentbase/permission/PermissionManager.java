/*
 * Keeps one process-wide PermissionManager together with its PermissionRequester. The first from
 * call creates it, and later calls return that instance and ignore their context.
 */
package cn.melberix.android.kids.lite.componentbase.permission;

import android.content.Context;

/**
 * Holds the one requester that CheckPermissionActivity drives.
 */
public final class PermissionManager {
    private static PermissionManager instance;
    private final PermissionRequester requester;

    private PermissionManager(Context context) {
        // The application context is used so the long-lived singleton holds no activity.
        requester = new PermissionRequester(context.getApplicationContext());
    }

    public static synchronized PermissionManager from(Context context) {
        if (instance == null) instance = new PermissionManager(context);
        return instance;
    }

    PermissionRequester requester() {
        return requester;
    }
}
