package cn.melberix.android.kids.b2c.wxapi

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import cn.melberix.android.kids.lite.common.callback.WxRespCallback
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The screen WeChat returns to after a share or sign-in request. An instance made with new is only
 * a handle: listeneWxResp registers for the next answer, which the screen hands to every listener
 * and then finishes.
 */
class WXEntryActivity : Activity(), IWXAPIEventHandler {

    private var api: IWXAPI? = null
    private var callback: WxRespCallback? = null

    fun listeneWxResp(context: Context?, callback: WxRespCallback? = null) {
        if (context == null) return
        this.callback = callback
        if (callback != null) listeners.add(callback)
    }

    /** Removes the given listener, or with null the one this handle registered. */
    fun unregisterLisntener(callback: WxRespCallback?) {
        listeners.remove(callback ?: this.callback ?: return)
        if (callback == null) this.callback = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        api = WXAPIFactory.createWXAPI(this, WECHAT_APP_ID, false)
        if (api?.handleIntent(intent, this) != true) finish()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        if (api?.handleIntent(intent, this) != true) finish()
    }

    override fun onReq(req: BaseReq?) {
        finish()
    }

    override fun onResp(resp: BaseResp?) {
        val success = resp?.errCode == BaseResp.ErrCode.ERR_OK
        for (listener in listeners) {
            listener.onResult(success)
        }
        listeners.clear()
        finish()
    }

    companion object {
        private const val WECHAT_APP_ID = "YOUR_WECHAT_APP_ID"
        private val listeners = CopyOnWriteArrayList<WxRespCallback>()
    }
}
