/*
 * Screen that binds the current user's info into its layout and offers one share button. The bean
 * and the LoadingHelper are created once in onCreate and captured by the button's lambda, so every
 * click reuses them. onCopyClick reports the check first. It then either shares the result text
 * and uploads logs for a logged-in user, or shows a toast when the helper's copy flag is false.
 */
package cn.melberix.android.kids.lite.module.parentcenter.view;

import android.os.Bundle;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import cn.melberix.android.kids.b2c.R;
import cn.melberix.android.kids.lite.tracking.AnalyticsReporter;
import cn.melberix.android.kids.lite.common.ui.BaseActivity;
import cn.melberix.android.kids.lite.databinding.RunningCheckBinding;
import cn.melberix.android.kids.lite.module.parentcenter.data.RunningCheckBean;
import cn.melberix.android.kids.lite.utils.MelbeRixAccountHelper;
import cn.melberix.android.kids.lite.utils.LoadingHelper;
import cn.melberix.android.kids.lite.utils.LogUploader;
import cn.melberix.android.kids.lite.utils.ScreenUtils;
import cn.melberix.android.kids.lite.utils.ToastUtils;
import cn.melberix.android.kids.lite.views.SimpleToolbar;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class RunningCheckActivity extends BaseActivity implements SimpleToolbar.BackListener {
    @Override
    public void onBack() {
        finish();
    }

    @SensorsDataInstrumented
    private void onCopyClick(RunningCheckBean runningCheckBean, LoadingHelper loadingHelper,
                             RunningCheckBinding binding, View v) {
        AnalyticsReporter.INSTANCE.reportRunningCheck(runningCheckBean);
        // Only copySucceeded decides the branch. When it is true, the text shown in
        // checkResultText is shared with a share description, and logs are uploaded if the user is
        // logged in. When it is false, only the not-installed toast appears.
        if (loadingHelper.copySucceeded) {
            ToastUtils.showShortTextToast(getString(R.string.running_check_has_copy));
            loadingHelper.shareText(binding.checkResultText.getText().toString(),
                    getString(R.string.running_check_wx_share_des));
            if (MelbeRixAccountHelper.isLoggedIn()) {
                LogUploader.Companion.getInstance().uploadLogs();
            }
        } else {
            ToastUtils.showShortTextToast(getString(R.string.running_check_wx_not_intslled));
        }
        // The click is tracked in both branches, after the outcome toast.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected int getLayoutId() {
        // Returns -1; onCreate sets the content itself through DataBindingUtil.setContentView.
        return -1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RunningCheckBinding binding = DataBindingUtil.setContentView(this,
                R.layout.activity_runnning_check);

        RunningCheckBean runningCheckBean = new RunningCheckBean();
        LoadingHelper loadingHelper = new LoadingHelper(this);
        binding.shareToWeChatText.setOnClickListener(
                v -> onCopyClick(runningCheckBean, loadingHelper, binding, v)
        );
        binding.titleBar.setBackListener(this);
        binding.setUserInfo(ScreenUtils.getUserInfo(this));
    }
}
