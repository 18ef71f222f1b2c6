package cn.melberix.android.kids.b2c.wxapi

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import cn.melberix.android.kids.lite.common.callback.WxRespCallback
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * The activity WeChat calls back after a share or a sign-in. A screen that starts a WeChat request
 * first registers, through listeneWxResp, the callback that hears the result; the next response
 * goes to it and clears it.
 */
class WXEntryActivity : Activity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handle(intent)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent)
        handle(intent)
    }

    private fun handle(intent: Intent?) {
        val api = WXAPIFactory.createWXAPI(this, WX_APP_ID, false)
        if (intent == null || !api.handleIntent(intent, this)) finish()
    }

    override fun onReq(req: BaseReq?) {
        finish()
    }

    override fun onResp(resp: BaseResp?) {
        val callback = respCallback
        respCallback = null
        callback?.onResult(resp?.errCode == BaseResp.ErrCode.ERR_OK)
        finish()
    }

    @JvmOverloads
    fun listeneWxResp(context: Context?, callback: WxRespCallback? = null) {
        respCallback = callback
    }

    fun unregisterLisntener(callback: WxRespCallback?) {
        if (callback == null || respCallback === callback) respCallback = null
    }

    companion object {
        const val WX_APP_ID = "YOUR_WECHAT_APP_ID"

        private var respCallback: WxRespCallback? = null
    }
}
