/*
 * Shows one non-cancelable dialog whose texts depend on a Type value and forwards button taps,
 * with that type, to a PermissionListener. Views are looked up in onCreate, which runs on the
 * first show, and showPermission fills them in only after showing. The shown code never dismisses
 * the dialog; onClick just reports the tap and logs it to the Sensors Data analytics SDK.
 */
package com.melberix.interact_video.record.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.melberix.interact_video.R;
import com.melberix.interact_video.common.util.DialogLayoutUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 权限提示框
 */
public class InteractCommonPermissionDialog extends Dialog implements View.OnClickListener {
  private Context context;
  private TextView promptView;
  private TextView promptView2;
  private TextView denyButton;
  private TextView openButton;
  private TextView singlePromptView;
  private PermissionListener listener;

  /**
   * Type from the last showPermission call, passed with each click so the listener knows which
   * prompt was answered.
   */
  private Type permissionType;

  /**
   * FIRST uses the two-line prompt views; every other value uses the single prompt view.
   */
  public enum Type {
    FIRST,//第一次获取权限
    SECOND_RECORD,//再次获取录音权限
    THREAD_RECORD,//第三次获取录音权限
    SECOND_CAMERA,//再次获取相机权限
    THREAD_CAMERA//第三次获取相机权限
    ;
  }

  public InteractCommonPermissionDialog(@NonNull Context context, PermissionListener listener) {
    super(context);
    this.context = context;
    this.listener = listener;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Must come before setContentView, since Android rejects window features requested after
    // content has been added.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.dialog_access_recorder_permision);
    DialogLayoutUtil.setupDialogWindow(this, context, false, true, R.dimen.dp_357);
    // Back presses and outside touches do not close the dialog, so it stays up until code
    // dismisses it.
    setCancelable(false);

    onPrepare();
    // findViews has to run before bindClicks, which sets listeners on the fields it fills.
    findViews();
    bindClicks();
  }

  private void bindClicks() {
    denyButton.setOnClickListener(this);
    openButton.setOnClickListener(this);
  }

  private void findViews() {
    promptView = findViewById(R.id.recorder_permission_prompt);
    promptView2 = findViewById(R.id.recorder_permission_prompt_2);
    denyButton = findViewById(R.id.deny_recorder_permission_btn);
    openButton = findViewById(R.id.open_recorder_permission_btn);
    singlePromptView = findViewById(R.id.recorder_permission_prompt_single);
  }

  private void onPrepare() {

  }

  public void showPermission(Type type) {
    // Showing first matters: the views are found in onCreate, which runs on the first show, so
    // setting texts before that would hit null fields.
    if (!isShowing()) {
      show();
    }
    permissionType = type;
    switch (type) {
      case FIRST:
        promptView.setVisibility(View.VISIBLE);
        promptView2.setVisibility(View.VISIBLE);
        singlePromptView.setVisibility(View.GONE);
        promptView.setText(context.getString(R.string.record_get_permission_title));
        promptView2.setText(context.getString(R.string.record_get_permission_title2));
        denyButton.setText(context.getString(R.string.record_get_permission_later));
        openButton.setText(context.getString(R.string.record_get_permission_ok));
        break;
      // In the SECOND_ and THREAD_ cases the deny button carries the retry or cancel string and
      // the open button the skip or to_open string, so onDeny and onOpen follow button position
      // and listeners must branch on the type for meaning.
      case SECOND_RECORD:
        promptView.setVisibility(View.GONE);
        promptView2.setVisibility(View.GONE);
        singlePromptView.setVisibility(View.VISIBLE);
        singlePromptView.setText(context.getString(R.string.record_no_permission_hint));
        denyButton.setText(context.getString(R.string.record_no_permission_retry));
        openButton.setText(context.getString(R.string.record_no_permission_skip));
        break;
      case THREAD_RECORD:
        promptView.setVisibility(View.GONE);
        promptView2.setVisibility(View.GONE);
        singlePromptView.setVisibility(View.VISIBLE);
        singlePromptView.setText(context.getString(R.string.record_go_setting_request));
        denyButton.setText(context.getString(R.string.record_no_permission_cancel));
        openButton.setText(context.getString(R.string.record_no_permission_to_open));
        break;
      case SECOND_CAMERA:
        promptView.setVisibility(View.GONE);
        promptView2.setVisibility(View.GONE);
        singlePromptView.setVisibility(View.VISIBLE);
        singlePromptView.setText(context.getString(R.string.setting_scan_no_camera_permission_hint));
        denyButton.setText(context.getString(R.string.record_no_permission_retry));
        openButton.setText(context.getString(R.string.record_no_permission_skip));
        break;
      case THREAD_CAMERA:
        promptView.setVisibility(View.GONE);
        promptView2.setVisibility(View.GONE);
        singlePromptView.setVisibility(View.VISIBLE);
        singlePromptView.setText(context.getString(R.string.setting_scan_no_camera_permission_go_setting));
        denyButton.setText(context.getString(R.string.record_no_permission_cancel));
        openButton.setText(context.getString(R.string.record_no_permission_to_open));
        break;
    }
  }

  @Override
  @SensorsDataInstrumented
  public void onClick(View v) {
    // Clicks are matched by view id; with a null listener the buttons do nothing beyond the
    // analytics call.
    int id = v.getId();
    if (id == R.id.deny_recorder_permission_btn) {
      if (null != listener) {
        listener.onDeny(permissionType);
      }
    } else if (id == R.id.open_recorder_permission_btn) {
      if (null != listener) {
        listener.onOpen(permissionType);
      }
    }
    SensorsDataAutoTrackHelper.trackViewOnClick(v);
  }

  public interface PermissionListener {
    /**
     * 打开权限
     */
    void onOpen(Type type);

    /**
     * 拒绝打开权限
     */
    void onDeny(Type type);
  }

}
