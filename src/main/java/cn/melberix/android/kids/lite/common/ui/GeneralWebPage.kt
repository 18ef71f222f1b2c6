/*
 * Hosts a pooled web view that loads an http(s) address taken from the "url" query parameter of a
 * Uri extra, and shows a title bar, a share button and a loading or error view around it. The
 * "fullscreen" and "share" query parameters decide what chrome is visible, and the "title"
 * parameter fixes the title. The token and user id live in companion statics: the launching intent
 * sets them, and a local broadcast replaces them and reloads the page. onCreate runs in a fixed
 * order: bind views, set up the system bars, obtain the web view, attach its clients, register the
 * receiver, add the JS objects, then load. onDestroy unregisters the receiver and hands the web
 * view back to the pool.
 */
package cn.melberix.android.kids.lite.common.ui

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.Group
import androidx.constraintlayout.widget.Guideline
import androidx.core.content.ContextCompat

import butterknife.BindView
import butterknife.ButterKnife

import cn.melberix.android.kids.b2c.R
import cn.melberix.android.kids.lite.Router
import cn.melberix.android.kids.lite.common.display.DialogUtils
import cn.melberix.android.kids.lite.componentbase.logging.Logger
import cn.melberix.android.kids.lite.utils.NetworkUtils
import cn.melberix.android.kids.lite.views.LoadView
import cn.melberix.android.kids.lite.web.DsbridgeChromeClient
import cn.melberix.android.kids.lite.web.GeneralWebClient
import cn.melberix.android.kids.lite.web.JsBridge
import cn.melberix.android.kids.lite.web.PageFinishedListener
import cn.melberix.android.kids.lite.web.WebActivityView
import cn.melberix.android.kids.lite.web.WebFileChooser
import cn.melberix.android.kids.lite.web.WebViewPool
import cn.melberix.android.sketch.utils.DisplayUtils

import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.gyf.immersionbar.ktx.hasNavigationBar
import com.gyf.immersionbar.ktx.showStatusBar
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper
import com.tencent.smtt.export.external.interfaces.ConsoleMessage
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView

import org.json.JSONObject

import wendu.dsbridge.X5DWebView

class GeneralWebPage : AppCompatActivity(), PageFinishedListener, View.OnClickListener, WebActivityView {
    @BindView(R.id.iv_share)
    lateinit var iv_share: ImageView

    @BindView(R.id.iv_close)
    lateinit var close: ImageView

    @BindView(R.id.tv_title)
    lateinit var tv_title: TextView

    @BindView(R.id.group_title)
    lateinit var title_group: Group

    @BindView(R.id.loading)
    lateinit var loadView: LoadView

    @BindView(R.id.fl_content)
    lateinit var fl_content: FrameLayout

    @BindView(R.id.line_web)
    lateinit var line: Guideline

    /**
     * Comes from WebViewPool in initView and goes back to the pool in onDestroy, so every use of
     * it is null-safe.
     */
    private var webView: X5DWebView? = null
    /**
     * Non-null only while the page shows a full-screen view in fl_content, such as video.
     * onShowCustomView uses it to refuse a second request.
     */
    private var customView: View? = null
    private var customViewCallback: IX5WebChromeClient.CustomViewCallback? = null
    private var url: String? = null
    private var title: String? = null
    /**
     * Set from the "fullscreen" parameter and cleared by fullScreen(). onHideCustomView reads it
     * to decide whether the title group comes back.
     */
    private var showTitle = true
    private var shareEnabled = true

    private var fileChooserHelper: WebFileChooser? = null

