/*
 * Hosts a full-screen web page under a title bar and a loading overlay, driven by the url, title
 * and title-visibility extras that launch puts in the intent. init reads the extras, builds and
 * inserts the web view, applies settings and clients, wires the toolbar, and only then loads the
 * URL. That order matters because configureWebView and loadUrl both use the view that initView
 * creates. The web client reports page completion to onPageFinished, which either reveals the page
 * or shows an error view whose retry button reloads it. Subclasses can register bridge objects by
 * overriding addJavascriptMapObject.
 */
package cn.melberix.android.kids.lite.web

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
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
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import wendu.dsbridge.X5DWebView

open class CommonWebActivity : BaseActivity<ActivityCommonWebBinding, BaseViewModel>(),
        PageFinishedListener, View.OnClickListener {

    /**
     * Assigned in initView, so it stays uninitialized when init returns early on an empty URL.
     */
    protected lateinit var dWebView: X5DWebView
    /**
     * A non-empty title from the intent takes priority over the page's own document title.
     */
    private var title: String? = null
    private var showTitle: Boolean = true

    companion object {
        const val KEY_URL = "url"
        const val KEY_TITLE = "title"
        const val KEY_TITLE_IS_SHOW = "is_show_title"
        /**
         * Leaving the title empty by default lets each loaded page's document title fill the bar.
         */
        fun launch(context: Context, url: String, title: String = "", showTitle: Boolean = true) {
            val intent = Intent(context, CommonWebActivity::class.java)
            intent.putExtra(KEY_URL, url)
            intent.putExtra(KEY_TITLE, title)
            intent.putExtra(KEY_TITLE_IS_SHOW, showTitle)
            context.startActivity(intent)
        }
    }

    override fun contentViewId(): Int = R.layout.activity_common_web

    override fun initData() {
        viewModel = BaseViewModel()
    }

    override fun init() {
        try {
            val url: String? = intent.getStringExtra(KEY_URL)
            title = intent.getStringExtra(KEY_TITLE)
            showTitle = intent.getBooleanExtra(KEY_TITLE_IS_SHOW, true)
            // A null or empty URL shows an error toast and returns from init, so no web view is
            // created and nothing loads.
            if (TextUtils.isEmpty(url)) ToastUtils.showShortTextToast(getString(R.string.params_error)).also { return }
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
        val settings = dWebView.settings
        settings.run {
            // Appends a fixed suffix to the default user agent string.
            userAgentString = userAgentString + "app/acme"
            savePassword = false
            domStorageEnabled = true
            javaScriptEnabled = true
            allowFileAccessFromFileURLs = false
            allowUniversalAccessFromFileURLs = false
            databaseEnabled = true
            // The database and app cache live in private app directories, which getDir creates if
            // they are absent.
            databasePath = dWebView.context.applicationContext.getDir("database", Context.MODE_PRIVATE).path
            setAppCacheEnabled(true)
            setAppCachePath(dWebView.context.applicationContext.getDir("cache", Context.MODE_PRIVATE).path)
            builtInZoomControls = false
            setSupportZoom(true)
            loadWithOverviewMode = true
            javaScriptCanOpenWindowsAutomatically = true
            allowFileAccess = true
            useWideViewPort = true
            layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
            textZoom = 100

            CookieManager.setAcceptFileSchemeCookies(true)
        }

        addJavascriptMapObject()

        // Passes this activity, which implements PageFinishedListener, to the web client.
        dWebView.webViewClient = DsbridgeWebClient(this)
        dWebView.webChromeClient = object : DsbridgeChromeClient() {
            override fun onReceivedTitle(view: WebView?, titleMsg: String?) {
                // Page titles fill the bar only when the bar is shown and no intent title was
                // given. For example, title "" with showTitle true shows each page's title as it
                // arrives.
                if (showTitle && TextUtils.isEmpty(title)) {
                    dataBinding.titleBar.setText(titleMsg ?: "")
                }
            }
        }
    }

    /**
     * Empty hook, called before the clients are attached, where subclasses can add JavaScript
     * objects.
     */
    open fun addJavascriptMapObject() {

    }

    private fun setupToolbar() {
        dataBinding.titleBar.setTitleBackListener(object : SimpleToolbar.BackListener {
            override fun onBack() {
                onBackPressed()
            }
        })
        // Clicks on the error view's retry button are handled in onClick below.
        dataBinding.loadView.setRetryListener(this, R.id.btn_err)
    }

    private fun loadUrl(url: String) {
        DsbridgeWebClient.log(url)
        dWebView.loadUrl(url)
        SensorsDataAutoTrackHelper.loadUrl2(dWebView,url)
    }

    open fun initView() {
        dataBinding.run {
            loadView.showLoadingView()
            // Built on the application context rather than on the activity.
            dWebView = X5DWebView(applicationContext)
            dWebView.layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
            )
            // Index 0 places the web view beneath any children already in the content layout, so
            // they draw over it.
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
                // With no network available, retry does nothing and the error view stays up.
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
        // The web view is not created when the activity was started without a URL
        if (::dWebView.isInitialized) {
            // The view is detached from its parent before loading stops and it is destroyed.
            val parent = dWebView.parent
            (parent as ViewGroup).removeView(dWebView)
            dWebView.stopLoading()
            dWebView.removeAllViews()
            dWebView.setJavascriptCloseWindowListener(null)
            dWebView.destroy()
        }
        // Runs even when no web view was created.
        dataBinding.contentLayout.removeAllViews()
    }

    override fun onPageFinished(success: Boolean) {
        if (success)
            dataBinding.loadView.hide()
        else
            dataBinding.loadView.showError()
    }

    /**
     * Uses showLoading, unlike the showLoadingView call made at start and on retry.
     */
    fun setLoadViewState(isLoading: Boolean) {
        if (isLoading) {
            dataBinding.loadView.showLoading()
        } else {
            dataBinding.loadView.hide()
        }
    }
}
