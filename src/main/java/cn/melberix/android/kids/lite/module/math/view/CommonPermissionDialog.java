/*
 * A dialog that asks the user about a permission in one of five wordings and reports which of its
 * two buttons was tapped. showPermissionType shows the dialog first when it is hidden, so that
 * onCreate has inflated the layout and looked up the views, and only then fills in the texts for
 * the chosen Type. The chosen type is kept and passed back from onClick, so the listener learns
 * which prompt the user answered. The dialog cannot be cancelled and does not dismiss itself, so
 * closing it is left to the listener.
 */
package cn.melberix.android.kids.lite.module.math.view;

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

public class CommonPermissionDialog extends Dialog implements View.OnClickListener {

  /**
   * FIRST uses the two-line prompt. The other four constants hide that pair and use the single
   * prompt view instead.
   */
  public static enum Type {
    FIRST, SECOND_RECORD, THREAD_RECORD, SECOND_CAMERA, THREAD_CAMERA
  }

  /**
   * The listener may be null. Clicks are then still tracked but reach no one.
   */
  public CommonPermissionDialog(Context context, PermissionActionListener listener) {
    super(context);
    this.context = context;
    this.actionListener = listener;
  }

  private Context context;

  private TextView promptView;

  private TextView promptSecondView;

  private PermissionActionListener actionListener;

  /**
   * This stays null until showPermissionType is called, and a click before that passes null to the
   * listener.
   */
  private Type permissionType;

  private TextView denyButton;

  private TextView openButton;

  private TextView singlePromptView;

  /**
   * 展示那个弹窗
   */
  public void showPermissionType(Type type) {
    // The views stay null until onCreate runs on the first show(), so show() must come before any
    // setText call below.
    if (!isShowing()) {
      show();
    }
    permissionType = type;
    switch (type) {
      case FIRST:
        promptView.setVisibility(View.VISIBLE);
        promptSecondView.setVisibility(View.VISIBLE);
        singlePromptView.setVisibility(View.GONE);
        promptView.setText(context.getString(R.string.record_get_permission_title));
        promptSecondView.setText(context.getString(R.string.record_get_permission_title2));
        denyButton.setText(context.getString(R.string.record_get_permission_later));
        openButton.setText(context.getString(R.string.record_get_permission_ok));
        break;
      // Callbacks follow the button id, not its label. In SECOND_RECORD and SECOND_CAMERA the
      // deny-id button carries the retry string, so a tap on retry reaches onDenyPermission.
      case SECOND_RECORD:
        promptView.setVisibility(View.GONE);
        promptSecondView.setVisibility(View.GONE);
        singlePromptView.setVisibility(View.VISIBLE);
        singlePromptView.setText(context.getString(R.string.record_no_permission_hint));
        denyButton.setText(context.getString(R.string.record_no_permission_retry));
        openButton.setText(context.getString(R.string.record_no_permission_skip));
        break;
      case THREAD_RECORD:
        promptView.setVisibility(View.GONE);
        promptSecondView.setVisibility(View.GONE);
        singlePromptView.setVisibility(View.VISIBLE);
        singlePromptView.setText(context.getString(R.string.record_go_setting_request));
        denyButton.setText(context.getString(R.string.record_no_permission_cancel));
        openButton.setText(context.getString(R.string.record_no_permission_to_open));
        break;
      case SECOND_CAMERA:
        promptView.setVisibility(View.GONE);
        promptSecondView.setVisibility(View.GONE);
        singlePromptView.setVisibility(View.VISIBLE);
        singlePromptView.setText(context.getString(R.string.setting_scan_no_camera_permission_hint));
        denyButton.setText(context.getString(R.string.record_no_permission_retry));
        openButton.setText(context.getString(R.string.record_no_permission_skip));
        break;
      case THREAD_CAMERA:
        promptView.setVisibility(View.GONE);
        promptSecondView.setVisibility(View.GONE);
        singlePromptView.setVisibility(View.VISIBLE);
        singlePromptView.setText(
            context.getString(R.string.setting_scan_no_camera_permission_go_setting));
        denyButton.setText(context.getString(R.string.record_no_permission_cancel));
        openButton.setText(context.getString(R.string.record_no_permission_to_open));
        break;
    }
  }

  /**
   * 权限拒绝和打开的回调接口
   */
  public static interface PermissionActionListener {

    void onOpenPermission(Type permissionType);

    void onDenyPermission(Type permissionType);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Android requires requestWindowFeature to run before setContentView, or it throws.
    this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.dialog_access_recorder_permision);
    CommonUtils.setupDialogWindow(this, context, false, true,
        R.dimen.dp_317);
    // With this, the back key and outside touches do not close the dialog, so the user has to tap
    // one of the two buttons.
    setCancelable(false);
    prepareWindow();
    findViews();
    bindClickListeners();
  }

  private void prepareWindow() {

  }

  private void findViews() {
    promptView = findViewById(R.id.recorder_permission_prompt);
    promptSecondView = findViewById(R.id.recorder_permission_prompt_2);
    denyButton = findViewById(R.id.deny_recorder_permission_btn);
    openButton = findViewById(R.id.open_recorder_permission_btn);
    singlePromptView = findViewById(R.id.recorder_permission_prompt_single);
  }

  private void bindClickListeners() {
    denyButton.setOnClickListener(this);
    openButton.setOnClickListener(this);
  }

  @Override
  @SensorsDataInstrumented
  public void onClick(View view) {
    int id = view.getId();
    if (id == R.id.deny_recorder_permission_btn) {
      if (actionListener != null) {
        actionListener.onDenyPermission(permissionType);
      }
    } else if (id == R.id.open_recorder_permission_btn) {
      if (actionListener != null) {
        actionListener.onOpenPermission(permissionType);
      }
    }
    // This runs for every click, whether or not the id matched a button.
    SensorsDataAutoTrackHelper.trackViewOnClick(view);
  }
}
