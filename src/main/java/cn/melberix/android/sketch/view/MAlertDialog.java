/*
 * Confirmation dialog built from a custom layout, with a cancel button that dismisses it and a
 * quit button that hands control to the caller's ExitCallback, each click also reported to the
 * analytics helper. Callers use showDialog, which shows the dialog and then sizes, dims, centres
 * and animates its window.
 */
package cn.melberix.android.sketch.view;

import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

import cn.melberix.android.sketch.R;
import cn.melberix.android.sketch.listener.ExitCallback;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class MAlertDialog extends AlertDialog {
    private Context context;
    private ExitCallback dialogListener;

    /**
     * The callback must be non-null, since the quit button calls it directly.
     */
    public MAlertDialog(Context context, ExitCallback callback) {
        super(context);
        this.context = context;
        this.dialogListener = callback;
        init();
    }

    private void init() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_sketch, null);
        view.findViewById(R.id.tv_cancel).setOnClickListener((v) -> {
            MAlertDialog.this.dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        view.findViewById(R.id.tv_quit).setOnClickListener((v) -> {
            // Quit does not dismiss; the dialog stays open unless onConfirm closes it.
            dialogListener.onConfirm();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        setView(view);
    }

    public void showDialog() {
        show();
        // Window settings are applied after show(), once the dialog's window is set up; 72% of a
        // 1080 px wide display gives 777 px after the int cast.
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = (int) (display.getWidth() * 0.72);
        getWindow().setAttributes(params);
        getWindow().setDimAmount(0.6f);
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setWindowAnimations(R.style.dialog_anim);
    }
}
