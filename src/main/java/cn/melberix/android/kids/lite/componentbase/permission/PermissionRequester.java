/*
 * Drives a permission request through the host activity. start sends the pending permissions to
 * the system. onPermissionsResult splits the answers into granted and denied; it either notifies
 * the callback and finishes the host, or narrows the pending list to the denied permissions and
 * prompts again. The prompt shows a rationale dialog when the platform says a pending permission
 * needs one, and a denied dialog otherwise. The pending list, host activity and callback are
 * shared state, and the package-visible entry points are synchronized on this instance.
 */
package cn.melberix.android.kids.lite.componentbase.permission;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.melberix.android.kids.lite.componentbase.R;
import cn.melberix.android.kids.lite.componentbase.util.NotchUtils;
import cn.melberix.android.kids.lite.componentbase.view.FontTextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

class PermissionRequester {
    private static final String manufacturer = Build.MANUFACTURER.toLowerCase();
    /**
     * Permissions still to request. The list is narrowed to the denied permissions after a partly
     * denied result.
     */
    private final ArrayList<String> pendingPermissions = new ArrayList<>();
    /**
     * Permissions declared in the app's manifest, loaded once in the constructor.
     */
    private final Set<String> requestedPermissions = new HashSet<>(1);
    private Context context;
    private PermissionHelper helper;
    private Activity activity;
    private PermissionCallback callback;
    /**
     * onSettingsResult continues the flow only when this field is set.
     */
    private PermissionSession session;

    /**
     * The manifest lookup runs here, so the context must already be able to return a package
     * manager.
     */
    PermissionRequester(Context context) {
        this.context = context;
        this.helper = new PermissionHelper();
        loadRequestedPermissions();
    }

    private synchronized void proceed() {
        if (clearAndFinish())
            return;

        if (pendingPermissions.isEmpty()) {
            if (callback != null)
                callback.onGranted();
            finishActivity();
        } else showPermissionPrompt(activity);
    }

