/*
 * Shows a short, centred toast built from the toast_sketch layout. The previous toast is cancelled
 * first, so only the latest message stays on screen. The two tip methods show fixed string
 * resources the same way.
 */
package cn.melberix.android.sketch.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.melberix.android.sketch.R;

/**
 * The drawing boards' toast (layout toast_sketch), one at a time: a new message replaces the one
 * shown.
 */
public class ToastHelper {
    private final Context context;
    private Toast toast;

    public ToastHelper(Context context) {
        // The application context is kept when there is one, so the helper does not keep a
        // reference to the context passed in.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void show(String message) {
        // Cancelling first stops toasts from stacking up when messages arrive in quick succession.
        cancel();
        // With a null root, the layout is inflated without parent layout parameters.
        View view = LayoutInflater.from(context).inflate(R.layout.toast_sketch, null);
        ((TextView) view.findViewById(R.id.tv_toast)).setText(message);
        toast = new Toast(context);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public void showNoContentTip() {
        show(context.getString(R.string.sketch_no_content));
    }

    public void showPermissionDeniedTip() {
        show(context.getString(R.string.sketch_no_permission));
    }

    public void cancel() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }
}
