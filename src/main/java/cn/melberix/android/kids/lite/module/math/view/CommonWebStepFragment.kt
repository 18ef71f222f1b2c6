/*
 * Base fragment that hosts an X5 DSBridge web view for a math step and loads a page URL supplied
 * by subclasses. initData sets things up in order: it reads the URL, builds the web view and adds
 * it to the content layout, applies settings and clients, wires up the toolbar, then loads the URL
 * if there is one. The page client reports back through onPageFinished, which hides the loading
 * view or shows its error state. The retry button reloads only when the network is available. Back
 * navigation steps through web history before popping the fragment, and onDestroy detaches and
 * destroys the web view.
 */
package cn.melberix.android.kids.lite.module.math.view

import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.widget.FrameLayout

import cn.melberix.android.kids.b2c.R
import cn.melberix.android.kids.lite.databinding.CommonFragmentBinding
import cn.melberix.android.kids.lite.http.net.BaseViewModel2
import cn.melberix.android.kids.lite.utils.NetworkUtils
import cn.melberix.android.kids.lite.views.SimpleToolbar
import cn.melberix.android.kids.lite.web.DsbridgeChromeClient
import cn.melberix.android.kids.lite.web.DsbridgeWebClient
import cn.melberix.android.kids.lite.web.PageFinishedListener

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView

import wendu.dsbridge.X5DWebView

