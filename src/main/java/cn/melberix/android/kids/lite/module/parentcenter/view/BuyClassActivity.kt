/*
 * Web page screen for buying classes that exposes a BuyClassBridge to page scripts; start puts the
 * page address and the title flag into the intent extras under "url" and "is_show_title".
 */
package cn.melberix.android.kids.lite.module.parentcenter.view

import android.content.Context
import android.content.Intent
import cn.melberix.android.kids.lite.web.CommonWebActivity

class BuyClassActivity : CommonWebActivity() {

    override fun addJavascriptMapObject() {
        // Registers the bridge with a null namespace and passes this activity as the bridge's
        // context.
        dWebView.addJavascriptObject(BuyClassBridge(this), null)
    }

    companion object {
        @JvmStatic
        fun start(context: Context, url: String, isShowTitle: Boolean) {
            val intent = Intent(context, BuyClassActivity::class.java)
            intent.putExtra("url", url)
            intent.putExtra("is_show_title", isShowTitle)
            context.startActivity(intent)
        }
    }
}
