/*
 * Shows a non-cancelable prompt that asks again for album or camera permission and reports the
 * user's choice. Callers drive it through updateType, which shows the dialog if needed, remembers
 * the type, and fills the single prompt line and both button labels for that type. The views are
 * looked up in onCreate, which runs on the first show, so updateType has to show the dialog before
 * it touches any view. onClick sends the deny or open press to the callback along with the stored
 * type and does not dismiss the dialog itself.
 */
package cn.melberix.android.kids.lite.module.art.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.melberix.android.kids.b2c.R;
import cn.melberix.android.kids.lite.utils.CommonUtils;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 申请权限弹框
 */
public class ImagePickPermissionDialog extends Dialog implements View.OnClickListener {
    /**
     * Kept so updateType can resolve the prompt and button strings for each type.
     */
    private Context context;
    private TextView promptView;
    private TextView promptView2;
    private TextView singlePromptView;
    private TextView denyButton;
    private TextView openButton;
    private PermissionCallback callback;
    /**
     * The type from the last updateType call; it stays null until updateType runs, so a click
     * before then reports null.
     */
    private Type type;
    /**
     * The SECOND_ cases label the buttons with the retry and skip strings, while the THREAD_ cases
     * use cancel and to-open with a settings request prompt.
     */
    public enum Type {
        SECOND_ALBUM,//二申相册权限
        THREAD_ALBUM,//三申相册权限
        SECOND_CAMERA,//二申相机权限
        THREAD_CAMERA//三申相机权限
    }

    /**
     * Receives the button presses; onDeny is called for the left (deny) button and onAllow for the
     * right (open) button, whatever labels updateType gave them.
     */
    public interface PermissionCallback {

        void onDeny(Type type);

        void onAllow(Type type);
    }

    /**
     * The callback may be null, in which case clicks are only tracked.
     */
    public ImagePickPermissionDialog(Context context, PermissionCallback cb) {
        super(context);
        this.context = context;
        this.callback = cb;
    }

    private void bindClickListeners() {
        denyButton.setOnClickListener(this);
        openButton.setOnClickListener(this);
    }

    /**
     * Only valid after setContentView in onCreate; before that findViewById returns null for these
     * ids.
     */
    private void findViews() {
        promptView = findViewById(R.id.recorder_permission_prompt);
        promptView2 = findViewById(R.id.recorder_permission_prompt_2);
        denyButton = findViewById(R.id.deny_recorder_permission_btn);
        openButton = findViewById(R.id.open_recorder_permission_btn);
        singlePromptView = findViewById(R.id.recorder_permission_prompt_single);

    }

    /**
     * Calling show() first makes onCreate run on the first use, which fills the view fields;
     * without it the setVisibility calls below would hit null views.
     */
    public void updateType(Type type) {
        if (!isShowing()){
            show();
        }
        this.type = type;
        // Every case hides both of the two-line prompt views and uses only singlePromptView, so
        // the layout's other prompt lines stay hidden whichever type is set.
        switch (type) {
            case SECOND_ALBUM:
                promptView.setVisibility(View.GONE);
                promptView2.setVisibility(View.GONE);
                singlePromptView.setVisibility(View.VISIBLE);
                singlePromptView.setText(context.getString(R.string.work_decorate_no_album_permission_hint));
                denyButton.setText(context.getString(R.string.record_no_permission_retry));
                openButton.setText(context.getString(R.string.record_no_permission_skip));
                break;
            case THREAD_ALBUM:
                promptView.setVisibility(View.GONE);
                promptView2.setVisibility(View.GONE);
                singlePromptView.setVisibility(View.VISIBLE);
                singlePromptView.setText(context.getString(R.string.work_decorate_no_album_setting_request));
                denyButton.setText(context.getString(R.string.record_no_permission_cancel));
                openButton.setText(context.getString(R.string.record_no_permission_to_open));
                break;
            case SECOND_CAMERA:
                promptView.setVisibility(View.GONE);
                promptView2.setVisibility(View.GONE);
                singlePromptView.setVisibility(View.VISIBLE);
                singlePromptView.setText(context.getString(R.string.work_decorate_no_camera_permission_hint));
                denyButton.setText(context.getString(R.string.record_no_permission_retry));
                openButton.setText(context.getString(R.string.record_no_permission_skip));
                break;
            case THREAD_CAMERA:
                promptView.setVisibility(View.GONE);
                promptView2.setVisibility(View.GONE);
                singlePromptView.setVisibility(View.VISIBLE);
                singlePromptView.setText(context.getString(R.string.work_decorate_no_camera_setting_request));
                denyButton.setText(context.getString(R.string.record_no_permission_cancel));
                openButton.setText(context.getString(R.string.record_no_permission_to_open));
                break;
        }
    }

    /**
     * The button id decides which callback method is called; the type passed is whatever
     * updateType stored last.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.deny_recorder_permission_btn:
                if (callback != null) {
                    callback.onDeny(type);
                }
                break;
            case R.id.open_recorder_permission_btn:
                if (callback != null) {
                    callback.onAllow(type);
                }
                break;
            default:
                break;
        }
        // Runs after the callback for every click, including ids that match neither button.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to come before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_access_recorder_permision);
        CommonUtils.setupDialogWindow(this, context, false, true, R.dimen.dp_317);
        // Back and outside taps do not close the dialog, so it only goes away when the caller
        // dismisses it.
        setCancelable(false);
        prepareWindow();
        findViews();
        bindClickListeners();
    }

    private void prepareWindow() {
    }

}
