/*
 * Shows a centered, round-cornered two-button dialog. The cancel button dismisses it through
 * dismissClickListener, and the confirm button calls out() on a SketchActivity2 host. The
 * constructor keeps the context for that host check, and onCreate() binds both buttons and applies
 * corner clipping on API 21 and above.
 */
package cn.melberix.android.sketch.view.dialog;

import android.content.Context;
import android.graphics.Outline;
import android.os.Build;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import cn.melberix.android.sketch.R;
import cn.melberix.android.sketch.SketchActivity2;
import cn.melberix.android.sketch.utils.DisplayUtils;
import com.lxj.xpopup.core.CenterPopupView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class QuiteSketchDialog extends CenterPopupView {

  /**
   * Shared dismiss handler, bound to the cancel button in onCreate().
   */
  private View.OnClickListener dismissClickListener = v -> onDismissClick(v);
  private TextView cancelView;
  private TextView confirmView;

  private View rootView;

  /**
   * Held for the SketchActivity2 check in onConfirmClick().
   */
  private Context context;

  public QuiteSketchDialog(@NonNull Context context) {
    super(context);
    this.context = context;
  }

  @Override
  protected int getImplLayoutId() {
    return R.layout.dialog_exit_sketch;
  }

  @Override
  protected void onCreate() {
    super.onCreate();
    cancelView = (TextView) findViewById(R.id.tv_cancel);
    confirmView = (TextView) findViewById(R.id.tv_confirm);

    cancelView.setOnClickListener(dismissClickListener);
    confirmView.setOnClickListener(this::onConfirmClick);

    rootView = findViewById(R.id.root);

    // Below API 21 the outline calls are unavailable, so the corners stay square.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      setRoundCorners(rootView);
    }
  }

  @SensorsDataInstrumented
  private void onConfirmClick(View v){
    // Only a SketchActivity2 host reacts; with any other context confirm only records the click,
    // and this method never calls dismiss().
    if (context instanceof SketchActivity2){
      ((SketchActivity2)context).out();
    }
    SensorsDataAutoTrackHelper.trackViewOnClick(v);
  }

  @RequiresApi(api = 21)
  private void setRoundCorners(View view) {
    view.setClipToOutline(true);
    view.setOutlineProvider(
        new ViewOutlineProvider() {
          @Override
          public void getOutline(final View view, final Outline outline) {
            // Bounds come from the view each time the outline is computed, giving a 16 dp rounded
            // rectangle at its current size.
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
