/*
 * Base activity that hosts an X5DWebView page and links it to native events. onCreate sets up the
 * layout, EventBus and a network listener, then calls the subclass hooks init, createWebview and
 * addJavascriptObject in that order before loading url(). Network changes go through
 * EventDispatcher, which posts NativeEV objects on EventBus; onNativeEvent receives them and calls
 * the named handler in the page. onDestroy undoes the registrations, and the back key walks the
 * web history before leaving the activity.
 */
package com.melberix.liu.block

import android.graphics.PixelFormat
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import androidx.appcompat.app.AppCompatActivity
import cn.melberix.android.kids.lite.componentbase.logging.Logger
import com.melberix.liu.block.bridge.EventDispatcher
import com.melberix.liu.block.bridge.FileHandler
import com.melberix.liu.block.bridge.JsBridge
import com.melberix.liu.block.event.NativeEV
import com.melberix.liu.block.receiver.NetStateReceiver
import com.melberix.liu.block.utils.JsonMapUtil
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import wendu.dsbridge.X5DWebView

abstract class NewIDEActivity : AppCompatActivity() {

    val TAG: String = "IDEActivity"

    protected var webview: X5DWebView? = null
    protected var mDsbridge: JsBridge? = null
    private var mNetChangeObserver: NetStateReceiver.OnNetStateChangeListener? = null


    /**
     * ContentViewId
     */
    protected abstract fun contentViewId(): Int

    /**
     * 子类需实现
     */
    protected abstract fun init()

    /**
     * Webview 加载地址
     * @return url
     */
    protected abstract fun url(): String

    /**
     * 子类重写
     */
    abstract fun createWebview(): X5DWebView


    /**
     * 注册AddJavascriptObject
     */
    protected open fun addJavascriptObject() {
    }


    /** EventBus Method -- start */
    private fun registerEventBus() {
        // EventBus throws when the same subscriber is registered twice, so the check keeps
        // repeated calls from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    private fun unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }
    /** EventBus Method -- end */

    /** LifeCycle Method -- start */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        window.setFormat(PixelFormat.TRANSLUCENT)
        setContentView(contentViewId())

        registerEventBus()


        // 注册网络变化观察者，用于判断与监听网络连接状态
        mNetChangeObserver = object : NetStateReceiver.OnNetStateChangeListener {

            override fun onDisconnected() {

                this@NewIDEActivity.onNetworkDisConnected()
            }

            override fun onConnected(netType: String) {

                this@NewIDEActivity.onNetworkConnected(netType)
            }

        }
        NetStateReceiver.registerNetworkReceiver(this)
        NetStateReceiver.addListener(mNetChangeObserver)

        // init runs after setContentView and before createWebview, so subclasses can look up views
        // from the layout here, but webview is still null.
        init()

        FileHandler.appContext = applicationContext
        webview = createWebview()

        // Runs after createWebview, so an override can attach objects to webview before the page
        // loads.
        addJavascriptObject()

        webview?.let { view ->
            url().let {
                view.loadUrl(it)
                //Sensors Analytics 集成三方打通 注入 H5界面
                SensorsDataAutoTrackHelper.loadUrl2(view, it)
            }
        }

    }

    /**
     * Stops receiving EventBus events and network callbacks before releasing mDsbridge, which is
     * skipped when no subclass has set it, and JsonMapUtil state for this activity.
     */
    override fun onDestroy() {
        unregisterEventBus()

        NetStateReceiver.unregisterNetworkReceiver(this)
        NetStateReceiver.removeListener(mNetChangeObserver)

        mDsbridge?.release()

        JsonMapUtil.release(this)
        super.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Back first walks the page history; only when the page cannot go back does default
        // handling run.
        if (keyCode == KeyEvent.KEYCODE_BACK && webview != null) {
            if (webview!!.canGoBack()) {
                webview!!.goBack()
                return true
            }
        }

        return super.onKeyDown(keyCode, event)
    }
    /** LifeCycle Method -- end */


    /**
     * 成功连接网络
     */
    protected fun onNetworkConnected(type: String) {
        EventDispatcher.postNetworkState(type)
    }

    /**
     * 网络连接断开
     */
    protected fun onNetworkDisConnected() {
        EventDispatcher.postNetworkState("unknown")
    }

    /** EventBus Callback -- start */
    @Subscribe
    fun onNativeEvent(ev: NativeEV) {
        if (webview != null) {
            // Params, when present, are passed as a one-element array, and null params pass null;
            // ev.back receives the page's reply.
            webview!!.callHandler(ev.method, ev.params?.let { arrayOf(it) }, ev.back)
        }

        // write_file and read_file events are not logged; every other event is logged as a
        // warning.
        if (!TextUtils.equals(ev.method, "write_file") && !TextUtils.equals(ev.method, "read_file"))
            Logger.warn(TAG, ev.toString())

    }
    /** EventBus Callback -- end */


}