    /**
     * If the package is not found, only the stack trace is printed and the set stays empty. A null
     * or empty permission list adds nothing.
     */
    private synchronized void loadRequestedPermissions() {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_PERMISSIONS);
        } catch (PackageManager.NameNotFoundException exception) {
            exception.printStackTrace();
        }

        if (packageInfo != null) {
            String[] requestedPermissions = packageInfo.requestedPermissions;
            if (requestedPermissions != null && requestedPermissions.length > 0)
                this.requestedPermissions.addAll(Arrays.asList(requestedPermissions));
        }
    }

    /**
     * Clears the activity and the callback, so a later result cannot reach a finished host or
     * notify the callback a second time.
     */
    private void finishActivity() {
        if (activity != null) {
            activity.finish();
            activity = null;
        }

        callback = null;
    }

    /**
     * size is the current pending count, used to size the array.
     */
    private void requestPending(final int size) {
        requestPermissions(pendingPermissions.toArray(new String[size]));
    }

    /**
     * Request code 56 is the only one onPermissionsResult accepts. Without a host activity nothing
     * is sent.
     */
    private synchronized void requestPermissions(String[] permissions) {
        if (activity != null)
            helper.requestPermissions(activity, permissions, 56);
    }

    private synchronized void showDeniedDialog(List<String> deniedPermissions) {
        //注册权限的拒绝弹窗
        Dialog dialog = new Dialog(activity, R.style.permissionDialog);
        // The dialog is non-cancelable and is built from the dialog_deny_again layout.
        dialog.setCancelable(false);

        View contentView = View.inflate(activity, R.layout.dialog_deny_again, null);
        FontTextView deny_title = contentView.findViewById(R.id.deny_title);
        FontTextView deny_message = contentView.findViewById(R.id.deny_message);
        ImageView iv_close = contentView.findViewById(R.id.iv_close);
        FontTextView tv_confirm = contentView.findViewById(R.id.tv_confirm);

        dialog.setContentView(contentView);

        Window window = dialog.getWindow();
        // The window may be null, so styling is applied only when it exists. The background is
        // transparent, the dim is half, and the width is the dp_317 dimension in pixels, truncated
        // to int.
        if (window != null) {
            NotchUtils.setupWindow(window);
            window.setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(android.R.color.transparent)));//设置窗口背景色透明
            window.setDimAmount(0.5f);

            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = (int) activity.getResources().getDimension(R.dimen.dp_317);
            window.setAttributes(lp);
        }
        dialog.show();

        throw null;
    }

    private synchronized void showRationaleDialog(String[] permissions) {
        // 请求权限说明
        Dialog dialog = new Dialog(activity, R.style.permissionDialog);
        // Uses the same non-cancelable setup and window styling as the denied dialog, with the
        // dialog_rational layout.
        dialog.setCancelable(false);

        View contentView = View.inflate(activity, R.layout.dialog_rational, null);
        FontTextView rational_title = contentView.findViewById(R.id.rational_title);
        FontTextView rational_message = contentView.findViewById(R.id.rational_message);
        FontTextView tv_canel = contentView.findViewById(R.id.tv_canel);
        FontTextView tv_confirm = contentView.findViewById(R.id.tv_confirm);

        dialog.setContentView(contentView);

        Window window = dialog.getWindow();
        if (window != null) {
            NotchUtils.setupWindow(window);
            window.setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(android.R.color.transparent)));
            window.setDimAmount(0.5f);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = (int) activity.getResources().getDimension(R.dimen.dp_317);
            window.setAttributes(lp);

        }
        dialog.show();

        throw null;
    }

    private boolean clearAndFinish() {
        pendingPermissions.clear();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            throw null;
        }

        if (callback != null)
            callback.onGranted();

        finishActivity();

        return true;
    }

    /**
     * The activity is stored before the null check, so a null argument also clears the host
     * reference.
     */
    synchronized void showPermissionPrompt(Activity activity) {
        this.activity = activity;
        if (activity == null) return;

        boolean shouldShowRationale = false;
        // The flag turns true once any pending permission needs a rationale, and after that the
        // helper is not asked again. For example, pending [A, B] where only B needs one still
        // selects the rationale dialog.
        for (String permission : pendingPermissions) {
            if (shouldShowRationale || helper.shouldShowRationale(this.activity, permission))
                shouldShowRationale = true;
        }

        int size = pendingPermissions.size();
        final String[] permission = pendingPermissions.toArray(new String[size]);
        if (shouldShowRationale) {//权限弹窗说明的弹窗
            showRationaleDialog(permission);
        } else {//权限拒绝后的弹窗
            showDeniedDialog(pendingPermissions);
        }
    }

    @SuppressLint("InflateParams")
    synchronized void start(Activity activity) {
        this.activity = activity;
        if (activity == null) return;

        final int size = pendingPermissions.size();
        if (size == 0) return;
        requestPending(size);

    }

    /**
     * Continues only for request code 57 with both a callback and a session present. Any other
     * result finishes the host and drops the callback.
     */
    synchronized void onSettingsResult(int requestCode, int resultCode, Intent data) {
        // called by CheckPermissionActivity
        if (callback != null && session != null &&
                requestCode == 57) {
            proceed();
        } else finishActivity();
    }

    /**
     * Results with other request codes are ignored. permissions and grantResults are read in step,
     * index by index.
     */
    synchronized void onPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != 56) return;

        final List<String> grantedPermissions = new LinkedList<>();
        final List<String> deniedPermissions = new LinkedList<>();

        for (int index = 0; index < permissions.length; index++) {
            String permission = permissions[index];
            int flag = grantResults[index];
            if (flag == PackageManager.PERMISSION_GRANTED) grantedPermissions.add(permission);
            else deniedPermissions.add(permission);
        }

        // If [A, B] are both granted, the callback is notified and the host finishes. If A is
        // granted and B denied, pending keeps only B and the prompt is shown again. Empty result
        // arrays, as delivered when a request is interrupted, match neither branch and change
        // nothing.
        if (!grantedPermissions.isEmpty() && deniedPermissions.isEmpty()) {//允许了全部权限
            if (callback != null)
                callback.onGranted();

            finishActivity();
        } else if (!deniedPermissions.isEmpty()) {
            // retainAll keeps the pending order and drops every permission not denied in this
            // round, including those just granted.
            pendingPermissions.retainAll(deniedPermissions);

            showPermissionPrompt(activity);//重复提示
        }
    }
}
