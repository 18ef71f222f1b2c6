/*
 * Shows a web page much as CommonWebActivity does, but takes its web view from WebViewPool and
 * hands it back to the pool on destroy instead of destroying it. Besides the url, title and
 * title-visibility extras, it reads a title token, which goes to GeneralWebClient, and a user id,
 * which subclasses can read. init keeps the same order: build the view, attach the clients, wire
 * the toolbar, then load. No web settings are changed here, and the chrome client logs each
 * console message from the page.
 */
package cn.melberix.android.kids.lite.web

import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import cn.melberix.android.kids.b2c.R
import cn.melberix.android.kids.lite.base.activity.BaseActivity
import cn.melberix.android.kids.lite.base.viewmodel.BaseViewModel
import cn.melberix.android.kids.lite.componentbase.logging.Logger
import cn.melberix.android.kids.lite.databinding.ActivityCommonWebBinding
import cn.melberix.android.kids.lite.utils.NetworkUtils
import cn.melberix.android.kids.lite.utils.ToastUtils
import cn.melberix.android.kids.lite.views.SimpleToolbar
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.tencent.smtt.export.external.interfaces.ConsoleMessage
import com.tencent.smtt.sdk.WebView
import wendu.dsbridge.X5DWebView

open class CommonWebActivity2 : BaseActivity<ActivityCommonWebBinding, BaseViewModel>(),
    PageFinishedListener, View.OnClickListener {

    protected lateinit var dWebView: X5DWebView
    private var title: String? = null
    private var showTitle: Boolean = true
    /**
     * Passed unchanged to GeneralWebClient, and null when the extra is absent.
     */
    private var titleToken: String? = ""
    private val emptyValue = ""

    companion object {
        const val KEY_URL = "url"
        const val KEY_TITLE = "title"
        const val KEY_TITLE_IS_SHOW = "is_show_title"
        /**
         * Key names used by subclasses such as SpiritWebActivity when they build the intent.
         */
        const val KEY_TITLE_TOKEN = "key_title_token"
        const val KEY_USER_ID = "key_user_id"
    }

    override fun contentViewId(): Int = R.layout.activity_common_web

    override fun initData() {
        viewModel = BaseViewModel()
    }

    /**
     * Set only from the intent inside this class; subclasses can read it, for example for
     * reporting.
     */
    protected var userId: String? = ""
        private set
    override fun init() {
        try {
            val url: String? = intent.getStringExtra(KEY_URL)
            title = intent.getStringExtra(KEY_TITLE)
            showTitle = intent.getBooleanExtra(KEY_TITLE_IS_SHOW, true)
            titleToken = intent.getStringExtra(KEY_TITLE_TOKEN)
            userId = intent.getStringExtra(KEY_USER_ID)
            // A null or empty URL shows a toast and returns, so no web view is obtained from the
            // pool.
            if (TextUtils.isEmpty(url))
            ToastUtils.showShortTextToast(getString(R.string.params_error)).also { return }
            initView()
            configureWebView()
            setupToolbar()
            loadUrl(url ?: "")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun initView2() {}

    private fun configureWebView() {

        addJavascriptMapObject()

        // The client receives this activity and the title token together.
        dWebView.webViewClient = GeneralWebClient(this, titleToken)
        dWebView.webChromeClient = object : DsbridgeChromeClient() {
            override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
                // Logs the message, line number and source. A null message shows up as the text
                // "null" through string concatenation.
                Logger.debug("WEB",consoleMessage?.message() + " : " + consoleMessage?.lineNumber()
                    + " : " + consoleMessage?.sourceId())
                return super.onConsoleMessage(consoleMessage)
            }

            // Page titles appear only when the bar is visible and no title came from the intent.
            override fun onReceivedTitle(view: WebView?, titleMsg: String?) {
                if (showTitle && TextUtils.isEmpty(title)) {
                    dataBinding.titleBar.setText(titleMsg ?: "")
                }
            }
        }
    }

    open fun addJavascriptMapObject() {

    }

    private fun setupToolbar() {
        dataBinding.titleBar.setTitleBackListener(object : SimpleToolbar.BackListener {
            override fun onBack() {
                onBackPressed()
            }
        })
        // Retry clicks on the error view's button reach onClick.
        dataBinding.loadView.setRetryListener(this, R.id.btn_err)
    }

    private fun loadUrl(url: String) {
        dWebView.loadUrl(url)
        SensorsDataAutoTrackHelper.loadUrl2(dWebView,url)
        Logger.info("StudyReportActivity2","load URL = $url")
    }

    open fun initView() {
        dataBinding.run {
            loadView.showLoadingView()
            // The pool is given this activity as the context for the view.
            dWebView = WebViewPool.getInstance().obtainWebView(this@CommonWebActivity2)
            dWebView.layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
            )
            // Index 0 keeps the web view beneath any children already in the content layout.
            contentLayout.addView(dWebView, 0)

            titleBar.setTitleVisible(showTitle)
            if (showTitle && !TextUtils.isEmpty(title)) titleBar.setText(title ?: "")
        }
    }

    override fun onBackPressed() {
        finish()
    }

    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.btn_err -> {
                // Without a network, retry is ignored and the error view remains.
                if (NetworkUtils.isNetworkAvailable(this)) {
                    dataBinding.loadView.showLoadingView()
                    dWebView.reload()
                }
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    override fun onDestroy() {
        super.onDestroy()
        // The web view is not obtained when the activity was started without a URL
        if (::dWebView.isInitialized) {
            // Returning the view to the pool replaces detaching and destroying it, and the content
            // layout is cleared afterwards.
            WebViewPool.getInstance().recycleWebView(dWebView)
        }
        dataBinding.contentLayout.removeAllViews()
    }

    override fun onPageFinished(success: Boolean) {
        if (success)
            dataBinding.loadView.hide()
        else
            dataBinding.loadView.showError()
    }

    /**
     * Lets callers toggle the overlay directly, outside the page-finished callback.
     */
    fun setLoadViewState(isLoading: Boolean) {
        if (isLoading) {
            dataBinding.loadView.showLoading()
        } else {
            dataBinding.loadView.hide()
        }
    }
}
