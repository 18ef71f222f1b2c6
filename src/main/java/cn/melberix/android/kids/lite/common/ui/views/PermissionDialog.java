/*
 * Shows a non-cancelable permission prompt with three text slots and two buttons, and reports
 * which button was pressed together with the current state. The constructor only stores the prompt
 * strings and the listener. The views are looked up in onCreate, so setType first calls show()
 * when the dialog is not showing, which creates the dialog before any view is touched. setType
 * then fills the views for the chosen state, and onClick hands that same state back through the
 * Listener.
 */
package cn.melberix.android.kids.lite.common.ui.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.melberix.android.kids.b2c.R;
import cn.melberix.android.kids.lite.utils.CommonUtils;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class PermissionDialog extends Dialog implements View.OnClickListener {

    private TextView firstPromptView;
    private TextView secondPromptView;
    private TextView denyButton;
    private TextView openButton;
    private TextView singlePromptView;
    /**
     * State from the last setType call. It stays null until setType runs, and each click passes it
     * unchanged to the listener.
     */
    private Type type;
    private Listener listener;
    private Context context;
    /**
     * The constructor overwrites these empty defaults, possibly with null. In the FIRST state a
     * null prompt and an empty prompt are treated alike.
     */
    private String firstPrompt = "";
    private String secondPrompt = "";
    private String singlePrompt = "";
    private String secondStateText = "";
    private String thirdStateText = "";

    /**
     * Selects which texts and button labels setType shows. THREAD is the third state.
     */
    public enum Type {
        /**第一次授权*/
        FIRST,
        /**授权弹窗*/
        SECOND,//显示一个提示
        /**授权弹窗*/
        THREAD,//显示一个提示
    }

    /**
     * @param firstPrompt 第一个提示语
     * @param secondPrompt 第2个提示语
     * @param singlePrompt 单行提示语
     * @param secondState 第二状态的提示语
     * @param thirdStateText 第三个状态的提示语
     */
    public PermissionDialog(Context context, String firstPrompt, String secondPrompt, String singlePrompt,
                            String secondState, String thirdStateText, Listener listener) {
        super(context);

        this.context = context;
        this.listener = listener;

        this.firstPrompt = firstPrompt;
        this.secondPrompt = secondPrompt;
        this.singlePrompt = singlePrompt;
        this.secondStateText = secondState;
        this.thirdStateText = thirdStateText;
    }

    /**
     * Must run after findViews, because the button fields are null until then.
     */
    private void bindListeners() {
        denyButton.setOnClickListener(this);
        openButton.setOnClickListener(this);
    }

    private void findViews() {
        firstPromptView = findViewById(R.id.recorder_permission_prompt);
        secondPromptView = findViewById(R.id.recorder_permission_prompt_2);
        denyButton = findViewById(R.id.deny_recorder_permission_btn);
        openButton = findViewById(R.id.open_recorder_permission_btn);
        singlePromptView = findViewById(R.id.recorder_permission_prompt_single);
    }

    /**
     * Each state sets every text it shows, so the dialog can move from one state to another while
     * it is on screen. The type is stored before the views change, so a click made afterwards
     * reports the new state.
     */
    public void setType(Type type) {
        if (!isShowing())
            show();
        this.type = type;
        switch (type) {
            case FIRST:
                // In FIRST, a prompt slot is hidden when its text is null or empty. For example,
                // with only singlePrompt set, only the single-line view is visible.
                firstPromptView.setVisibility(TextUtils.isEmpty(firstPrompt) ? View.GONE : View.VISIBLE);
                secondPromptView.setVisibility(TextUtils.isEmpty(secondPrompt) ? View.GONE : View.VISIBLE);
                singlePromptView.setVisibility(TextUtils.isEmpty(singlePrompt) ? View.GONE : View.VISIBLE);

                // Null is replaced by an empty string before setText.
                firstPromptView.setText(TextUtils.isEmpty(firstPrompt) ? "" : firstPrompt);
                secondPromptView.setText(TextUtils.isEmpty(secondPrompt) ? "" : secondPrompt);
                singlePromptView.setText(TextUtils.isEmpty(singlePrompt) ? "" : singlePrompt);
                denyButton.setText(context.getString(R.string.record_get_permission_later));
                openButton.setText(context.getString(R.string.record_get_permission_ok));
                break;
            case SECOND:
                //第二状态时
                firstPromptView.setVisibility(View.GONE);
                secondPromptView.setVisibility(View.GONE);

                singlePromptView.setVisibility(View.VISIBLE);
                singlePromptView.setText(secondStateText);

                denyButton.setText(context.getString(R.string.record_no_permission_retry));
                openButton.setText(context.getString(R.string.record_no_permission_skip));
                break;
            case THREAD:
                //第三状态时
                firstPromptView.setVisibility(View.GONE);
                secondPromptView.setVisibility(View.GONE);

                singlePromptView.setVisibility(View.VISIBLE);
                singlePromptView.setText(thirdStateText);

                denyButton.setText(context.getString(R.string.record_no_permission_cancel));
                openButton.setText(context.getString(R.string.record_no_permission_to_open));
                break;
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Both buttons share this listener and are told apart by view id. The listener gets the
        // state from the last setType call, which is null if setType was never called. Click
        // tracking runs after the switch, whichever branch was taken.
        switch (view.getId()) {
            case R.id.deny_recorder_permission_btn:
                if (listener != null) listener.onDeny(type);
                break;
            case R.id.open_recorder_permission_btn:
                if (listener != null) listener.onOpen(type);
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//一定加在setContentView之前
        setContentView(R.layout.dialog_common_permision);
        CommonUtils.setupDialogWindow(this, context, false, true, R.dimen.dp_357);
        //不能取消弹窗
        setCancelable(false);
        initExtra();
        // findViews must come before bindListeners, which dereferences the buttons that findViews
        // looks up.
        findViews();
        bindListeners();
    }

    private void initExtra() {

    }

    /**
     * Callback for the two buttons. Each method receives the dialog's current state, so a single
     * listener can react differently per state.
     */
    public interface Listener {
        void onDeny(Type state);

        void onOpen(Type state);
    }
}
