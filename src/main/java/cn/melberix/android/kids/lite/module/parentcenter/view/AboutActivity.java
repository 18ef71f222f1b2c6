/*
 * Shows the app's about screen: a description with coloured phrases, a version line, and three
 * links that open fixed agreement and privacy pages in CommonWebActivity. Taps on the links and
 * the title bar's back control arrive through the click listener or the toolbar's back callback,
 * and every click is reported to the Sensors analytics helper after it is handled.
 */
package cn.melberix.android.kids.lite.module.parentcenter.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import cn.melberix.android.kids.b2c.R;
import cn.melberix.android.kids.lite.common.ui.BaseActivity;
import cn.melberix.android.kids.lite.databinding.ActivityAboutBinding;
import cn.melberix.android.kids.lite.views.SimpleToolbar;
import cn.melberix.android.kids.lite.web.CommonWebActivity;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 关于应用页面
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener, SimpleToolbar.BackListener {
    //用户协议地址
    public static final String agreementUrl = "https://static-platform.example/926/protocols/crZWoZ3H_userserviceProtocol.html";
    //隐私保护政策地址
    public static final String privacyUrl = "https://static-platform.example/926/protocols/crZWoZ3H_privacyProtocol.html";
    //儿童个人信息保护政策说明地址
    public static final String childAgreementUrl = "https://static-platform.example/926/protocols/_childrenPrivacyProtectProtocol.html";
    //data binding对象
    private ActivityAboutBinding binding;

    /**
     * Names the same layout that onCreate inflates through data binding.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    /**
     * Launches this screen with an explicit intent; the context passed in performs the start.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, AboutActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflating through DataBindingUtil gives the typed binding that every later view lookup
        // uses.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_about);
        binding.titleBar.setTitleBackListener(this);
        binding.userAgreement.setOnClickListener(this);
        binding.userPrivacy.setOnClickListener(this);
        binding.childAgreement.setOnClickListener(this);
        // The span offsets below are fixed character indices into this string resource. If the
        // text or its translation changes, the offsets must be changed with it, because setSpan
        // throws IndexOutOfBoundsException when an end index passes the text length.
        SpannableStringBuilder spannable = new SpannableStringBuilder(getString(R.string.about_main_des2));
        int color = getResources().getColor(R.color._EE7B38);
        //设置部分文字颜色
        spannable.setSpan(new ForegroundColorSpan(color), 3, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(color), 13, 19, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(color), 24, 29, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(color), 50, 54, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(color), 55, 59, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(color), 64, 70, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(color), 80, 95, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(color), 101, 115, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Setting the builder keeps the coloured spans, since the TextView receives spannable text
        // rather than a plain string.
        binding.descriptionView.setText(spannable);
        //设置版本号
        binding.appVersion.setText(String.format(getString(R.string.about_app_version_prompt), "1.2.5"));
    }

    @Override
    public void onBack() {
        finish();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Each policy link opens the web page with an empty title; the title-bar back id is also
        // handled here, next to the toolbar's onBack.
        switch (v.getId()) {
            case R.id.user_agreement:
                CommonWebActivity.Companion.launch(this, agreementUrl, "", false);
                break;
            case R.id.user_privacy:
                CommonWebActivity.Companion.launch(this, privacyUrl, "", false);
                break;
            case R.id.title_back:
                finish();
                break;
            case R.id.child_agreement:
                CommonWebActivity.Companion.launch(this, childAgreementUrl, "", false);
                break;
            default: break;
        }
        // Runs after the switch, so every click is reported, including ids that match no case.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
