/*
 * Web activity that opens the shop purchase page and gives that page a JavaScript bridge object.
 * goBuyCourse packs the page URL, a title token and the user id into the Intent.
 * addJavascriptMapObject registers a BuyCourseCall on the inherited dWebView. The bridge methods
 * are called from the page, not on the UI thread, so any view or toast work is posted through
 * runUI to runOnUiThread. Results go back to the page as plain strings or numbers.
 */
package cn.melberix.android.kids.lite.module.course.view;

import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import cn.melberix.android.kids.b2c.R;
import cn.melberix.android.kids.lite.databinding.ActivityCommonWebBinding;
import cn.melberix.android.kids.lite.module.login.view.LoginMainActivity;
import cn.melberix.android.kids.lite.utils.ClipboardUtils;
import cn.melberix.android.kids.lite.utils.LoadingHelper;
import cn.melberix.android.kids.lite.utils.ToastUtils;
import cn.melberix.android.kids.lite.web.CommonWebActivity2;

public class BuyCourseActivity extends CommonWebActivity2 {
    public static void goBuyCourse(Context context, String titleToken,Long userId) {
        Intent intent = new Intent(context, BuyCourseActivity.class);
        intent.putExtra("url", "https://shop.example/kids-buy/fork-plarform");
        intent.putExtra("key_title_token", titleToken);
        // The id is sent as a string. A null userId becomes "null", which get_user_id later fails
        // to parse, so the page receives 0.
        intent.putExtra("key_user_id", userId+"");
        context.startActivity(intent);
    }

    @Override
    public void addJavascriptMapObject() {
        dWebView.addJavascriptObject(new BuyCourseCall(),null);
    }

    class BuyCourseCall {

        /**
         * A null runnable is ignored rather than posted.
         */
        private void runUI(Runnable runnable) {
            if (runnable != null) {
                runOnUiThread(runnable);
            }
        }

        @JavascriptInterface
        public Long get_user_id(Object args) {
            // Any parse failure, from a missing or non-numeric id, is swallowed, and 0 is returned
            // instead.
            try {
                return Long.parseLong(getUserId());
            } catch (Exception e) {
            }
            return 0L;
        }

        @JavascriptInterface
        public void native_login(Object args) {
            runUI(() -> LoginMainActivity.Companion.start(BuyCourseActivity.this));
        }

        @JavascriptInterface
        public String open_wechat_official_account(Object args) {
            // The argument's string form is copied to the clipboard and a toast is queued before
            // WeChat is opened, so the text is there to paste whether or not the app opens.
            String id = args.toString();
            ClipboardUtils.copyText(BuyCourseActivity.this, id, false);
            runUI(() -> ToastUtils.showResToast(R.string.buy_course_has_cpoy_opening_text, true));
            LoadingHelper loadingHelper = new LoadingHelper(BuyCourseActivity.this);
            // The returned "success" or "fail" tells the page whether WeChat could be launched. On
            // failure, a second toast is also shown.
            if (loadingHelper.openWechat()) {
                return "success";
            } else {
                runUI(() -> ToastUtils.showShortResToast(R.string.buy_course_cannot_open_wx_text));
                return "fail";
            }
        }

        @JavascriptInterface
        public String is_wechat_installed(Object args) {
            LoadingHelper loadingHelper = new LoadingHelper(BuyCourseActivity.this);
            // Returns the strings "true" or "false" rather than a boolean, for the page to compare
            // as text.
            return loadingHelper.isWechatInstalled() ? "true" : "false";
        }

        @JavascriptInterface
        public String get_app_version(Object args) {
           // The version is a fixed literal here, not read from the installed package.
           return "1.2.5";
        }

        @JavascriptInterface
        public void show_failure_view(Object args) {
            // Casts the inherited data binding to the common web layout's binding and switches its
            // load view to the error state on the UI thread.
            runUI(() -> ((ActivityCommonWebBinding) getDataBinding()).loadView.showErrorView());


        }


    }
}
