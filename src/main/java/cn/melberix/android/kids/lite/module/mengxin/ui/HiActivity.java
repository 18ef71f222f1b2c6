/*
 * Full-screen activity that shows one web page in a bridge-enabled web view and closes when the
 * back view is tapped. onCreate loads the start address held in url. Later, onNewIntent loads an
 * incoming intent's data URI, but only when its scheme and host match that address. The web view's
 * timers and state follow the activity's pause, resume and destroy callbacks, and each page load
 * is also reported to the analytics auto-track helper.
 */
package cn.melberix.android.kids.lite.module.mengxin.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import cn.melberix.android.kids.b2c.R;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.smtt.sdk.WebView;

import wendu.dsbridge.X5DWebView;

public class HiActivity extends AppCompatActivity implements View.OnClickListener {
   private X5DWebView webView;
   private String url = "https://hi.learning.example/";

   /**
    * Compares only scheme and host, case-insensitively, so a URI on the same host with another
    * path or query matches, while http against an https start address does not.
    */
   private boolean isStartSite(Uri uri) {
      Uri start = Uri.parse(this.url);
      return start.getScheme() != null && start.getScheme().equalsIgnoreCase(uri.getScheme())
            && start.getHost() != null && start.getHost().equalsIgnoreCase(uri.getHost());
   }

   @Override
   @SensorsDataInstrumented
   public void onClick(View view) {
      this.finish();
      SensorsDataAutoTrackHelper.trackViewOnClick(view);
   }

   @Override
   protected void onCreate(@Nullable Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // No title bar, fullscreen window
      this.requestWindowFeature(Window.FEATURE_NO_TITLE);
      this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
      // setContentView comes after requestWindowFeature because the framework rejects window
      // feature requests once content has been set.
      this.setContentView(R.layout.mengxin_activity_hi);
      this.webView = this.findViewById(R.id.webView);
      String startUrl = this.url;
      this.webView.loadUrl(startUrl);
      SensorsDataAutoTrackHelper.loadUrl2(this.webView, startUrl);
      this.findViewById(R.id.tv_back).setOnClickListener(this);
   }

   @Override
   protected void onDestroy() {
      super.onDestroy();
      WebView view = this.webView;
      if (view != null) {
         view.destroy();
      }

   }

   @Override
   protected void onNewIntent(Intent intent) {
      if (intent != null) {
         X5DWebView currentView = this.webView;
         if (currentView != null) {
            // An intent with no data, or with data from another site, is ignored and the current
            // page stays loaded.
            if (intent.getData() == null || !this.isStartSite(intent.getData())) {
               return;
            }

            X5DWebView targetView = this.webView;
            String dataUrl = intent.getData().toString();
            targetView.loadUrl(dataUrl);
            SensorsDataAutoTrackHelper.loadUrl2(currentView, dataUrl);
         }
      }

   }

   @Override
   protected void onPause() {
      super.onPause();
      WebView view = this.webView;
      if (view != null) {
         // Timers are paused together with the view while the activity is in the background, and
         // onResume restarts both in the same order.
         view.pauseTimers();
         this.webView.onPause();
      }

   }

   @Override
   protected void onResume() {
      super.onResume();
      WebView view = this.webView;
      if (view != null) {
         view.resumeTimers();
         this.webView.onResume();
      }

   }
}
