/*
 * Shows a centered, round-cornered exit confirmation with cancel and confirm buttons and a
 * checkbox. onCreate() binds the views and click handlers. The confirm button runs the listener
 * from setOnConfirmListener() before dismissing, while the cancel button only dismisses. Whatever
 * closes the popup, onDismiss() writes the checkbox state to the "show_quite" preference.
 */
package cn.melberix.android.sketch.view.dialog;

import android.content.Context;
import android.graphics.Outline;
import android.os.Build;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import cn.melberix.android.sketch.R;
import cn.melberix.android.sketch.utils.DisplayUtils;
import cn.melberix.android.sketch.utils.SpUtils;
import com.lxj.xpopup.core.CenterPopupView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class QuiteEditDialog extends CenterPopupView {

  /**
   * Default listener that dismisses, used until setOnConfirmListener() replaces it; a null
   * listener goes straight to dismiss().
   */
  private View.OnClickListener confirmClickListener = v -> onDismissClick(v);
  private TextView cancelView;
  private TextView confirmView;

  private View rootView;

  private CheckBox neverShowCheckBox;

  public QuiteEditDialog(@NonNull Context context) {
    super(context);
  }

  /**
   * Returns this so the call can be chained after the constructor.
   */
  public QuiteEditDialog setOnConfirmListener(View.OnClickListener listener) {
    confirmClickListener = listener;
    return this;
  }

  @Override
  protected int getImplLayoutId() {
    return R.layout.dialog_exit_edit;
  }

  @Override
  protected void onCreate() {
    super.onCreate();
    cancelView = (TextView) findViewById(R.id.tv_cancel);
    confirmView = (TextView) findViewById(R.id.tv_confirm);
    neverShowCheckBox = (CheckBox) findViewById(R.id.chk);

    cancelView.setOnClickListener(this::onCancelClick);
    confirmView.setOnClickListener(this::onConfirmClick);

    rootView = findViewById(R.id.root);

    // setClipToOutline() and outline providers need API 21, which matches the @RequiresApi on
    // setRoundCorners(); older devices keep square corners.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      setRoundCorners(rootView);
    }
  }

  @Override
  protected void onDismiss() {
    super.onDismiss();
    // Stores the inverse of the checkbox, so checking it saves "show_quite" as false; this runs in
    // onDismiss() whichever button was pressed.
    SpUtils.putBoolean(getContext(), "show_quite", !neverShowCheckBox.isChecked());
  }

  @SensorsDataInstrumented
  private void onConfirmClick(View v){
    if (confirmClickListener != null) {
      // The caller's listener runs before dismiss(), with the clicked view.
      confirmClickListener.onClick(v);
    }
    dismiss();
    SensorsDataAutoTrackHelper.trackViewOnClick(v);
  }

  @SensorsDataInstrumented
  private void onCancelClick(View v){
    dismiss();
    SensorsDataAutoTrackHelper.trackViewOnClick(v);
  }

  @RequiresApi(api = 21)
  private void setRoundCorners(View view) {
    view.setClipToOutline(true);
    view.setOutlineProvider(
        new ViewOutlineProvider() {
          @Override
          public void getOutline(final View view, final Outline outline) {
            // Width and height are read each time the outline is computed, so the 16 dp corners
            // follow the view's current size.
            outline.setRoundRect(
                0,
                0,
                view.getWidth(),
                view.getHeight(),
                DisplayUtils.dp2px(view.getContext(), 16.0F));
          }
        });
  }


  @SensorsDataInstrumented
  private void onDismissClick(View v){
    dismiss();
    SensorsDataAutoTrackHelper.trackViewOnClick(v);
  }

}
