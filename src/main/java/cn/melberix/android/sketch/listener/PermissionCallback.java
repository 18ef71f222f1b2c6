package cn.melberix.android.sketch.listener;

/**
 * Result of a runtime permission request made through BaseActivity / BaseFragment.
 */
public interface PermissionCallback {
    void onGranted();

    void onDenied();
}
