/*
 * Shows a title-less error dialog with one prompt text and one confirm button. Pressing confirm
 * dismisses the dialog and then clears the file cache through FileCacheUtils; the cache callbacks
 * do nothing. onCreate inflates the layout and sizes the window through CommonUtils, then looks up
 * the views before it fills in the message and sets the click listener. The views must be found
 * first because the later steps use those fields. A message replaces the layout's prompt text only
 * when it is non-empty, and the one-argument constructor leaves it null.
 */
package cn.melberix.android.kids.lite.module.math.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.melberix.android.kids.b2c.R;
import cn.melberix.android.kids.lite.utils.CommonUtils;
import cn.melberix.android.kids.lite.utils.FileCacheUtils;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class MathDataErrorDialog extends Dialog implements View.OnClickListener {
	private Context context;
	private TextView promptView;
	private String message;
	private TextView confirmButton;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because requesting a window feature after the content
		// is set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_math_error);
		CommonUtils.setupDialogWindow(this,context,false,true, R.dimen.dp_357);
		setupPlaceholder();
		// Must run before showMessage and setConfirmListener, which use promptView and
		// confirmButton.
		findViews();
		showMessage();
		setConfirmListener();
	}
	private void setupPlaceholder(){
	}

	public MathDataErrorDialog(Context context) {
		super(context);
		this.context = context;
	}

	public MathDataErrorDialog(Context context, String message) {
		super(context);
		this.context = context;
		this.message = message;
	}

	private void showMessage(){
		if(!TextUtils.isEmpty(message))promptView.setText(message);
	}
	private void setConfirmListener(){
		confirmButton.setOnClickListener(this);
	}

	private void findViews(){
		confirmButton = findViewById(R.id.math_error_confirm);
		promptView = findViewById(R.id.math_error_prompt);
	}
	private void showNoticeCallback(){
		FileCacheUtils.clearCache(context, new FileCacheUtils.FileCacheCallback() {
			@Override public void onStart() {
			}

			@Override public void onSuccess2() {

			}

			@Override public void onError2() {

			}
		});
	}

	@Override @SensorsDataInstrumented
	public void onClick(View v) {
		if(v.getId()==R.id.math_error_confirm){
			// The dialog closes first and the cache clear follows; its result is not reported,
			// because every callback is empty.
			dismiss();
			showNoticeCallback();
		}
		// Click tracking runs for every click, including ids other than confirm.
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
}