abstract class CommonWebStepFragment : MathStepFragment<CommonFragmentBinding, BaseViewModel2>(),
    PageFinishedListener, View.OnClickListener {

    /**
     * Created in initWebView, so any use before initData has run throws because the property is
     * lateinit.
     */
    protected lateinit var dWebView: X5DWebView
    private val binding get() = dataBinding

    companion object

    /**
     * A non-empty title here takes precedence; when it is empty and showTitle is set, the page's
     * own title fills the toolbar instead.
     */
    private var title: String? = null
    private var showTitle = false

    /**
     * Returning null skips loading, but the web view is still created and configured.
     */
    protected abstract fun getUrl(): String?

    private fun loadUrl(url: String) {
        DsbridgeWebClient.log(url)
        dWebView.loadUrl(url)
        // Reports the load to the Sensors Data analytics helper after the real load call.
        SensorsDataAutoTrackHelper.loadUrl2(dWebView, url)
    }

    private fun initWebSettings() {
        val webSettings: WebSettings = dWebView.settings
        // Appends the app marker directly to the existing agent string, with no separator.
        webSettings.userAgentString = "${webSettings.userAgentString}app/melberix"
        webSettings.savePassword = false
        webSettings.domStorageEnabled = true
        webSettings.javaScriptEnabled = true
        webSettings.allowFileAccessFromFileURLs = false //是否允许通过file url加载的Javascript读取其他的本地文件
        webSettings.allowUniversalAccessFromFileURLs = false //是否允许通过file url加载的Javascript可以访问其他的源，包括其他的文件和http,https等其他的源
        webSettings.databaseEnabled = true
        // The database and app cache live in private app directories named database and cache,
        // opened with mode 0.
        webSettings.databasePath = dWebView.context.applicationContext.getDir("database", 0).path
        webSettings.setAppCacheEnabled(true)
        webSettings.setAppCachePath(dWebView.context.applicationContext.getDir("cache", 0).path)
        webSettings.builtInZoomControls = false
        webSettings.setSupportZoom(false)
        webSettings.loadWithOverviewMode = true
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        webSettings.allowFileAccess = true
        webSettings.useWideViewPort = true
        CookieManager.setAcceptFileSchemeCookies(true)
        // If activity is null, the metrics are never filled, so densityDpi matches no listed case
        // and takes the else branch.
        var displayMetrics = DisplayMetrics()
        (activity?.windowManager)?.defaultDisplay?.getMetrics(displayMetrics)
        // Example: an xhdpi screen at 320 dpi gets FAR, a 160 dpi screen gets MEDIUM, and a 480
        // dpi xxhdpi screen, which is not listed, falls through to MEDIUM.
        when (displayMetrics.densityDpi) {
            DisplayMetrics.DENSITY_XHIGH -> webSettings.defaultZoom = WebSettings.ZoomDensity.FAR
            DisplayMetrics.DENSITY_HIGH -> webSettings.defaultZoom = WebSettings.ZoomDensity.FAR
            DisplayMetrics.DENSITY_TV -> webSettings.defaultZoom = WebSettings.ZoomDensity.FAR
            DisplayMetrics.DENSITY_MEDIUM -> webSettings.defaultZoom = WebSettings.ZoomDensity.MEDIUM
            DisplayMetrics.DENSITY_LOW -> webSettings.defaultZoom = WebSettings.ZoomDensity.CLOSE
            else -> {
                //默认
                webSettings.defaultZoom = WebSettings.ZoomDensity.MEDIUM
            }
        }
        // This subclass hook runs after the base settings, so its changes win, but it runs before
        // the clients are attached.
        this.onSetupWebView()

        // Passing this lets the page client call back into onPageFinished.
        dWebView.webViewClient = DsbridgeWebClient(this)
        //设置WebChromeClient类
        dWebView.webChromeClient = object : DsbridgeChromeClient() {
            override fun onReceivedTitle(view: WebView?, title: String?) {
                // Page titles show only when the toolbar title is enabled and no fixed title was
                // set.
                if (showTitle && TextUtils.isEmpty(this@CommonWebStepFragment.title)) {
                    binding.toolbar.setText(title ?: "")
                }
            }
        }

    }

    open fun onSetupWebView() {

    }

    private fun initToolbar() {
        binding.toolbar.setTitleBackListener(object : SimpleToolbar.BackListener {
            override fun onBack() {
                goBack2()
            }
        })
        // Clicks on the error view's retry button are routed to onClick.
        binding.loadView.setRetryListener(this, R.id.btn_err)
    }

    open fun initWebView() {
        binding.loadView.showLoading()
        dWebView = X5DWebView(activity)
        dWebView.layoutParams =
            FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
        // Index 0 draws the web view beneath any other children of the content layout.
        binding.contentLayout.addView(dWebView, 0)
        binding.toolbar.setTitleVisible(showTitle)
        if (showTitle && !TextUtils.isEmpty(title)) {
            binding.toolbar.setText(title!!)
        }

    }

    fun goBack2() {
        // Web history is used up first; the fragment is popped only when the page cannot go back.
        when (dWebView.canGoBack()) {
            true -> dWebView.goBack()
            false -> fragmentManager?.popBackStack()
        }
    }

    @SensorsDataInstrumented
    override fun onClick(view: View?) {
        // While offline, retry does nothing and the error view stays; the click is still tracked.
        if (view!!.id == R.id.btn_err && NetworkUtils.isNetworkAvailable(activity)) {
            binding.loadView.showLoading()
            dWebView.reload()
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The view is detached from its parent, stopped and cleared before destroy, and the
        // content layout is emptied afterwards.
        dWebView.let {
            if (it != null) {
                (it.parent as ViewGroup).removeView(it)
                it.stopLoading()

                it.removeAllViews()
                it.destroy()
            }
        }

        binding.contentLayout?.removeAllViews()
    }

    /**
     * A false value means the load failed, so the error view with its retry button is shown.
     */
    override fun onPageFinished(isFinished: Boolean) {
        if (isFinished) {
            binding.loadView.hide()
        } else {
            binding.loadView.showError()
        }
    }

    override fun initData() {
        super.initData()

        // Order matters: settings and toolbar need dWebView from initWebView, and the load must
        // follow client setup. Any exception is only printed, which leaves the fragment partly set
        // up.
        try {
            val url = getUrl()
            initWebView()
            initWebSettings()
            initToolbar()
            if (url != null) loadUrl(url)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
