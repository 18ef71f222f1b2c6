/*
 * Confirmation dialog for clearing the app's file cache. Its layout and window are set up in
 * onCreate: findViews must run before bindListeners. The confirm button dismisses the dialog and
 * then calls FileCacheUtils.clearCache, whose start, success and error callbacks are passed on to
 * the optional ClearCacheListener; the cancel button only dismisses.
 */
package cn.melberix.android.kids.lite.module.parentcenter.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.melberix.android.kids.b2c.R;
import cn.melberix.android.kids.lite.utils.CommonUtils;
import cn.melberix.android.kids.lite.utils.FileCacheUtils;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 清除缓存确认对话框
 */
public class ClearCacheDialog extends Dialog implements View.OnClickListener {
    private ClearCacheListener listener;
    private Context context;
    private TextView cancelButton, confirmButton;

    /**
     * The context is kept for the window setup and for the cache clearing, which runs after the
     * dialog is dismissed. The listener may be null.
     */
    public ClearCacheDialog(Context context, ClearCacheListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_clear_cache);
        // Runs after setContentView so the window setup applies to the inflated layout.
        CommonUtils.setupDialogWindow(this, context, false, true, R.dimen.dp_317);
        setupDialog();
        // The buttons are looked up here, so bindListeners must come after it or the click binding
        // would fail.
        findViews();
        bindListeners();
    }

    private void setupDialog() {
    }

    private void findViews() {
        cancelButton = findViewById(R.id.clear_cache_cancel);
        confirmButton = findViewById(R.id.clear_cache_confirm);
    }

    private void bindListeners() {
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    //清除缓存
    private void clearCache() {
        // The callback names do not match: start calls onClear, success calls onConfirm, and error
        // calls onCancel. Each is skipped when no listener was given.
        FileCacheUtils.clearCache(context, new FileCacheUtils.FileCacheCallback() {
            @Override
            public void onStart() {
                if (listener != null) {
                    listener.onClear();
                }
            }

            @Override
            public void onSuccess2() {
                if (listener != null) {
                    listener.onConfirm();
                }
            }

            @Override
            public void onError2() {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clear_cache_cancel:
                dismiss();
                break;
            case R.id.clear_cache_confirm:
                // The dialog is closed first, so the cache callbacks reach the listener after the
                // dialog is gone.
                dismiss();
                clearCache();
                break;
        }SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Receives progress from the cache clearing as onClear (start), onConfirm (success) and
     * onCancel (error); onCancel is not called when the user taps cancel.
     */
    public interface ClearCacheListener {
        void onConfirm();
        void onCancel();
        void onClear();
    }
}
