/*
 * Screen that shows a delivery-tracking page in a web view. Callers use
 * startDeliveryDetailActivity, which stores the URL under the "delivery_info_url" extra. onCreate
 * reads that extra back and loads it, and the back view closes the screen.
 */
package cn.melberix.android.kids.lite.module.parentcenter.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;

import cn.melberix.android.kids.b2c.R;
import cn.melberix.android.kids.lite.common.ui.BaseActivity;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import wendu.dsbridge.X5DWebView;

public class DeliveryDetailActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.delivery_detail_webview)
    X5DWebView webView; // 快递详情页
    @BindView(R.id.title_back)
    View back;

    public static void startDeliveryDetailActivity(Context context, String deliveryInfoURL) {
        Intent intent = new Intent(context, DeliveryDetailActivity.class);
        // This key must match the one read in onCreate; otherwise getStringExtra returns null and
        // the page loads with a null URL.
        intent.putExtra("delivery_info_url", deliveryInfoURL);
        context.startActivity(intent);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Every click on this listener closes the screen, and only the back view is registered
        // with it.
        finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_delivery_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bound views are used right after super.onCreate, so the base class must have set the
        // layout from getLayoutId and bound these fields by then.
        back.setOnClickListener(this);
        webView.setHostActivity(this, false);
        Intent intent = getIntent();
        String deliveryInfoURL = intent.getStringExtra("delivery_info_url");
        webView.loadUrl(deliveryInfoURL);
        SensorsDataAutoTrackHelper.loadUrl2(webView,deliveryInfoURL);
    }
}
