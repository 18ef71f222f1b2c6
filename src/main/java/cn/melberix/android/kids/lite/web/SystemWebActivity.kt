/*
 * Shows a web page in a plain Android WebView, taking the URL, title and title visibility from the
 * launching Intent built by start. init reads these extras, then creates and attaches the view,
 * applies settings, wires the back and retry listeners and loads the URL; settings and listeners
 * depend on dWebView, so initView must run first. The WebViewClient reports finished pages to
 * onPageFinished, which drives the loading overlay. onDestroy tears the WebView down only if it
 * was created.
 */
package cn.melberix.android.kids.lite.web

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import cn.melberix.android.kids.b2c.R
import cn.melberix.android.kids.lite.base.activity.BaseActivity
import cn.melberix.android.kids.lite.base.viewmodel.BaseViewModel
import cn.melberix.android.kids.lite.databinding.ActivityCommonWebBinding
import cn.melberix.android.kids.lite.utils.NetworkUtils
import cn.melberix.android.kids.lite.utils.ToastUtils
import cn.melberix.android.kids.lite.views.SimpleToolbar
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

/**
 * @Description: 基于原生Webview的网页载体
 */
open class SystemWebActivity :
    BaseActivity<ActivityCommonWebBinding, BaseViewModel>(),
    PageFinishedListener,
    View.OnClickListener {
    private var title: String? = null
    private var showTitle = true
    /**
     * Assigned only in initView, so it stays uninitialized when init returns early on a missing
     * URL.
     */
    protected lateinit var dWebView: WebView

    override fun contentViewId(): Int = R.layout.activity_common_web

    override fun initData() {
        viewModel = BaseViewModel()
    }

    override fun initView2() {}

    override fun init() {
        try {
            val url = intent.getStringExtra(KEY_URL)
            title = intent.getStringExtra(KEY_TITLE)
            showTitle = intent.getBooleanExtra(KEY_TITLE_IS_SHOW, true)
            // TextUtils.isEmpty treats a null extra like an empty one, so either shows the toast
            // and builds no WebView.
            if (TextUtils.isEmpty(url)) {
                ToastUtils.showShortTextToast(getString(R.string.params_error))
                return
            }
            initView()
            initWebSettings()
            bindListeners()
            // url is non-empty after the check above, so the elvis only satisfies the nullable
            // type.
            loadUrl(url ?: "")
        } catch (e: Exception) {
            // Any exception in setup is printed and init returns without further handling.
            e.printStackTrace()
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebSettings() {
        val settings = dWebView.settings
        // User-Agent 增加客户端特有标识
        settings.userAgentString = settings.userAgentString + "app/melberix"
        settings.savePassword = false
        // 开启 DOM storage API
        settings.domStorageEnabled = true
        // JavaScript 可用
        settings.javaScriptEnabled = true
        settings.allowFileAccessFromFileURLs = false
        // 设置是否允许通过 file url 加载的 Javascript 访问来自其他的源，包括其他源和http*源**
        settings.allowUniversalAccessFromFileURLs = false
        // 开启数据库存储
        settings.databaseEnabled = true
        // Database and app cache are kept in the app's private directories named database and
        // cache, both resolved from the application context.
        val dbPath =
            dWebView.context.applicationContext.getDir("database", Context.MODE_PRIVATE).path
        settings.databasePath = dbPath
        // 开启应用缓存
        settings.setAppCacheEnabled(true)
        val appCachePath =
            dWebView.context.applicationContext.getDir("cache", Context.MODE_PRIVATE).path
        settings.setAppCachePath(appCachePath)
        // 关闭放大缩小
        settings.builtInZoomControls = false
        settings.setSupportZoom(true)
        // With a wide viewport and overview mode, the page keeps its own viewport width and starts
        // zoomed out to fit the screen width.
        settings.loadWithOverviewMode = true
        settings.javaScriptCanOpenWindowsAutomatically = true
        // 允许读取文件
        settings.allowFileAccess = true
        settings.useWideViewPort = true
        settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
        // Fixes text scaling at 100 percent of the page's own sizes.
        settings.textZoom = 100
        CookieManager.setAcceptFileSchemeCookies(true)
        // Runs before the client is set and before the first load, so any objects a subclass
        // registers exist when the page starts.
        addJavascriptMapObject()
        dWebView.webViewClient =
            object : WebViewClient() {
                override fun onPageFinished(
                    webView: WebView?,
                    url: String?
                ) {
                    super.onPageFinished(webView, url)
                    // This client always passes true, so a finished load here only hides the
                    // loading view.
                    this@SystemWebActivity.onPageFinished(true)
                }
            }
    }

    /**
     * Does nothing by default; subclasses override it to register JavaScript objects.
     */
    open fun addJavascriptMapObject() {}

    private fun bindListeners() {
        dataBinding.titleBar.setTitleBackListener(object : SimpleToolbar.BackListener {
            override fun onBack() {
                onBackPressed()
            }
        })
        // Clicks on the button with id btn_err in the load view go to onClick below.
        dataBinding.loadView.setRetryListener(this, R.id.btn_err)
    }

    private fun loadUrl(url: String) {
        // Called before loadUrl, so anything it sets is in place before the first request.
        DsbridgeWebClient.syncAuthCookie(url)
        val webView: WebView = dWebView
        webView.loadUrl(url)
        SensorsDataAutoTrackHelper.loadUrl2(webView, url)
    }

    open fun initView() {
        dataBinding.loadView.startLoading()
        // Built with the application context rather than this activity.
        dWebView = WebView(applicationContext)
        val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        dWebView.layoutParams = params
        // Index 0 puts the WebView beneath any views already in contentLayout, so those draw on
        // top of it.
        dataBinding.contentLayout.addView(dWebView, 0)
        dataBinding.titleBar.setTitleVisible(showTitle)
        // isEmpty also rejects null, so title!! cannot throw here.
        if (showTitle && !TextUtils.isEmpty(title)) {
            dataBinding.titleBar.setText(title!!)
        }
    }

    override fun onBackPressed() {
        // Back always closes the screen instead of stepping back through the WebView's history.
        finish()
    }

    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        if (v!!.id == R.id.btn_err) {
            // Without a connection the retry does nothing beyond the click tracking below.
            if (NetworkUtils.isConnected(this)) {
                dataBinding.loadView.startLoading()
                dWebView.reload()
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    override fun onDestroy() {
        super.onDestroy()
        // 参数错误时 WebView 未被创建
        if (::dWebView.isInitialized) {
            dWebView.apply {
                (parent as ViewGroup).removeView(this)
                stopLoading()
                removeAllViews()
                destroy()
            }
        }
        // Runs even when no WebView was created, clearing whatever else remains in the container.
        dataBinding.contentLayout.removeAllViews()
    }

    override fun onPageFinished(loadComplete: Boolean) {
        if (loadComplete) {
            dataBinding.loadView.hideLoading()
        } else {
            dataBinding.loadView.showError()
        }
    }

    fun setLoadViewState(isShow: Boolean) {
        if (isShow) {
            dataBinding.loadView.showLoading()
        } else {
            dataBinding.loadView.hideLoading()
        }
    }

    companion object {
        /**
         * These keys are shared by start, which writes the extras, and init, which reads them.
         */
        const val KEY_URL = "url"
        const val KEY_TITLE = "title"
        const val KEY_TITLE_IS_SHOW = "is_show_title"
        fun start(
            context: Context,
            url: String,
            title: String,
            isShowTitle: Boolean
        ) {
            // Always targets SystemWebActivity itself, never a subclass.
            val intent = Intent(context, SystemWebActivity::class.java)
            intent.putExtra(KEY_URL, url)
            intent.putExtra(KEY_TITLE, title)
            intent.putExtra(KEY_TITLE_IS_SHOW, isShowTitle)
            context.startActivity(intent)
        }
    }
}