    /**
     * Expects a "json" extra holding a "token" string and a "userid" long. A missing key throws,
     * and the catch below skips the reload. Any field assigned before the failing key keeps its
     * new value.
     */
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent)
            intent?.run {
                try {
                    val json = getStringExtra("json")
                    json?.let {
                        val jsObj = JSONObject(it)
                        // These are companion statics, so the new values also reach getToken() and
                        // every other instance.
                        currentToken = jsObj.getString("token")
                        baseUserId = jsObj.getLong("userid")
                        Logger.info(TOKEN_ACTION, getToken())
                        // reload web to let it contains new token.
                        showLoading()
                        webView?.reload()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    private fun setupWebView() {
        webView?.webViewClient = GeneralWebClient(this, null)
        webView?.webChromeClient = object : DsbridgeChromeClient() {
            override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
                Logger.debug("WEB", "${consoleMessage?.message()} : ${consoleMessage?.lineNumber()} : ${consoleMessage?.sourceId()}")
                return super.onConsoleMessage(consoleMessage)
            }

            // Undoes onShowCustomView in reverse order. It restores the chrome from showTitle and
            // shareEnabled, removes the full-screen view and goes back to portrait, and only then
            // tells the saved callback.
            override fun onHideCustomView() {
                webView?.visibility = View.VISIBLE
                title_group.visibility = if (showTitle) View.VISIBLE else View.GONE
                close.visibility = View.VISIBLE
                iv_share.visibility = if (!shareEnabled) View.GONE else View.VISIBLE
                if (customView != null) {
                    (customView)?.apply {
                        visibility = View.GONE
                        fl_content.removeView(this)
                    }
                }
                customView = null
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                customViewCallback?.onCustomViewHidden()
                super.onHideCustomView()
            }

            override fun onShowCustomView(view: View?, callback: IX5WebChromeClient.CustomViewCallback?) {
                super.onShowCustomView(view, callback)
                // While a full-screen view is already shown, a second request is declined at once
                // by reporting it hidden. Otherwise the new view is stacked over the web view,
                // which sits at index 0, and the screen turns landscape.
                if (customView != null && callback != null) {
                    callback.onCustomViewHidden()
                } else {
                    customView = view
                    customView?.apply {
                        fl_content.addView(this)
                        customViewCallback = callback
                        title_group.visibility = View.GONE
                        webView?.visibility = View.GONE
                        iv_share.visibility = View.GONE
                        close.visibility = View.GONE
                        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    }
                }
            }

            override fun onReceivedTitle(webView: WebView?, title: String?) {
                // The page's own title fills the bar only when the launching Uri gave no title,
                // that is, when the stored title is null or empty.
                if (TextUtils.isEmpty(this@GeneralWebPage.title)) {
                    tv_title.text = title ?: ""
                }
            }

            override fun onShowFileChooser(
                webView: WebView?,
                filePathCallback: ValueCallback<Array<Uri>>?,
                fileChooserParams: WebChromeClient.FileChooserParams?
            ): Boolean {
                // Created lazily on the first request and then reused, so onActivityResult can
                // route the chosen files back. Returning false tells the web view the request was
                // not handled.
                if (fileChooserHelper == null && webView != null) {
                    fileChooserHelper = WebFileChooser(webView.context as Activity)
                }
                return fileChooserHelper?.onShowFileChooser(webView, filePathCallback, fileChooserParams) ?: false
            }
        }
        // Sends the retry button of the error view to onClick.
        loadView.setClickListeners(this, R.id.ftv_action)
    }

    private fun setupImmersionBar() {
        // Shows the status bar with dark icons, and hides the navigation bar only on devices that
        // have one.
        ImmersionBar.with(this).apply {
            this@GeneralWebPage.showStatusBar()
            statusBarDarkFont(true)
            if (this@GeneralWebPage.hasNavigationBar())
                hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR)
        }.init()
    }

    private fun initView() {
        val uri: Uri? = intent.getParcelableExtra("uri")
        url = Router.decodeUrl(uri?.getQueryParameter("url"))
        title = Router.decodeUrl(uri?.getQueryParameter("title"))
        // The title is hidden only when fullscreen=true. A missing parameter or a missing Uri
        // keeps it visible.
        showTitle = !(uri?.getBooleanQueryParameter("fullscreen", false) ?: false)
        currentToken = intent.getStringExtra("token")
        // Falls back to 0 when the extra is absent.
        baseUserId = intent.getLongExtra("userid", 0)
        Logger.info(TOKEN_ACTION, currentToken)
        title_group.visibility = if (showTitle) View.VISIBLE else View.GONE
        // Share is shown only when share=true is present.
        shareEnabled = uri?.getBooleanQueryParameter("share", false) ?: false
        iv_share.visibility = if (shareEnabled) View.VISIBLE else View.GONE
        showLoading()
        webView = WebViewPool.getInstance().obtainWebView(this)
        val lp = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        webView?.layoutParams = lp
        // Index 0 keeps the web view beneath any full-screen view added later.
        fl_content.addView(webView, 0)
        tv_title.text = title
        close.setOnClickListener(this)
        iv_share.setOnClickListener(this)
    }

    override fun forceLandscapeScreen() {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
    }

    override fun forcePortraitScreen() {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    /**
     * Hides only the title. Orientation and the other buttons stay as they are.
     */
    override fun fullScreen() {
        showTitle = false
        title_group.visibility = View.GONE
    }

    override val act get() = this

    override val userID: Long get() {
        // The companion value, with null read as 0.
        return baseUserId ?: 0
    }

    override fun hideLoading() {
        // Reverses showError, which makes the content transparent.
        fl_content.alpha = 1.0f
        loadView.hide()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Hands the picker result to the helper so the pending file callback gets the selected
        // files.
        fileChooserHelper?.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Closes the page directly; web history is not walked back.
     */
    override fun onBackPressed() {
        finish()
    }

    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_close -> onBackPressed()
            R.id.iv_share -> {
                // A second tap within 800 ms is still tracked but opens no popup. The early return
                // skips the tracking call at the end.
                if (DisplayUtils.isFastClick(800L)) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    return
                }
                url?.apply {
                    // Shares the current page address and the title from the launching Uri.
                    // Nothing happens if no url was parsed.
                    Router.createWxSharePopup(this@GeneralWebPage, this, "", this, title, "", 1, null)
                }
            }
            R.id.ftv_action -> {
                // click to reload
                if (NetworkUtils.isNetworkConnected(this@GeneralWebPage)) {
                    loadView.showLoadingView()
                    webView?.reload()
                }
            }
            else -> {
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_general_web)
        ButterKnife.bind(this)
        setupImmersionBar()
        initView()
        // Must run after initView: before that the web view is null, and the clients would not be
        // set.
        setupWebView()
        // Registered as not exported, so only broadcasts from inside the app with TOKEN_ACTION
        // arrive.
        registerReceiver(
            receiver,
            IntentFilter(TOKEN_ACTION),
            Context.RECEIVER_NOT_EXPORTED
        )
        // JsBridge goes under the default namespace and GeneralJS under "app". Both are added
        // before loadUrl, so the first page load can already call them.
        webView?.addJavascriptObject(JsBridge(this), null)
        webView?.addJavascriptObject(GeneralJS(this, url), "app")
        webView?.let {
            it.loadUrl(url)
            SensorsDataAutoTrackHelper.loadUrl2(it, url)
        }
        // Runs whenever the system UI visibility changes and the full-screen flag is clear.
        window?.decorView?.setOnSystemUiVisibilityChangeListener { visibility ->
            if (visibility and View.SYSTEM_UI_FLAG_FULLSCREEN == 0) {
                // 状态栏显示了
                // 设置本页面为沉浸式状态
                setupImmersionBar()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The web view goes back to the pool but the field is not cleared.
        unregisterReceiver(receiver)
        WebViewPool.getInstance().recycleWebView(webView)
    }

    override fun onPageFinished(success: Boolean) {
        // A failed load shows the error view; a successful one reveals the content.
        if (success) hideLoading() else showError()
    }

    override fun showError() {
        // Hides the content while the error view is shown; hideLoading restores the alpha.
        fl_content.alpha = 0f
        loadView.showErrorView()
        val error = loadView.errorView?.findViewById<TextView>(R.id.ftv_hint)
        // When connected, the hint reads load_web_error; without a network it reads
        // check_wifi_setting.
        error?.text = getString(
            if (NetworkUtils.isNetworkConnected(this@GeneralWebPage))
                R.string.load_web_error else R.string.check_wifi_setting
        )
    }

    override fun showLoading() {
        loadView.showLoadingView()
    }

    companion object {
        const val TOKEN_ACTION = "GeneralWebPage:Token"
        private fun isHttpUrl(uri: Uri?): Boolean {
            return uri?.getQueryParameter("url")?.startsWith("http") ?: false
        }

        fun getToken() = currentToken

        fun setToken(token: String?) {
            currentToken = token
        }

        fun setBaseUserId(baseUserId: Long?) {
            this.baseUserId = baseUserId
        }
        /**
         * Shared by all instances. initView, the receiver and setToken overwrite it.
         */
        private var currentToken: String? = null
        private var baseUserId: Long? = 0
        /**
         * A non-http Uri gets an error dialog instead of the page. A null context starts nothing.
         */
        fun start(
            context: Context?,
            uri: Uri?,
            token: String?,
            baseUserId: Long
        ) {
            // 仅支持http/https
            if (isHttpUrl(uri)) {
                Intent(context, GeneralWebPage::class.java).apply {
                    putExtra("uri", uri)
                    putExtra("token", token)
                    putExtra("userid", baseUserId)
                    context?.startActivity(this)
                }
            } else {
                DialogUtils.showMessage(context, R.string.cm_data_error)
            }
        }
    }
}
